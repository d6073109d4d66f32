package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.Map;

/**
 * An e-book atom that shows its images in a grid (image view type 1), with optional title and
 * content bands, and for a quiz a check box per image and an answer button.
 */
public class EBookMultiImage extends EBookImage {
	private static final long serialVersionUID = 1L;

	/** Puts image k (key k) into cell k-1, under the cell's title when it has one. */
	@Override
	public void drawView() {
		EBookImageAttrib objAttrib = (EBookImageAttrib) getAttrib();
		for (Map.Entry<Integer, EBookImageInfo> entry : objAttrib.getImageInfoDic().entrySet()) {
			EBookImageInfo objInfo = entry.getValue();
			ObjectImage objImage = objInfo.getImageGDIKey() < 0 ? null : objAttrib.getImage(objInfo.getImageGDIKey());
			Bitmap objBitmap = objImage == null ? null : objImage.getImage();
			if (objBitmap != null)
				m_wndImage.setImage(objBitmap, entry.getKey() - 1, objInfo.isbRealTitleExists());
		}
	}
}
