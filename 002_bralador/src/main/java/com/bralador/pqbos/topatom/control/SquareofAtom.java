package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Square;

/**
 * The box of a Square atom. It paints the attrib's brush as the fill, the pen as the border and
 * the atom's text inside, wrapped at the box's width and placed by the attrib's align (16 left,
 * 32 centre, 64 right) and line align (1 top, 2 middle, 4 bottom). Its gesture detector turns a
 * tap into a click and a long press into a long click, so the atom's listeners get them although
 * the atom's touch listener consumes the raw events.
 */
public class SquareofAtom extends LookBoxofAtom {
	private Square m_objAtom;

	public SquareofAtom(Context context, Square objAtom) {
		this(context, objAtom, false);
	}

	/**
	 * A copy for a scroll row (bScrollItem): it is drawn and clicked like the atom's own box; its
	 * row is set through setScrollPosition.
	 */
	public SquareofAtom(Context context, Square objAtom, boolean bScrollItem) {
		super(context);
		m_objAtom = objAtom;
		m_strValue = "";
	}

	@Override
	public void setLandStyle(Attrib objAttrib) {
		// The atom's current value (its title after loading, or what a script set since).
		String strValue = m_objAtom.getValue();
		if (strValue == null) {
			strValue = objAttrib.getTitle();
		}
		m_strValue = strValue == null ? "" : strValue;
		super.setLandStyle(objAttrib);
	}

	public String getValue() {
		return m_strValue;
	}

	@Override
	protected String getText() {
		return m_strValue;
	}

	@Override
	protected int getTextMarginX() {
		return (int) (2 * GraphicLib.s_fScale);
	}

	@Override
	protected float getTextMarginY() {
		return getTextMarginX();
	}

	@Override
	protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
		canvas.drawRect(rect, paint);
	}
}
