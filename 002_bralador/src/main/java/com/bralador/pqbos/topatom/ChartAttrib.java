package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a chart: where its data comes from (chart data type 0: its own query; 1: the rows
 * the scroll or browse named by the ref chart var finds) and that variable. The title is shown in
 * the chart's tool bar.
 */
public class ChartAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private int		m_nChartDataType;
	private String	m_strRefChartVar	= "";

	/** After the LookAttrib part: chart data type, ref chart var. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nChartDataType	= ar.toInt();
			m_strRefChartVar	= ar.toStringX();
		}
	}

	public int getChartDataType()	{ return m_nChartDataType; }
	public String getRefChartVar()	{ return m_strRefChartVar; }
}
