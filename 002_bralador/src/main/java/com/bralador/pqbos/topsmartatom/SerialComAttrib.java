package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a serial port atom: the line settings (baud rate, data bits, stop bits, parity as
 * the serial driver numbers it: 0 none, 1 odd, 2 even, 3 mark, 4 space) and the variable names of
 * the input atom whose value is sent and the output atom that shows what is received.
 */
public class SerialComAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private int		m_nBaudRate		= 9600;
	private int		m_nDataBits		= 8;
	private int		m_nStopBits		= 1;
	private int		m_nParity;
	private String	m_strInputValue		= "";
	private String	m_strOutputValue	= "";

	/**
	 * After the LookAttrib part: baud rate, data bits, stop bits, parity, input variable, output
	 * variable.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nBaudRate			= ar.toInt();
			m_nDataBits			= ar.toInt();
			m_nStopBits			= ar.toInt();
			m_nParity			= ar.toInt();
			m_strInputValue		= ar.toStringX();
			m_strOutputValue	= ar.toStringX();
		}
	}

	public int get_nBaudRate()				{ return m_nBaudRate; }
	public int get_nDataBits()				{ return m_nDataBits; }
	public int get_nStopBits()				{ return m_nStopBits; }
	public int get_nParity()				{ return m_nParity; }
	public String getM_strInputValue()		{ return m_strInputValue; }
	public String getM_strOutputValue()		{ return m_strOutputValue; }
}
