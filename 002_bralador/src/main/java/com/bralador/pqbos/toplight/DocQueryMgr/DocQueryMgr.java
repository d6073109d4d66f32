package com.bralador.pqbos.toplight.DocQueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A query of the model: the table, the atoms it fills with the fields they stand for, and its
 * sort order written with atom variable names.
 */
public class DocQueryMgr extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private String		m_strTable = "";
	private String[]	m_astrAtomVar = new String[0];
	private String[]	m_astrField = new String[0];
	private String		m_strOrderBy = "";
	private String[]	m_astrSelectAtom;

	/**
	 * In the archive: table (string), int32 field count, per field the atom variable name and the
	 * field name (strings), then the sort order (string: comma separated atom variable names, each
	 * optionally followed by " ASC" or " DESC"; "" for none).
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strTable = ar.toStringX();
			int nCount = ar.toInt();
			if (nCount < 0)
				throw PQSerializeException.create(this, "negative field count " + nCount, null);
			m_astrAtomVar = new String[nCount];
			m_astrField = new String[nCount];
			for (int i = 0; i < nCount; i++)
			{
				m_astrAtomVar[i] = ar.toStringX();
				m_astrField[i] = ar.toStringX();
			}
			m_strOrderBy = ar.toStringX();
		}
	}

	/** Makes the select list: the atoms the query fills, in field order. */
	public void MakeFieldQuery()
	{
		m_astrSelectAtom = m_astrAtomVar.clone();
	}

	/** The atoms of the select list; null before MakeFieldQuery. */
	public String[] getSelectAtomList()
	{
		return m_astrSelectAtom;
	}

	/**
	 * The sort order with field names in place of atom names ("price DESC, name"), or
	 * strDefault when the query has none. A name that is no atom of the query is a field already.
	 */
	public String getRealOrderBy(String strDefault)
	{
		if (m_strOrderBy.trim().isEmpty())
			return strDefault;

		StringBuilder sbOrder = new StringBuilder();
		for (String strItem : m_strOrderBy.split(","))
		{
			String[] astrWord = strItem.trim().split("\\s+", 2);
			if (sbOrder.length() > 0)
				sbOrder.append(", ");
			sbOrder.append(getField(astrWord[0]));
			if (astrWord.length > 1)
				sbOrder.append(' ').append(astrWord[1]);
		}
		return sbOrder.toString();
	}

	private String getField(String strAtomVar)
	{
		for (int i = 0; i < m_astrAtomVar.length; i++)
		{
			if (m_astrAtomVar[i].equalsIgnoreCase(strAtomVar))
				return m_astrField[i];
		}
		return strAtomVar;
	}
}
