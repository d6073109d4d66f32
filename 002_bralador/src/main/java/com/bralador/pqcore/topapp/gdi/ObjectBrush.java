/*
 * Holds one fill colour, read after the base part as an int when loading. Until a load it keeps
 * new Color(0), and storing writes nothing here.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A fill colour.
 */
public class ObjectBrush extends ObjectGDI
{
	private static final long serialVersionUID = 1L;

	private Color m_color = new Color(0);

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_color = new Color(ar.toInt());
	}

	public Color getColor()	{ return m_color; }
}
