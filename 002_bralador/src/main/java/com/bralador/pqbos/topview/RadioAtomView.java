package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RadioButton;

import com.bralador.pqbos.topatom.Atom;

/**
 * The radio button of an atom. Its subclass paints the atom's background with
 * onDraw(Canvas, Atom) before the radio itself.
 */
public class RadioAtomView extends RadioButton {
	public RadioAtomView(Context context) {
		super(context);
	}

	/** Paints the atom's brush fill and pen border into this view's bounds. */
	protected void onDraw(Canvas canvas, Atom atom) {
		TextAtomView.drawAtomBack(this, canvas, atom);
	}
}
