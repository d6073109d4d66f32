/*
 * Builds the slide-image view for an e-book element and fills its slots with the images listed in
 * the attribute's image-info map. Each createControl variant creates an EBookImageofAtom, styles
 * it with the scaled element rectangle, loads images through drawView, then wires listeners and
 * sets the initial tab. The view is kept in the inherited m_wndImage field, so setSliding, the
 * property accessors and startAnimation need createControl to have run first. Script property ids
 * come in alias pairs that are forwarded to one id each.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.HashMap;
import java.util.Set;

public class EBookSlideImage extends EBookImage{

	private Context mContext;
	private Bitmap m_objCurstomBitmap = null;
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	
	public void onDestroyProc() {
		super.onDestroyProc();
		if(m_objCurstomBitmap != null)
			m_objCurstomBitmap = null;
		this.onDestroyGIF();
	}
	
	/**
	 * Refreshed from the attribute on every drawView call; its keys are 1-based slot numbers.
	 */
	private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;
	
	protected View createControl(Context mContext) {
		this.mContext = mContext;
		// drawView writes into m_wndImage, so the view must be created and styled before images
		// are loaded.
		m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(),"",this);
		Rect rect = GraphicLib.getScaleRect(getRect());
		m_wndImage.setSlideLandStyle(this.getAttrib(), rect);
		drawView();
		this.setEventListener(m_wndImage);
		m_wndImage.setEventListner();
		m_wndImage.setInitCurrentTab();
		return m_wndImage;
	}
	
	protected View createControl(Context mContext, EBookMultiMediaofAtom obj) {
		this.mContext = mContext;
		m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(),"",this);
		Rect rect = GraphicLib.getScaleRect(getRect());
		// The multimedia atom is attached before styling, unlike the single-argument variant.
		m_wndImage.setMultiMediaAtom(obj);
		m_wndImage.setSlideLandStyle(this.getAttrib(), rect);
		drawView();
		this.setEventListener(m_wndImage);
		m_wndImage.setEventListner();
		m_wndImage.setInitCurrentTab();
        return m_wndImage;
    }
    
	public void setSliding(int offset, float slideOffset) {
		// The target tab is relative to the current one: with current tab 2 and offset -1, tab 1
		// is slid by slideOffset.
		m_wndImage.setSliding(m_wndImage.getCurrentTab()+offset, slideOffset);
	}
	
	public void drawView() {
		EBookImageAttrib objImageAttrib = (EBookImageAttrib)this.getAttrib();
		m_ImageInfoDic = objImageAttrib.getImageInfoDic();
		Set<Integer> keys = m_ImageInfoDic.keySet();
		EBookImageInfo objImageInfo;
		for (int key : keys) {
			objImageInfo = m_ImageInfoDic.get(key);
			int nImageKey = objImageInfo.getImageGDIKey();
			// Negative GDI keys mean no image, and that slot is left empty.
			if (-1 < nImageKey) {
				ObjectImage objImage = objImageAttrib.getImage(nImageKey);
				if (null != objImage) {
					byte[] byteImage = objImage.getByteImage();
					if (null != byteImage) {
						try {
							// Key 1 fills slot 0; the raw bytes are tried as a GIF first.
							this.m_wndImage.setGifImage(byteImage, (key-1));
						} catch (Exception e) {
							// not a GIF: fall back to the decoded bitmap
							Bitmap bitmap = objImage.getImage();
							if(bitmap != null)
								m_wndImage.setImage(bitmap, key-1, false);
						}
					} else {
						Bitmap bitmap = objImage.getImage();
						if(bitmap != null)
							m_wndImage.setImage(bitmap, key-1, false);
						else {
							// With no bytes and no decoded bitmap, the stored file path is
							// decoded, and a slot is filled only if decoding yields a bitmap.
							if (!objImage.getImagePath().isEmpty()) {
								try {
									Bitmap image = BitmapFactory.decodeFile(objImage.getImagePath());
									if(image != null)
										m_wndImage.setImage(image, key-1, false);
								} catch (Exception e2) {
									Log.e("EBookslideImage", "Wrong String path");
								}
							}
						}
					}
				}
			}
		}
	}
	
	public int setProperty(int vari, CVariantX[] pargs, CVariantX ret)
	{
		switch(vari)
		{
		// Each pair of ids is an alias, so 0 and 265 both reach the base image setter as 265.
		case 0:	// INstanceof
		case 265:// WebURL
			return super.set_ImageProperty(265,pargs,ret);
		case 203:// Image
		case 7://Extruction
			return super.set_ImageProperty(203,pargs,ret);
		case 2:// Gdi		
		case 286:
			return super.set_GdiProperty(286,pargs,ret);
		case 6:		// CurrentPage
		case 483:
			return set_CurrentPage(483,pargs,ret);
		default:
		break;
		}
		// Unhandled ids return 3, while handled ones return the delegate's code.
		return 3;// NotImplemented
	}
	public int getProperty(int vari, CVariantX[] pargs, CVariantX ret)
	{
		switch(vari)
		{
		case 6:
		case 483: //PPT_CURRENTPAGE  :
			// The view's current tab is returned as is, without the 1-based shift that
			// set_CurrentPage removes.
			ret.setValue(m_wndImage.getCurrentTab());
			return 0;// Success
		default:
		break;
		}
		return 3;// NotImplemented
	}
	public int set_CurrentPage(int vari, CVariantX[] pargs, CVariantX ret)
	{
		// The new page comes from ret rather than pargs, and obj must be non-null.
		Object obj = ret.getValue();

		switch(vari){
		case 483:
			if(StringLib.isNumber(obj.toString())) {
				// The page number is 1-based: "3" selects index 2.
				int index = (Integer.parseInt(obj.toString()))-1;
		        m_wndImage.setPageIndex(index);
			}
			// Non-numeric values are ignored, but 0 is still returned.
			return 0;
		}
		return 3;
	}

    @Override
    public void startAnimation(Animation objAnimation) {
        m_wndImage.startAnimation(objAnimation);
    }
}
