package com.bralador.pqbos.topatom;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;

/**
 * An area that shows something: a text (its value, starting from the attrib's title) in the
 * attrib's font, colours and alignment, with a pen for its lines. Besides the Atom ids it answers
 * 203 the value, 279 the title, 323 the horizontal and 431 (also 421) the vertical alignment
 * (read-only), and the pen: 426 colour, 427 width, 428 dash style, 429 whether the border is
 * drawn. 337, 338, 316, 432, 433 and 430 are known and not supported (13).
 */
public class Look extends Land
{
	private static final long serialVersionUID = 1L;

	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (isRectProperty(nId))
			return get_RectProperty(nId == 421 ? 431 : nId, params, value);
		if (isLineProperty(nId))
			return get_LineProperty(nId, params, value);
		return super.getProperty(nId, params, value);
	}

	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (isRectProperty(nId))
			return set_RectProperty(nId == 421 ? 431 : nId, params, value);
		if (isLineProperty(nId))
			return set_LineProperty(nId, params, value);
		return super.setProperty(nId, params, value);
	}

	/** The ids of the value, title and alignment (421 is 431) and the unsupported 337, 338, 316, 432, 433. */
	private static boolean isRectProperty(int nId)
	{
		switch (nId)
		{
		case 203:
		case 279:
		case 323:
		case 431:
		case 421:
		case 337:
		case 338:
		case 316:
		case 432:
		case 433:
			return true;
		default:
			return false;
		}
	}

	/** The ids of the pen: 426 colour, 427 width, 428 dash style, 429 whether drawn, 430. */
	private static boolean isLineProperty(int nId)
	{
		return nId >= 426 && nId <= 430;
	}

	public int get_RectProperty(int nId, CVariantX[] params, CVariantX value)
	{
		switch (nId)
		{
		case 203:
			value.setValue(getValue());
			return 0;
		case 279:
			value.setValue(m_pAttrib == null ? "" : m_pAttrib.getTitle());
			return 0;
		case 263:
			return get_WindowProperty(263, params, value);
		case 323:
			if (!(m_pAttrib instanceof LookAttrib))
				return 7;
			value.setValue(((LookAttrib) m_pAttrib).getAlign());
			return 0;
		case 431:
			if (!(m_pAttrib instanceof LookAttrib))
				return 7;
			value.setValue(((LookAttrib) m_pAttrib).getLineAlign());
			return 0;
		case 337:
		case 338:
		case 316:
		case 432:
		case 433:
			return 13;
		default:
			return 3;
		}
	}

	/** 203 sets the value; 279 the title, which is shown as the value too. */
	public int set_RectProperty(int nId, CVariantX[] params, CVariantX value)
	{
		switch (nId)
		{
		case 203:
			setValue(value.toStringX());
			return 0;
		case 279:
			if (m_pAttrib == null)
				return 7;
			m_pAttrib.setTitle(value.toStringX());
			setValue(value.toStringX());
			return 0;
		case 263:
			return set_WindowProperty(263, params, value);
		case 323:
		case 431:
		case 337:
		case 338:
		case 316:
		case 432:
		case 433:
			return 13;
		default:
			return 3;
		}
	}

	/** The same for the atom's control in row nRow of its scroll atom. */
	public int set_RectProperty(int nId, CVariantX[] params, CVariantX value, int nRow)
	{
		View view = getAtomView(nRow);
		if (view == null)
			return 7;

		switch (nId)
		{
		case 203:
		case 279:
			if (!(view instanceof TextView))
				return 13;
			((TextView) view).setText(value.toStringX());
			return 0;
		case 263:
			return set_WindowProperty(263, params, value, nRow);
		default:
			return 13;
		}
	}

	public int get_LineProperty(int nId, CVariantX[] params, CVariantX value)
	{
		if (m_pAttrib == null)
			return 7;

		PenLook pen = m_pAttrib.getPen(m_pAttrib.getPenKey());
		switch (nId)
		{
		case 426:
			value.setValue((pen == null || pen.getColor() == null) ? 0 : pen.getColor().getRGB());
			return 0;
		case 427:
			value.setValue(pen == null ? 0 : pen.getWidth());
			return 0;
		case 428:
			value.setValue(pen == null ? 5 : pen.getDashStyle());
			return 0;
		case 429:
			value.setValue(m_pAttrib.isPenFill());
			return 0;
		case 430:
			return 13;
		default:
			return 3;
		}
	}

	/**
	 * Changes one value of the atom's pen: the attrib gets the key of a pen like its own with that
	 * value, and the control is drawn again.
	 */
	public int set_LineProperty(int nId, CVariantX[] params, CVariantX value)
	{
		if (m_pAttrib == null || m_pAttrib.getGDIManager() == null)
			return 7;

		PenLook pen = m_pAttrib.getPen(m_pAttrib.getPenKey());
		int nDashStyle	= (pen == null) ? 0 : pen.getDashStyle();
		int nWidth		= (pen == null) ? 1 : pen.getWidth();
		Color color		= (pen == null) ? new Color(0xFF000000) : pen.getColor();
		switch (nId)
		{
		case 426:
			color = new Color(toColor(value));
			break;
		case 427:
			nWidth = value.toInt();
			break;
		case 428:
			nDashStyle = value.toInt();
			break;
		case 429:
		case 430:
			return 13;
		default:
			return 3;
		}

		GDIMgr objGDIMgr = m_pAttrib.getGDIManager();
		m_pAttrib.setPenKey(objGDIMgr.getGDIKey(Attrib.GDI_PEN, new PenLook(nDashStyle, nWidth, color)));
		invalidate();
		return 0;
	}

	/** The pen belongs to the atom, so a row's control is drawn with the changed pen. */
	public int set_LineProperty(int nId, CVariantX[] params, CVariantX value, int nRow)
	{
		int nRet = set_LineProperty(nId, params, value);
		View view = getAtomView(nRow);
		if (nRet == 0 && view != null)
			view.invalidate();
		return nRet;
	}

	/**
	 * Shows text in a text control the way the attrib wants it: in the fore colour, then the font
	 * (whose colour wins when it has one), on the back colour, aligned.
	 */
	protected void applyLookStyle(TextView view, String strText)
	{
		view.setText(strText);
		if (!(m_pAttrib instanceof LookAttrib))
			return;

		LookAttrib pAttrib = (LookAttrib) m_pAttrib;
		if (pAttrib.getForeColor() != null && pAttrib.getForeColor().getAlpha() != 0)
			view.setTextColor(pAttrib.getForeColor().getRGB());
		GraphicLib.setFontStyle(view, pAttrib.getFont(pAttrib.getFontKey()), pAttrib.isDisable());
		if (pAttrib.getBackColor() != null)
			view.setBackgroundColor(pAttrib.getBackColor().getRGB());
		view.setGravity(getGravity(pAttrib));
	}

	/** The gravity of the attrib's horizontal (16, 32, 64) and vertical (1, 2, 4) alignment. */
	protected static int getGravity(LookAttrib pAttrib)
	{
		int nGravity;
		switch (pAttrib.getAlign())
		{
		case LookAttrib.ALIGN_CENTER:
			nGravity = Gravity.CENTER_HORIZONTAL;
			break;
		case LookAttrib.ALIGN_RIGHT:
			nGravity = Gravity.RIGHT;
			break;
		default:
			nGravity = Gravity.LEFT;
			break;
		}

		switch (pAttrib.getLineAlign())
		{
		case LookAttrib.LINE_TOP:
			nGravity |= Gravity.TOP;
			break;
		case LookAttrib.LINE_BOTTOM:
			nGravity |= Gravity.BOTTOM;
			break;
		default:
			nGravity |= Gravity.CENTER_VERTICAL;
			break;
		}
		return nGravity;
	}
}
