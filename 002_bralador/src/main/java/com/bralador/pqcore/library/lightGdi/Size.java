package com.bralador.pqcore.library.lightGdi;

/**
 * A width and height in model units, such as the corner arc of a round square.
 */
public class Size
{
	private int m_nWidth;
	private int m_nHeight;

	public Size(int nWidth, int nHeight)
	{
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	public int getWidth()				{ return m_nWidth; }
	public void setWidth(int nWidth)	{ m_nWidth = nWidth; }
	public int getHeight()				{ return m_nHeight; }
	public void setHeight(int nHeight)	{ m_nHeight = nHeight; }
}
