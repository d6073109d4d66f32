package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an atom whose value lies in a range (a progress bar, a slider, a range slider):
 * the range's min and max, read first after the LookAttrib part. The subclasses read their own
 * fields after these.
 */
public abstract class ValueRangeAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private int m_nMinValue;
	private int m_nMaxValue		= 100;

	/**
	 * After the LookAttrib part: min, then max.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nMinValue		= ar.toInt();
			m_nMaxValue		= ar.toInt();
		}
	}

	public int getMinValue()				{ return m_nMinValue; }
	public void setMinValue(int nMinValue)	{ m_nMinValue = nMinValue; }
	public int getMaxValue()				{ return m_nMaxValue; }
	public void setMaxValue(int nMaxValue)	{ m_nMaxValue = nMaxValue; }
}
