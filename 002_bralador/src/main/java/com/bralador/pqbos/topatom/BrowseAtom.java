package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A column of a browse list: its variable name, the field and table it shows, the field type,
 * a display format, whether a value equal to the row above is left blank, whether it is shown
 * (display state 0) or hidden (1), and its sort order (1 ascending, -1 descending, 0 none).
 */
public class BrowseAtom extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private String	m_strBrowseVar		= "";
	private String	m_strField			= "";
	private String	m_strTable			= "";
	private String	m_strFieldType		= "";
	private String	m_strDisplay		= "";
	private boolean	m_bSameDataHide;
	private int		m_nDisplayOrHide;
	private int		m_nOrderBy;
	private boolean	m_bVisible			= true;

	/**
	 * In the archive: browse variable, field, table, field type, display format (strings), the
	 * same-data-hide flag, the display state and the sort order.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strBrowseVar		= ar.toStringX();
			m_strField			= ar.toStringX();
			m_strTable			= ar.toStringX();
			m_strFieldType		= ar.toStringX();
			m_strDisplay		= ar.toStringX();
			m_bSameDataHide		= ar.toBoolean();
			m_nDisplayOrHide	= ar.toInt();
			m_nOrderBy			= ar.toInt();
			m_bVisible			= (m_nDisplayOrHide == 0);
		}
	}

	public String getBrowseVar()	{ return m_strBrowseVar; }
	public String getField()		{ return m_strField; }
	public String getTable()		{ return m_strTable; }
	/** The display format of the values ("" shows them as they are). */
	public String getDisplay()		{ return m_strDisplay; }
	public boolean isSameDataHide()	{ return m_bSameDataHide; }

	/** Whether the field holds text, so that its values are quoted in SQL. */
	public boolean isCharType()
	{
		return "char".equalsIgnoreCase(m_strFieldType) || "text".equalsIgnoreCase(m_strFieldType);
	}

	/** The state the column is shown in: 0 shown, 1 hidden. */
	public int getDisplayOrHide()					{ return m_nDisplayOrHide; }
	public void setDisplayOrHide(int nDisplayOrHide)	{ m_nDisplayOrHide = nDisplayOrHide; }

	/** Whether the user wants the column shown; the list applies it to the display state. */
	public boolean isVisible()					{ return m_bVisible; }
	public void setVisible(boolean bVisible)	{ m_bVisible = bVisible; }

	public int getOrderBy()					{ return m_nOrderBy; }
	public void setOrderBy(int nOrderBy)	{ m_nOrderBy = nOrderBy; }
}
