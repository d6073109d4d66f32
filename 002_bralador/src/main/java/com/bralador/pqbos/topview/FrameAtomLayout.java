package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;

/**
 * The frame of an atom whose control is made of several views. It draws (the layout is not
 * skipped from drawing), so its subclass can paint the atom's background under the children
 * with onDraw(Canvas, Atom). A frame that holds e-book text views can end their editing, and
 * one with a sub-text box (a text child tagged "subText") gives its text.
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

	/**
	 * Ends the text editing of the e-book text views in this frame that are being edited (their
	 * edit box is on them), so what was typed can be read; the others keep their text.
	 */
	public void setEditModeFalse() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EBookTextofAtom && ((EBookTextofAtom) getChildAt(i)).getEditView().getParent() == getChildAt(i)) {
				((EBookTextofAtom) getChildAt(i)).setEditMode(false);
			}
		}
	}

	/** The text in the frame's sub-text box (its text child tagged "subText"); "" without one. */
	public String getSubTextData() {
		View box = findViewWithTag("subText");
		return box instanceof TextView ? ((TextView) box).getText().toString() : "";
	}
}
