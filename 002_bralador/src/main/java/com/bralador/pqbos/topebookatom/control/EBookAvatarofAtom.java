package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

/**
 * The control of an EBookAvatarImage: the attrib's GDI image, stretched over the atom's
 * rectangle.
 */
public class EBookAvatarofAtom extends ImageView {

	public EBookAvatarofAtom(Context context, EBookAvatarImage objAtom) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_XY);
		Attrib pAttrib = objAtom.getAttrib();
		ObjectImage objImage = (pAttrib == null) ? null : pAttrib.getImage(pAttrib.getImageKey());
		if (objImage != null && objImage.getImage() != null) {
			setImageBitmap(objImage.getImage());
		}
	}

	/** Plays a spread animation set on the avatar picture. */
	public void startSpreadAnimation(AnimationSet set) {
		startAnimation(set);
	}
}
