package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The row number of a LabelNum atom: a centred text in the attrib's font over its back colour.
 * The scroll writes each row's 1-based number into it.
 */
public class LabelNumofAtom extends TextView {
	public LabelNumofAtom(Context context, Atom objAtom) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine();
	}

	public void setLandStyle(Attrib objAttrib) {
		ObjectFont objFont = objAttrib.getFont(objAttrib.getFontKey());
		if (objFont != null) {
			GraphicLib.setFontStyle(this, objFont);
		}
		setBackgroundColor(((LandAttrib) objAttrib).getBackColor().getRGB());
	}
}
