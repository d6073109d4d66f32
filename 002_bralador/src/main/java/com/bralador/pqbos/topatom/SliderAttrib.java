package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a slider: its range (min, max), the value it starts at, the step a script's step
 * action moves it by and the colour of its bar (ARGB).
 */
public class SliderAttrib extends ValueRangeAttrib
{
	private static final long serialVersionUID = 1L;

	private int m_nValue;
	private int m_nStep			= 1;
	private int m_clrBarColor	= 0xFF808080;

	/**
	 * After the LookAttrib part: min, max (ValueRangeAttrib), value, step, then the bar colour.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nValue		= ar.toInt();
			m_nStep			= ar.toInt();
			m_clrBarColor	= ar.toInt();
		}
	}

	public int get_MinValue()				{ return getMinValue(); }
	public void set_MinValue(int nMinValue)	{ setMinValue(nMinValue); }
	public int get_MaxValue()				{ return getMaxValue(); }
	public void set_MaxValue(int nMaxValue)	{ setMaxValue(nMaxValue); }
	public int get_Value()					{ return m_nValue; }
	public void set_Value(int nValue)		{ m_nValue = nValue; }
	public int getM_nStep()					{ return m_nStep; }
	public void set_Step(int nStep)			{ m_nStep = nStep; }
	public int get_BarColor()				{ return m_clrBarColor; }
	public void set_BarColor(int clrBar)	{ m_clrBarColor = clrBar; }
}
