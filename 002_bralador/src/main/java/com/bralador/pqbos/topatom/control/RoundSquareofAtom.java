package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqcore.library.lightGdi.Size;

/**
 * The box of a RoundSquare atom: a rectangle with rounded corners (the atom's arc width and
 * height, in model units, scaled) filled with the attrib's brush and outlined with its pen, and
 * the text inside, wrapped at the box's width and placed by the attrib's align (16 left, 32
 * centre, 64 right) and line align (1 top, 2 middle, 4 bottom).
 *
 * The text is the attrib's title, so a title a script sets shows at the next draw; a row of a
 * scroll atom shows the text given to setValue instead. The gesture detector turns a tap into a
 * click and a long press into a long click, because the atom's touch listener consumes the raw
 * events.
 */
public class RoundSquareofAtom extends LookBoxofAtom {
	private RoundSquare m_objAtom;

	public RoundSquareofAtom(Context context, RoundSquare objAtom) {
		super(context);
		m_objAtom = objAtom;
		// No text given yet (m_strValue null): the box shows the attrib's title.
	}

	@Override
	protected String getText() {
		if (m_strValue != null) {
			return m_strValue;
		}
		LookAttrib objAttrib = getLookAttrib();
		String strTitle = objAttrib == null ? null : objAttrib.getTitle();
		return strTitle == null ? "" : strTitle;
	}

	/** The text keeps clear of the rounded corners by half the arc width. */
	@Override
	protected int getTextMarginX() {
		Size arcSize = m_objAtom.getArcSize();
		return (int) (Math.max(2, arcSize.getWidth() / 2) * GraphicLib.s_fScale);
	}

	@Override
	protected float getTextMarginY() {
		return 2 * GraphicLib.s_fScaleY;
	}

	@Override
	protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
		Size arcSize = m_objAtom.getArcSize();
		float fArcX = arcSize.getWidth() * GraphicLib.s_fScale / 2f;
		float fArcY = arcSize.getHeight() * GraphicLib.s_fScaleY / 2f;
		canvas.drawRoundRect(rect, fArcX, fArcY, paint);
	}
}
