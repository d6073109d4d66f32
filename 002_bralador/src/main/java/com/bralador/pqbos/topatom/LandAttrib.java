package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an area on the page: its fore and back colours and its border style
 * (0 none, 1 line, 2 raised, 3 sunken).
 */
public class LandAttrib extends Attrib
{
	private static final long serialVersionUID = 1L;

	protected Color	m_colorFore	= new Color(0xFF000000);
	protected Color	m_colorBack	= new Color(0);
	protected int	m_nBorderStyle;

	/**
	 * After the Attrib part: fore colour and back colour (ARGB int32 each) and the border style.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_colorFore		= new Color(ar.toInt());
			m_colorBack		= new Color(ar.toInt());
			m_nBorderStyle	= ar.toInt();
		}
	}

	@Override
	public boolean assignCopy(Attrib pAttrib)
	{
		if (pAttrib instanceof LandAttrib)
		{
			LandAttrib pLand = (LandAttrib) pAttrib;
			m_colorFore		= pLand.m_colorFore;
			m_colorBack		= pLand.m_colorBack;
			m_nBorderStyle	= pLand.m_nBorderStyle;
		}
		return super.assignCopy(pAttrib);
	}

	public Color getForeColor()					{ return m_colorFore; }
	public void setForeColor(Color colorFore)	{ m_colorFore = colorFore; }
	public Color getBackColor()					{ return m_colorBack; }
	public void setBackColor(Color colorBack)	{ m_colorBack = colorBack; }
	public int getBorderStyle()					{ return m_nBorderStyle; }
}
