package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A line style: dash style (0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 none), width in
 * model units and colour.
 */
public class ObjectPen extends ObjectGDI
{
	private static final long serialVersionUID = 1L;

	private int		m_nDashStyle;
	private int		m_nWidth = 1;
	private Color	m_color = new Color(0xFF000000);

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nDashStyle	= ar.toInt();
			m_nWidth		= ar.toInt();
			m_color			= new Color(ar.toInt());
		}
	}

	public int getDashStyle()	{ return m_nDashStyle; }
	public int getWidth()		{ return m_nWidth; }
	public Color getColor()		{ return m_color; }
}
