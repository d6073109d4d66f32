package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqcore.topapp.gdi.ObjectImage;

/**
 * An e-book atom that shows one image (image view type 0); a GIF plays.
 */
public class EBookSingleImage extends EBookImage {
	private static final long serialVersionUID = 1L;

	@Override
	public void drawView() {
		EBookImageAttrib objAttrib = (EBookImageAttrib) getAttrib();
		int nKey = objAttrib.getEBookImageInfo().getImageGDIKey();
		ObjectImage objImage = nKey < 0 ? null : objAttrib.getImage(nKey);
		if (objImage == null)
			return;
		// Only GIF images keep their bytes.
		byte[] arGif = objImage.getByteImage();
		if (arGif != null) {
			try {
				m_wndImage.setGifImage(arGif);
				return;
			} catch (Exception e) {
				Log.e("EBookSingleImage", "GIF not shown: " + e);
			}
		}
		Bitmap objBitmap = objImage.getImage();
		if (objBitmap != null)
			m_wndImage.setImage(objBitmap);
	}
}
