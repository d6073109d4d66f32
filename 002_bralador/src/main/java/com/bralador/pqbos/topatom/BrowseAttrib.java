package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * Attributes of a browse list: its columns (BrowseAtom), whether the header is hidden, whether all
 * rows are loaded at once (else page by page from a cursor), the index scroll bar, the sums
 * ("title@group@field$field;..." with group "TOTAL" or the fields that group the rows), the data
 * source index and the colour conditions of the rows.
 */
public class BrowseAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	protected CObArray	m_oaBrowseAtom		= new CObArray();
	private boolean		m_bHeaderHidden;
	private boolean		m_bAllLoad;
	private boolean		m_bIndexScrollBar;
	private String		m_strSumInfo		= "";
	private int			m_nDBIndex;
	private ArrayList<Condition>	m_alCondition	= new ArrayList<Condition>();

	/**
	 * A colour rule: rows whose column (browse variable) compares with the value by the operator
	 * ("=", "<>", "<", "<=", ">", ">=", "like") get the text and cell colours.
	 */
	public static class Condition
	{
		public String	m_strBrowseVar;
		public String	m_strOperator;
		public String	m_strValue;
		public Color	m_colorText;
		public Color	m_colorCell;
	}

	/**
	 * After the LookAttrib part: the columns (an int32 count and that many BrowseAtom objects with
	 * class tags), header hidden, all load, index scroll bar, sums, data source index, then an
	 * int32 count of conditions, each browse variable, operator, value (strings), text colour and
	 * cell colour (ARGB int32; a cell colour with alpha 0 keeps the row's own background).
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_oaBrowseAtom = new CObArray();
			m_oaBrowseAtom.serialize(ar);
			m_bHeaderHidden		= ar.toBoolean();
			m_bAllLoad			= ar.toBoolean();
			m_bIndexScrollBar	= ar.toBoolean();
			m_strSumInfo		= ar.toStringX();
			m_nDBIndex			= ar.toInt();

			m_alCondition.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				Condition objCondition = new Condition();
				objCondition.m_strBrowseVar	= ar.toStringX();
				objCondition.m_strOperator	= ar.toStringX();
				objCondition.m_strValue		= ar.toStringX();
				objCondition.m_colorText	= new Color(ar.toInt());
				objCondition.m_colorCell	= new Color(ar.toInt());
				m_alCondition.add(objCondition);
			}
		}
	}

	/** The columns, BrowseAtom objects in column order. */
	public CObArray getBrowseAtoms()		{ return m_oaBrowseAtom; }
	public boolean getIsHeaderHidden()		{ return m_bHeaderHidden; }
	public boolean getIsAllLoad()			{ return m_bAllLoad; }
	public boolean isIndexScrollBar()		{ return m_bIndexScrollBar; }
	public String getSumInfo()				{ return m_strSumInfo; }
	public int getDBIndex()					{ return m_nDBIndex; }
	public ArrayList<Condition> getConditions()	{ return m_alCondition; }
}
