/*
 * Hosts a picture view for a scriptable touch element and routes script property calls and image
 * values to it. Standalone calls use the view built by the one-argument createControl, so that
 * must run before any method that reads m_wndImage. Calls that name a row instead fetch that row's
 * view from the scroll container through getAtomView. Images arrive as raw bytes, as a
 * CImageServer binary (type 4), or as a string (type 3), which is either an http address or a
 * project file path resolved through FileLib.getRealFilepath. Inside an ExtensionScrollAtom, row
 * images go into the container's row data, not straight onto the view.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;

public class PictureAtom extends Touch {
	
	/**
	 * Set only by the one-argument createControl; standalone setters, focus and teardown all
	 * dereference it, while row calls look up a separate view per row.
	 */
	protected PictureofAtom m_wndImage = null;
	/**
	 * setValue with a row overwrites this only when the query is non-empty, so an empty query
	 * keeps the previous one; setScrollQuery overwrites it unconditionally.
	 */
	public String m_strQuery = "";
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}	
	
	@Override
	protected View createControl(Context context) {
		// Built from the document's activity context; the context parameter is not used.
		m_wndImage = new PictureofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
		m_wndImage.setLandStyle(getAttrib());
		return m_wndImage;
	}
	
	@Override
	protected View createControl(Context context, int savePosX, int savePosY) {
		// This view is returned to the caller but not stored in m_wndImage, so the standalone
		// methods never touch it.
		PictureofAtom returnValue = new PictureofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
		returnValue.setLandStyle(getAttrib());
		returnValue.setScrollPosition(savePosX, savePosY );
		return returnValue;
	}
	
	@Override
	public void setDualViewLayout(View ctrDual) {
		super.setDualViewLayout(ctrDual);
	}
		
	@Override
	public void restoreLayout(View ctrDual) {
		// The cast requires ctrDual to be a PictureofAtom; the owner activity is cleared after the
		// layout reset.
		ctrDual.setVisibility(View.VISIBLE);
		
		resetLayout(false);
		((PictureofAtom)ctrDual).setOwnerActivity(null);
	}
		
	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		// Throws NullPointerException if createControl never ran, because m_wndImage is still
		// null.
		m_wndImage.onDestroyProc();
	}

	@Override
	public View getAlterView() {
		return m_wndImage;
	}
	
	@Override
	public void setFocusAtom() {
		m_wndImage.setFocusControl();
	}	
	
	public void clearEmptyImage() {
		// Inside an ExtensionScrollAtom the clear is posted to the main looper, so it runs on the
		// UI thread later; otherwise it runs at once on the calling thread.
		if(getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					m_wndImage.clearEmptyImage();
				}
			});
		}
		else {
			m_wndImage.clearEmptyImage();
		}
	}
	
	public void moveNextAtom(int keyCode) {
		moveNextTabAtom(keyCode);
	}
	
	public void setValue(byte[] baValue) {
		
		// A null array clears the picture instead of leaving the old one in place.
		if(baValue != null) {
			m_wndImage.setImage(baValue, false);
		}
		else {
			m_wndImage.clearEmptyImage();
		}
	}

	/**
	 * Unlike setValue(byte[]), a null array changes nothing here, and nothing is drawn when the
	 * atom has no scroll container.
	 */
	public void setValue(byte[] baValue, int nRow, String strQuery) {
		if(!StringLib.isEmpty(strQuery)) {
			m_strQuery = strQuery;
		}
		
		if(baValue != null) {
			Scrollable objScroll = getScrollAtom();
			if(objScroll != null) {
				PictureofAtom wndImage = null;
				if(objScroll instanceof ExtensionScrollAtom) {
					ExtensionScrollAtom objExtension = (ExtensionScrollAtom)objScroll;
					wndImage = (PictureofAtom)objExtension.getAtomView(this, nRow, false);
				}
				else {
					wndImage = (PictureofAtom)objScroll.getAtomView(this, nRow);
				}
				if(wndImage != null) {
					wndImage.setImage(baValue, false);
				}
			}
		}
	}


	public String getScrollQuery() {
		return m_strQuery;
	}
	public void setScrollQuery(String strQuery) {
		m_strQuery = strQuery;
	}
	
	/**
	 * String values are ignored; pictures are set through the byte-array overloads or setProperty.
	 */
	@Override
	public void setValue(String strValue) {}
	
	/**
	 * Returns "" when no view has been created.
	 */
	public String getPathValue() {
		String strOut = "";
		
		if(m_wndImage != null) {			
			strOut = m_wndImage.getValue();
		}
		
		return strOut;
	}
	
	
	public byte[] getImageValue() {
		byte[] imgOut = null;
		
		if(m_wndImage != null) {			
			imgOut = m_wndImage.getImage();
		}
		
		return imgOut;
	}
	
	/**
	 * Only an ExtensionScrollAtom keeps per-row image bytes, keyed by row and this atom's variable
	 * name; any other container, or none, yields null.
	 */
	public byte[] getImageValue(int row) {
		
		byte[] imgOut = null;

		Scrollable objScroll = getScrollAtom();
		
		
		if(objScroll != null && objScroll instanceof ExtensionScrollAtom) {
			ExtensionScrollAtom atomPicture = (ExtensionScrollAtom)objScroll;
			return atomPicture.getImgValue(row,getVarName());
		}
		
		return imgOut;
	}
	@Override
	public boolean clearContent(boolean bRight, boolean bAtomMsg, boolean bInit) {
		// During initialisation nothing is cleared, and every path reports success.
		if (bInit)
			return true;
		
		if(bAtomMsg) {		
			clearEmptyImage();
		}
		
		return true;
	}
	
	@Override
	public boolean refresh() {
		// Passing bAtomMsg true makes refresh clear the picture through clearEmptyImage.
		return clearContent(false, true, false);
	}
	
	@Override
	public int setProperty(int nProp, CVariantX[] alParams, CVariantX value) {
		int nError = 0;
		
		switch(nProp) {
		case 203:
		case 0:
			if(m_wndImage == null) return 7;
			// A CImageServer whose binary is null or empty leaves the current picture unchanged.
			if(4 == value.getType()) {
				CImageServer objImage = (CImageServer)value.toExeServer();
				if(objImage != null && objImage.getLongBinary() != null && objImage.getLongBinary().length > 0) {
					m_wndImage.setImage(objImage.getLongBinary(), false);
				}
			}
			else if(3 == value.getType()) {
				// An empty string clears the picture; a non-empty one is resolved against the
				// project name and loaded with row -1.
				if(!StringLib.isEmpty(value.toStringX())) {
					String strPath = FileLib.getRealFilepath(value.toStringX(), getProjectName());
					m_wndImage.setImage(strPath, -1);
				}
				else {
					setValue((byte[])null);
				}
			}
			else {
				// toObject must return a byte array here or the cast throws ClassCastException.
				byte[] baValue = (byte[])value.toObject();
				m_wndImage.setImage(baValue, false);
			}
			
			break;
		case 263:
			nError = set_WindowProperty(nProp, alParams, value);
			break;
		case 253:
			nError = set_GdiProperty(nProp, alParams, value);
			break;
		case 286:
			nError = set_GdiProperty(nProp, alParams, value);
			break;
		case 287:
			nError = set_GdiProperty(nProp, alParams, value);
			break;
		case 288:
			nError = set_GdiProperty(nProp, alParams, value);
			break;
		case 1:
			nError = set_GdiProperty(286, alParams, value);
			break;
		case 2:
			nError = set_GdiProperty(287, alParams, value);
			break;
		case 3:
			nError = set_GdiProperty(253, alParams, value);
			break;
		case 4:
			nError = set_WindowProperty(263, alParams, value);
			break;
		case 5:
			nError = set_GdiProperty(288, alParams, value);
			break;
		case 6:
			nError = set_AtomProperty(300, alParams, value);
			break;
		case 7:
			nError = set_AtomProperty(301, alParams, value);
			break;
		case 300:
			nError = set_AtomProperty(nProp, alParams, value);
			break;
		case 301:
			nError = set_AtomProperty(nProp, alParams, value);
			break;
		default:
			nError = 3;
			break;
		}
		
		return nError;
	}
	
	@Override
	public int setProperty(int nProp, CVariantX[] alParams, CVariantX value, int nRow) throws PQScriptException {
		
		Scrollable objScroll = getScrollAtom();
		
		PictureofAtom wndImage = null;
		if(objScroll != null) {
			if(objScroll instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom objExtension = (ExtensionScrollAtom)objScroll;
				wndImage = (PictureofAtom)objExtension.getAtomView(this, nRow, false);
				objExtension.addChangedPropertyView(nRow,(String)wndImage.getTag(),wndImage);
			}
			else {
				wndImage = (PictureofAtom)objScroll.getAtomView(this, nRow);
			}
		}
		
		switch(nProp) {
		case 203:
			// Returns 7 when no row view was found, for example when the atom has no scroll
			// container.
			if(wndImage == null) return 7;
			if(4 == value.getType()) {
				CImageServer objImage = (CImageServer)value.toExeServer();
				if(objImage != null && objImage.getLongBinary() != null && objImage.getLongBinary().length > 0) {
					
					// In an ExtensionScrollAtom the bytes go to the container's row data and the
					// row is marked for an image update, instead of being drawn on the view.
					if(objScroll instanceof ExtensionScrollAtom && wndImage != null ) {
						ExtensionScrollofAtom parents = (ExtensionScrollofAtom)objScroll.getAtomView();
						ExtensionScrollAtom atomScroll = (ExtensionScrollAtom)objScroll;
						int nImageRow = atomScroll.getViewPosition(this);
						// The atom's view position overrides the requested row when known: asked
						// for row 5 with position 2, the write targets row 2; with position -1,
						// row 5 is kept.
						if(nImageRow != -1) {
							nRow = nImageRow;
						}
						
						
						String varName = getVarName();
						byte[] baImg = objImage.getLongBinary();
						
						
						//중복된 이미지인지 검사
						if(nRow >= 0 && !parents.getContainsByteValue(nRow, objImage.getLongBinary(), varName)) {
							atomScroll.setValue(nRow, varName, baImg);
							atomScroll.addImgUpdateRow(nRow);
						}
							
					}
					else {
						wndImage.setImage(objImage.getLongBinary(), false);
					}
				}
				else {
					// An empty binary nulls this variable's entry in the row's image map; a
					// missing list or an out-of-range row throws, is caught and only logged.
					if(getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {
						ExtensionScrollAtom atomScroll = (ExtensionScrollAtom)getScrollAtom();
	
						try {
							@SuppressWarnings("unchecked")
							HashMap<String, byte[]> hashImageData = atomScroll.getControl().getAlImageDatas().get(nRow);
							hashImageData.put(getVarName(), null);
						} catch (Exception e) {
							Log.e("ExtensionScroll","Does not Have Image Data Array");
						}

					}
				}
			}
			else if(3 == value.getType()) {
				if(!StringLib.isEmpty(value.toStringX())) {
					// Strings starting with "http" are passed as is; any other string is treated
					// as a project file path.
					if(value.toStringX().startsWith("http")) {
						wndImage.setImage(value.toStringX(), nRow);
					}else {
						String strPath = FileLib.getRealFilepath(value.toStringX(), getProjectName());
						wndImage.setImage(strPath, nRow);
					}
					
				}
				else {
					if(getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {
						ExtensionScrollAtom atomScroll = (ExtensionScrollAtom)getScrollAtom();
						
						try {
							@SuppressWarnings("unchecked")
							HashMap<String, byte[]> hashImageData = atomScroll.getControl().getAlImageDatas().get(nRow);
							hashImageData.put(getVarName(), null);
						} catch (Exception e) {
							Log.e("ExtensionScroll","Does not Have Image Data Array");
						}
					
					}					
					// Also clears the standalone m_wndImage, not just the row data.
					setValue((byte[])null);
				}
			}
			else {
				byte[] baValue = (byte[])value.toObject();
				wndImage.setImage(baValue, false);
			}
			break;
		case 0:
		case 10:
		case 286:
			// -1 toggles the hidden flag; 0 and 1 go through toBoolean, where true means hidden
			// (View.GONE); any other value returns 3.
			int nVisible = value.toInt();
			switch(nVisible) {
			case -1:
				// The old flag is passed to setVisibility: a visible atom (hidden false) becomes
				// hidden and setVisibility(false) runs.
				boolean bHidden = m_pAttrib.isHidden();
				m_pAttrib.setHidden(!bHidden);
				setVisibility(bHidden);
				return 0;
			case 0:
			case 1:
				boolean bValue = value.toBoolean();
				if(getScrollAtom() == null) {
					getAttrib().setHidden(bValue);
				}
				
				// Outside a container the hidden flag is written before the invalidate, so the
				// model sees the new state.
				fireModelViewInvalidate();
				
				int nVisiblity = (bValue)?View.GONE:View.VISIBLE;
				if(wndImage != null ) {
					wndImage.setVisibility(nVisiblity);	
					getAttrib().setHidden(bValue);

					if(getScrollAtom() != null) {
						// The row's own Attrib is updated too, so that row's state matches its
						// view.
						Attrib atomAttrib = getScrollAtom().getAtomAttrib(this, nRow);
						if(atomAttrib != null) {
							atomAttrib.setHidden(bValue);
						}
					}
					setVisibility(!bValue);
				}
				else {
					m_pAttrib.setHidden(bValue);
					setVisibility(!bValue);
				}
				return 0;
			default:
				return 3;
			}
			
		default:
			break;
		}
		return 0;
	}
	
	@Override
	public int action(int nMethod, CVariantX[] alParams, CVariantX value) {
		int nError = 0;
			
		nError = getProperty(nMethod, alParams, value);
		
		return nError;
	}
	
	@Override
	public int getProperty(int nProp, CVariantX[] alParams, CVariantX value) {
		int nError = 0;
	
		switch(nProp) {
		
		case 203:
			break;
		case 263:
			nError = get_WindowProperty(nProp, alParams, value);
			break;
		case 253:
			nError = get_GdiProperty(nProp, alParams, value);
			break;
			
		case 286:
			nError = get_GdiProperty(nProp, alParams, value);
			break;
		case 287:
			nError = get_GdiProperty(nProp, alParams, value);
			break;
		case 288:
			nError = get_GdiProperty(nProp, alParams, value);
			break;
			
		case 0:
			break;
		case 1:
			nError = get_GdiProperty(286, alParams, value);
			break;
		case 2:
			nError = get_GdiProperty(287, alParams, value);
			break;
		case 3:
			nError = get_GdiProperty(253, alParams, value);
			break;
		case 4:
			nError = get_WindowProperty(263, alParams, value);
			break;
		case 5:
			nError = get_GdiProperty(288, alParams, value);
			break;
		case 6:
			nError = get_AtomProperty(300, alParams, value);
			break;
		case 7:
			nError = get_AtomProperty(301, alParams, value);
			break;
		case 300:
		case 301:
			nError = get_AtomProperty(nProp, alParams, value);
			break;
		default:
			nError = 3;
			break;
		}
		return nError;
	}

	public PictureofAtom getControl() {
		return m_wndImage;
	}
}
