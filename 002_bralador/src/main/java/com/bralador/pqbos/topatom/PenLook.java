package com.bralador.pqbos.topatom;

import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * The pen an atom draws its lines and border with: dash style (0 solid, 1 dash, 2 dot, 3 dash-dot,
 * 4 dash-dot-dot, 5 none), width in model units and colour. It is a pen object itself, so a
 * changed pen can be registered in the GDI manager for a new key.
 */
public class PenLook extends ObjectPen
{
	private static final long serialVersionUID = 1L;

	private int		m_nDashStyle;
	private int		m_nWidth;
	private Color	m_color;

	/** The look of a pen of the document. */
	public PenLook(ObjectPen objPen)
	{
		this(objPen.getDashStyle(), objPen.getWidth(), objPen.getColor());
	}

	public PenLook(int nDashStyle, int nWidth, Color color)
	{
		m_nDashStyle	= nDashStyle;
		m_nWidth		= nWidth;
		m_color			= color;
	}

	@Override
	public int getDashStyle()	{ return m_nDashStyle; }
	@Override
	public int getWidth()		{ return m_nWidth; }
	@Override
	public Color getColor()		{ return m_color; }
}
