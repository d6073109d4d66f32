package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;

/**
 * An e-book avatar: the picture of its attrib's GDI image in an EBookAvatarofAtom, which plays
 * the spread animations given to the avatar. Its attrib is a LookAttrib (such as SquareAttrib);
 * the avatar reads nothing of its own from the archive.
 */
public class EBookAvatarImage extends Look {
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context) {
		return new EBookAvatarofAtom(context, this);
	}
}
