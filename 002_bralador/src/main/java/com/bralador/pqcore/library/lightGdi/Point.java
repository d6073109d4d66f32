package com.bralador.pqcore.library.lightGdi;

/**
 * A point in model or screen units.
 */
public class Point
{
	private int m_nX;
	private int m_nY;

	public Point(int nX, int nY)
	{
		m_nX = nX;
		m_nY = nY;
	}

	public int getX()	{ return m_nX; }
	public int getY()	{ return m_nY; }
}
