/*
 * Pairs a font with a text colour, and GDIMgrBase compares both when deciding whether two fonts
 * share a key. The package-private constructor leaves both null for a load, which reads the font
 * and then the colour as an int.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A font with its text colour.
 */
public class ObjectFont extends ObjectGDI
{
	private static final long serialVersionUID = 1L;

	private Font	m_font;
	private Color	m_color;

	/** Made empty for loading from the archive. */
	ObjectFont()
	{
	}

	public ObjectFont(Font font, Color color)
	{
		m_font = font;
		m_color = color;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_font	= ar.toFont();
			m_color	= new Color(ar.toInt());
		}
	}

	public Font getFont()	{ return m_font; }
	public Color getColor()	{ return m_color; }
}
