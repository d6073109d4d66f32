package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Attributes of a tab view: its pages (TabPageItem: name, field info, colours, selected font), how
 * a page change is animated (sliding style 0 none, 1 slide, 2 scale, 3 immediate, 4 fade), where the
 * tab strip stands (tab alignment 0 bottom, 1 top, 2 right, 3 left), how the labels look (page
 * style 0 named, 1 circle, 2 number) and the size of one label and the offset of the first, in
 * model units.
 */
public class TabViewAttrib extends LandAttrib
{
	private static final long serialVersionUID = 1L;

	private int			m_nSlidingStyle;
	private int			m_nTabAlignment;
	private int			m_nPageStyle;
	private int			m_nTabWidth;
	private int			m_nTabHeight;
	private int			m_nTabStart;
	private CObArray	m_oaTabPageItem	= new CObArray();

	/**
	 * After the LandAttrib part: sliding style, tab alignment, page style, tab width, tab height,
	 * tab start, then a CObArray of TabPageItem.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nSlidingStyle	= ar.toInt();
			m_nTabAlignment	= ar.toInt();
			m_nPageStyle	= ar.toInt();
			m_nTabWidth		= ar.toInt();
			m_nTabHeight	= ar.toInt();
			m_nTabStart		= ar.toInt();
			m_oaTabPageItem.serialize(ar);
		}
	}

	public int getSlidingStyle()	{ return m_nSlidingStyle; }
	public int getTabAlignment()	{ return m_nTabAlignment; }
	public int getPageStyle()		{ return m_nPageStyle; }
	public int getTabWidth()		{ return m_nTabWidth; }
	public int getTabHeight()		{ return m_nTabHeight; }
	public int getTabStart()		{ return m_nTabStart; }

	public CObArray getTabPageItemArray()	{ return m_oaTabPageItem; }
	public int getTabPageCount()			{ return m_oaTabPageItem.getCount(); }
}
