package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a range slider: the range (min, max), the two thumbs' first values (start, end)
 * and the colour of the bar between them (ARGB). The thumbs take the fore colour.
 */
public class RangeSliderAttrib extends ValueRangeAttrib
{
	private static final long serialVersionUID = 1L;

	private int m_nStartValue;
	private int m_nEndValue		= 100;
	private int m_clrBarColor	= 0xFF808080;

	/**
	 * After the LookAttrib part: min, max (ValueRangeAttrib), start and end value, then the bar
	 * colour.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nStartValue	= ar.toInt();
			m_nEndValue		= ar.toInt();
			m_clrBarColor	= ar.toInt();
		}
	}

	public int getStartValue()				{ return m_nStartValue; }
	public int getEndValue()				{ return m_nEndValue; }
	public int getClrBarColor()				{ return m_clrBarColor; }
	public void setClrBarColor(int clrBar)	{ m_clrBarColor = clrBar; }
}
