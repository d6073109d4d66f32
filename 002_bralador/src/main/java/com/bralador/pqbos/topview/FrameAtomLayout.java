package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.bralador.pqbos.topatom.Atom;

/**
 * The frame of an atom whose control is made of several views. It draws (the layout is not
 * skipped from drawing), so its subclass can paint the atom's background under the children
 * with onDraw(Canvas, Atom).
 */
public class FrameAtomLayout extends FrameLayout {
	public FrameAtomLayout(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	/** Paints the atom's brush fill and pen border into this layout's bounds. */
	protected void onDraw(Canvas canvas, Atom atom) {
		TextAtomView.drawAtomBack(this, canvas, atom);
	}
}
