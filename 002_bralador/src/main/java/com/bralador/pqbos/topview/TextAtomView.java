package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;

/**
 * The text view of an atom: it shows the atom's text as a TextView does, over the atom's own
 * background (brush fill and pen border of its attrib).
 */
public class TextAtomView extends TextView {
	private Atom m_objAtom = null;

	public TextAtomView(Context context) {
		super(context);
	}

	/** A view whose plain drawing paints the given atom's background first. */
	public TextAtomView(Context context, Atom objAtom) {
		super(context);
		m_objAtom = objAtom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		onDraw(canvas, m_objAtom);
		super.onDraw(canvas);
	}

	/**
	 * Paints the atom's background into this view's bounds: the brush colour when the attrib fills,
	 * then the pen border when it has a pen. A null atom paints nothing.
	 */
	public void onDraw(Canvas canvas, Atom atom) {
		drawAtomBack(this, canvas, atom);
	}

	static void drawAtomBack(View view, Canvas canvas, Atom atom) {
		if (atom == null || atom.getAttrib() == null) {
			return;
		}
		Attrib attrib = atom.getAttrib();
		int nWidth = view.getWidth();
		int nHeight = view.getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (attrib.isBrushFill() && attrib.getBrush(attrib.getBrushKey()) != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(attrib.getBrush(attrib.getBrushKey()).getColor().getRGB());
			canvas.drawRect(0, 0, nWidth, nHeight, paint);
		}
		if (attrib.isPenFill() && attrib.getPen(attrib.getPenKey()) != null) {
			float fWidth = Math.max(1f, attrib.getPen(attrib.getPenKey()).getWidth() * GraphicLib.s_fScale);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(fWidth);
			paint.setColor(attrib.getPen(attrib.getPenKey()).getColor().getRGB());
			float fHalf = fWidth / 2f;
			canvas.drawRect(fHalf, fHalf, nWidth - fHalf, nHeight - fHalf, paint);
		}
	}
}
