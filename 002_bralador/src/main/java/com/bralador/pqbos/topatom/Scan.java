package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * An image field: a photo, a picture from the gallery or a signature (ScanAttrib says which input
 * opens on a tap). Its value is the image's path; the image's bytes are kept besides. Scripts read
 * the image through 203 as an image object (CImageServer) and set it from an image object or a
 * path.
 */
public class Scan extends Touch
{
	private static final long serialVersionUID = 1L;

	private transient byte[] m_arImage;

	@Override
	protected View createControl(Context context)
	{
		ScanofAtom view = createScanView(context);
		if (m_arImage != null)
			view.setImage(m_arImage, false);
		else if (!m_strValue.isEmpty())
			view.setValue(m_strValue);
		return view;
	}

	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		ScanofAtom view = createScanView(context);
		view.setIsScroll(true);
		view.setScrollPosition(nRow, nCol);
		return view;
	}

	private ScanofAtom createScanView(Context context)
	{
		ScanofAtom view = new ScanofAtom(context, getVarName(), this);
		if (getActivityContext() instanceof Activity)
			view.setOwnerActivity((Activity) getActivityContext());
		view.setLandStyle(m_pAttrib);
		return view;
	}

	/** The atom's control on the page. */
	public ScanofAtom getControl()
	{
		return (ScanofAtom) m_wndView;
	}

	/** The image's bytes, null when there is none. */
	public byte[] getImageValue()
	{
		if (m_wndView instanceof ScanofAtom && ((ScanofAtom) m_wndView).getImage() != null)
			return ((ScanofAtom) m_wndView).getImage();
		return m_arImage;
	}

	/** The bytes of the image in row nRow of the scroll atom; the page image outside a scroll. */
	public byte[] getImageValue(int nRow)
	{
		Scrollable objScroll = getScrollAtom();
		if (objScroll instanceof ExtensionScrollAtom)
			return ((ExtensionScrollAtom) objScroll).getImgValue(nRow, getVarName());
		if (objScroll != null) {
			View view = objScroll.getAtomView(this, nRow);
			return (view instanceof ScanofAtom) ? ((ScanofAtom) view).getImage() : null;
		}
		return getImageValue();
	}

	/** The path of the image file, "" when the image came without one. */
	public String getPathValue()
	{
		if (m_wndView instanceof ScanofAtom && ((ScanofAtom) m_wndView).getValue() != null)
			return ((ScanofAtom) m_wndView).getValue();
		return m_strValue;
	}

	/** Keeps the bytes of an image the control loaded. */
	public void setValue(byte[] arImage)
	{
		m_arImage = arImage;
	}

	/**
	 * Puts an image the data source gave into row nRow of the scroll atom (the page image outside
	 * a scroll); strSource names where it came from and is kept as the image's path.
	 */
	public void setValue(byte[] arImage, int nRow, String strSource)
	{
		Scrollable objScroll = getScrollAtom();
		if (objScroll == null)
			m_arImage = arImage;
		View view = (objScroll == null) ? m_wndView : objScroll.getAtomView(this, nRow);
		if (view instanceof ScanofAtom)
			((ScanofAtom) view).setImage(arImage, strSource);
	}

	/** Empties the image; the control shows its empty state (on the main thread). */
	public void clearEmptyImage()
	{
		m_arImage = null;
		if (!(m_wndView instanceof ScanofAtom))
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				((ScanofAtom) m_wndView).clearEmptyImage();
			}
		});
	}

	/** The path of an image; the control loads it. */
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndView instanceof ScanofAtom)
			((ScanofAtom) m_wndView).setValue(m_strValue);
	}

	/** An image was put into the last row of a scroll: the focus goes to the next atom. */
	public void moveNextAtom(int nRow)
	{
		moveNextTabAtom(KeyEvent.KEYCODE_ENTER);
	}

	/** Draws the image into a report of the page, at the atom's place. */
	public void drawItemReport(Paint paint, Canvas canvas)
	{
		if (m_pAttrib.isHidden() || !(m_wndView instanceof ScanofAtom))
			return;
		((ScanofAtom) m_wndView).onDrawReport(paint, canvas, GraphicLib.getScaleRect(m_rc));
	}

	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (203 == nId)
			return toImageServer(getImageValue(), value);
		return super.getProperty(nId, params, value);
	}

	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (203 == nId) {
			byte[] arImage = toBytes(value);
			if (arImage == null) {
				setValue(value.toStringX());
			} else {
				m_arImage = arImage;
				if (m_wndView instanceof ScanofAtom)
					((ScanofAtom) m_wndView).setImage(arImage, false);
			}
			return 0;
		}
		return super.setProperty(nId, params, value);
	}

	/** 0 and 203: the image of row nRow of the scroll atom. */
	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value, int nRow) throws PQScriptException
	{
		if (0 == nId || 203 == nId)
			return toImageServer(getImageValue(nRow), value);
		return super.getProperty(nId, params, value, nRow);
	}

	/** 0 and 203: puts an image object, or the image at a path, into row nRow of the scroll atom. */
	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value, int nRow) throws PQScriptException
	{
		if (0 == nId || 203 == nId) {
			Scrollable objScroll = getScrollAtom();
			if (objScroll == null)
				return setProperty(203, params, value);

			byte[] arImage = toBytes(value);
			if (arImage != null && objScroll instanceof ExtensionScrollAtom) {
				((ExtensionScrollAtom) objScroll).setValue(nRow, getVarName(), arImage);
				return 0;
			}
			View view = objScroll.getAtomView(this, nRow);
			if (!(view instanceof ScanofAtom))
				return 7;
			if (arImage != null)
				((ScanofAtom) view).setImage(arImage, false);
			else
				((ScanofAtom) view).setImage(value.toStringX(), nRow);
			return 0;
		}
		return super.setProperty(nId, params, value, nRow);
	}

	/** The image as a script image object; 3 when there is none. */
	private int toImageServer(byte[] arImage, CVariantX value)
	{
		if (arImage == null)
			return 3;
		CImageServer objImage = new CImageServer(m_objDoc);
		objImage.setLongBinary(arImage);
		value.setValue(objImage);
		return 0;
	}

	/** The bytes of an image object value, null for any other value. */
	private static byte[] toBytes(CVariantX value)
	{
		CObjectX objServer = value.toExeServer();
		return (objServer instanceof CImageServer) ? ((CImageServer) objServer).getLongBinary() : null;
	}
}
