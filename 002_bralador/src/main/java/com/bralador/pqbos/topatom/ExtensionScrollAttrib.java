package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an extension scroll (a list of rows of bound atoms): the columns of cells a row
 * holds (entire) and shows at once (page), whether a row for entering a new record stands above
 * the list (input row) and its height in model units. The attrib's field name is the serial number
 * column. A database fetch loads a cursor of all rows times the columns.
 */
public class ExtensionScrollAttrib extends ScrollAttrib
{
	private static final long serialVersionUID = 1L;

	private int		m_nEntireColumn		= 1;
	private int		m_nPageColumn		= 1;
	private boolean	m_bInputRow;
	private int		m_nInputRowHeight;
	private int		m_nCursorSize;
	private transient boolean	m_bRefreshScrollTop;

	/**
	 * After the ScrollAttrib part: entire columns, page columns, input row, input row height.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nEntireColumn		= Math.max(1, ar.toInt());
			m_nPageColumn		= ar.toInt();
			m_bInputRow			= ar.toBoolean();
			m_nInputRowHeight	= ar.toInt();
		}
		setCursorSize();
	}

	public int getEntireColumn()	{ return m_nEntireColumn; }
	public int getPageColumn()		{ return m_nPageColumn; }

	/** The rows one database fetch loads. */
	public int getCursorSize()		{ return m_nCursorSize; }

	/** Makes the fetch size follow the row count: all rows times the entire columns. */
	public void setCursorSize()
	{
		m_nCursorSize = getAllRow() * m_nEntireColumn;
	}

	/** Rows cannot be entered or changed. */
	public boolean isReadOnly()		{ return getIsReadOnly(); }

	public boolean getInputRow()		{ return m_bInputRow; }
	public int getInputRowHeight()		{ return m_nInputRowHeight; }

	/** Set while the list is reloaded from its top, so that it scrolls back there. */
	public boolean isRefreshScrollTopFlag()					{ return m_bRefreshScrollTop; }
	public void setRefreshScrollTopFlag(boolean bRefresh)	{ m_bRefreshScrollTop = bRefresh; }
}
