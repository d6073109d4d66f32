package com.bralador.pqcore.library.lightGdi;

/**
 * A rectangle in model (design) units: position x, y of the top-left corner, width and height.
 * The right and bottom edges are x + width and y + height and lie outside the rectangle.
 */
public class Rectangle implements Cloneable
{
	private int m_nX;
	private int m_nY;
	private int m_nWidth;
	private int m_nHeight;

	public Rectangle(int nX, int nY, int nWidth, int nHeight)
	{
		m_nX = nX;
		m_nY = nY;
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	/** From the four edges: fromLTRB(10, 20, 110, 70) is x 10, y 20, width 100, height 50. */
	public static Rectangle fromLTRB(int nLeft, int nTop, int nRight, int nBottom)
	{
		return new Rectangle(nLeft, nTop, nRight - nLeft, nBottom - nTop);
	}

	public int getX()			{ return m_nX; }
	public int getY()			{ return m_nY; }
	public void setY(int nY)	{ m_nY = nY; }

	public int getWidth()				{ return m_nWidth; }
	public void setWidth(int nWidth)	{ m_nWidth = nWidth; }
	public int getHeight()				{ return m_nHeight; }
	public void setHeight(int nHeight)	{ m_nHeight = nHeight; }

	public int getRight()	{ return m_nX + m_nWidth; }
	public int getBottom()	{ return m_nY + m_nHeight; }

	/** Moves the bottom edge and keeps the top: the height becomes nBottom - y. */
	public void setBottom(int nBottom)	{ m_nHeight = nBottom - m_nY; }

	/** Distance of the left edge from the left of the page, that is x. */
	public int getMarginLeft()	{ return m_nX; }
	/** Distance of the top edge from the top of the page, that is y. */
	public int getMarginTop()	{ return m_nY; }

	/** Moves the rectangle by dx, dy; the size stays. */
	public void offset(int dx, int dy)
	{
		m_nX += dx;
		m_nY += dy;
	}

	/**
	 * Whether an atom rectangle overlaps this page rectangle (an atom that only touches an edge
	 * does not). When the atom was moved into the bottom bar, bBottomArea is true and rcPageData
	 * holds its rectangle in page units, which is tested instead of rcAtom.
	 */
	public boolean insertsectWith(Rectangle rcAtom, boolean bBottomArea, Rectangle rcPageData)
	{
		Rectangle rc = (bBottomArea && rcPageData != null) ? rcPageData : rcAtom;
		return rc.m_nX < getRight() && m_nX < rc.getRight()
				&& rc.m_nY < getBottom() && m_nY < rc.getBottom();
	}

	@Override
	public Rectangle clone()
	{
		return new Rectangle(m_nX, m_nY, m_nWidth, m_nHeight);
	}
}
