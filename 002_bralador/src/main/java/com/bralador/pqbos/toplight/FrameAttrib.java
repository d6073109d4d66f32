package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Settings of a form as a whole: its name and title, the design size of the device it was drawn
 * for (portrait), orientation, the bars it keeps and how it is shown.
 */
public class FrameAttrib extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private String	m_strName = "";
	private String	m_strTitle = "";
	private int		m_nFormWidth;
	private int		m_nFormHeight;
	private boolean	m_bHorizontalView;
	private boolean	m_bNoUseInfoBar;
	private boolean	m_bUseSmartInput;
	private boolean	m_bFixedSize;
	private boolean	m_bBookNavigationBar;
	private int		m_nTopBarHeight;
	private int		m_nBottomBarHeight;

	/**
	 * In the archive: name, title (strings), form width, form height (int32), horizontal view, no
	 * info bar, smart input, fixed size, book navigation bar (booleans), top bar height, bottom bar
	 * height (int32, design units).
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strName = ar.toStringX();
			m_strTitle = ar.toStringX();
			m_nFormWidth = ar.toInt();
			m_nFormHeight = ar.toInt();
			m_bHorizontalView = ar.toBoolean();
			m_bNoUseInfoBar = ar.toBoolean();
			m_bUseSmartInput = ar.toBoolean();
			m_bFixedSize = ar.toBoolean();
			m_bBookNavigationBar = ar.toBoolean();
			m_nTopBarHeight = ar.toInt();
			m_nBottomBarHeight = ar.toInt();
		}
	}

	public String getName()				{ return m_strName; }
	public String getTitle()			{ return m_strTitle; }
	public int getFormWidth()			{ return m_nFormWidth; }
	public int getFormHeight()			{ return m_nFormHeight; }
	public boolean isHorizontalView()	{ return m_bHorizontalView; }
	public boolean isNoUseInfoBar()		{ return m_bNoUseInfoBar; }
	public boolean isUseSmartInput()	{ return m_bUseSmartInput; }
	public boolean isFixedSize()		{ return m_bFixedSize; }
	public boolean isBookNavigationBar(){ return m_bBookNavigationBar; }
	public int getnTopBarHeight()		{ return m_nTopBarHeight; }
	public int getnBottomBarHeight()	{ return m_nBottomBarHeight; }
}
