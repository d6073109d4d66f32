package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a progress bar: its range (min, max), the step an advance adds and the current
 * value. The title (Attrib) is shown on the bar before the value.
 */
public class ProgressAttrib extends ValueRangeAttrib
{
	private static final long serialVersionUID = 1L;

	private int m_nStep		= 1;
	private int m_nValue;

	/**
	 * After the LookAttrib part: min, max (ValueRangeAttrib), step and value.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nStep		= ar.toInt();
			m_nValue	= ar.toInt();
		}
	}

	public int getStep()					{ return m_nStep; }
	public void setStep(int nStep)			{ m_nStep = nStep; }
	public int getValue()					{ return m_nValue; }
	public void setValue(int nValue)		{ m_nValue = nValue; }

	/**
	 * The bar's position. The bar counts from 0 to the max and is given the value as it is, on the
	 * first draw as on every later update (getValue), so this is the value.
	 */
	public int getValueDiff()				{ return m_nValue; }

	/**
	 * Advances the value by the step; past the max it starts over from the min.
	 */
	public void progress()
	{
		m_nValue += m_nStep;
		if (m_nValue > getMaxValue())
			m_nValue = getMinValue();
	}

	/** Puts the value back to the min. */
	public void initProgressValue()
	{
		m_nValue = getMinValue();
	}
}
