package com.bralador.pqbos.topatom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * Attributes of a drop-down list: how the entries' text is aligned (16 left, 32 centre, 64 right)
 * and the entries the model gives it, each a display text and the value it stands for. A list
 * loaded from the database for a combo in a scroll is kept here (DB memory) for every row.
 */
public class ComboAttrib extends InputScndAttrib
{
	private static final long serialVersionUID = 1L;

	private int					m_nContentAlign	= LookAttrib.ALIGN_LEFT;
	private ArrayList<String>	m_alDisplay		= new ArrayList<String>();
	private ArrayList<String>	m_alValue		= new ArrayList<String>();
	private transient JBinDataTable	m_objDBMemory;

	/**
	 * After the InputScndAttrib part: content align, then an int32 count of entries and for each
	 * its display text and value.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nContentAlign = ar.toInt();
			m_alDisplay.clear();
			m_alValue.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				m_alDisplay.add(ar.toStringX());
				m_alValue.add(ar.toStringX());
			}
		}
	}

	public int getContentAlign()	{ return m_nContentAlign; }

	public ArrayList<String> getDisplayList()	{ return m_alDisplay; }
	public ArrayList<String> getValueList()		{ return m_alValue; }

	/** The entries last loaded from the database for the rows of a scroll, or null. */
	public JBinDataTable getDBMemory()					{ return m_objDBMemory; }
	public void setDBMemory(JBinDataTable objTable)		{ m_objDBMemory = objTable; }
}
