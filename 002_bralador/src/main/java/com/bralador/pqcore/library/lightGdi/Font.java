package com.bralador.pqcore.library.lightGdi;

/**
 * A font of the model: face name, size in points and style bits (1 bold, 2 italic, 4 underline,
 * 8 strike-out).
 */
public class Font
{
	private String	m_strName;
	private int		m_nSize;
	private int		m_nStyle;

	public Font(String strName, int nSize, int nStyle)
	{
		m_strName = strName;
		m_nSize = nSize;
		m_nStyle = nStyle;
	}

	public String getName()	{ return m_strName; }
	public int getSize()	{ return m_nSize; }
	public int getStyle()	{ return m_nStyle; }
}
