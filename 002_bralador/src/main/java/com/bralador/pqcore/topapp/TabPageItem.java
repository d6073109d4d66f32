/*
 * Holds one tab label and fills it from an archive. The base class reads its part first. A load
 * then reads, in order, the name, the field information, the foreground and background colours as
 * int values, and the selected-label font. Storing writes nothing beyond the base part.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

/**
 * One page label of a tab view: its name, the field information bound to it, the label colours and
 * the font of the selected label.
 */
public class TabPageItem extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private String	m_strTabName	= "";
	private String	m_strFieldInfo	= "";
	private Color	m_colorFore		= new Color(0xFF000000);
	private Color	m_colorBack		= new Color(0);
	/**
	 * Stays null until a load sets it, so getSelectFont can return null.
	 */
	private Font	m_fontSelect;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The reads must follow the archive's field order, because each read consumes the next
		// value and a swap would shift every later field.
		if (!ar.isStored())
		{
			m_strTabName	= ar.toStringX();
			m_strFieldInfo	= ar.toStringX();
			m_colorFore		= new Color(ar.toInt());
			m_colorBack		= new Color(ar.toInt());
			m_fontSelect	= ar.toFont();
		}
	}

	public String getTabName()					{ return m_strTabName; }
	public void setTabName(String strTabName)	{ m_strTabName = strTabName; }

	public String getFieldInfo()					{ return m_strFieldInfo; }
	public void setFieldInfo(String strFieldInfo)	{ m_strFieldInfo = strFieldInfo; }

	public Color getForeColor()	{ return m_colorFore; }
	public Color getBackColor()	{ return m_colorBack; }
	public void setBackColor(Color colorBack)	{ m_colorBack = colorBack; }

	public Font getSelectFont()	{ return m_fontSelect; }
}
