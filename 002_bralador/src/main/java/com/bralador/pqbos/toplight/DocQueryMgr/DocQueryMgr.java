package com.bralador.pqbos.toplight.DocQueryMgr;

import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Arrays;
import java.util.Locale;

/**
 * A query of the model: the table, the atoms it fills with the fields they stand for, and its
 * sort order written with atom variable names.
 *
 * toQuery writes it as an SQL statement over the table with a "#VarName" slot for the value of
 * each atom ('#VarName' for a text field): an INSERT of all fields, an UPDATE of the fields that
 * are not keys and a DELETE, both for the record whose key fields have the atoms' values, or a
 * SELECT of all fields in the sort order. A query in user SQL mode is the model's own SQL text.
 */
public class DocQueryMgr extends DBMgrNode
{
	private static final long serialVersionUID = 1L;

	/** Statement kinds; STATEMENT_BY_LIST takes the kind of the DBMaster list the query is in. */
	public static final int	STATEMENT_BY_LIST	= -1;
	public static final int	STATEMENT_INSERT	= 0;
	public static final int	STATEMENT_UPDATE	= 1;
	public static final int	STATEMENT_DELETE	= 2;
	public static final int	STATEMENT_SELECT	= 3;

	/** SQL mode of a query written as SQL text in the model (getUserDefineSQL). */
	public static final int	SQL_MODE_USER		= 5;

	/** Parts of a select a search may set (setModifyPartSQL). */
	public static final int	PART_WHERE			= 1;
	public static final int	PART_ORDER_BY		= 3;
	public static final int	PART_GROUP_BY		= 7;

	private static final String[] NUMERIC_TYPES = { "int", "integer", "smallint", "bigint", "tinyint", "long",
			"float", "double", "real", "decimal", "numeric", "number", "money" };

	private String		m_strTable = "";
	private String[]	m_astrAtomVar = new String[0];
	private String[]	m_astrField = new String[0];
	private String		m_strOrderBy = "";
	private String[]	m_astrSelectAtom;

	private int			m_nStatement = STATEMENT_BY_LIST;
	private int			m_nDBIndex;
	private int			m_nSqlMode;
	private String		m_strUserDefineSQL = "";
	private boolean[]	m_abKey = new boolean[0];
	private String[]	m_astrFieldType = new String[0];

	/** What a search put into the parts of the select, by part number. */
	private String[]	m_astrModifyPart = new String[PART_GROUP_BY + 1];

	/**
	 * In the archive: table (string), int32 field count, per field the atom variable name and the
	 * field name (strings), then the sort order (string: comma separated atom variable names, each
	 * optionally followed by " ASC" or " DESC"; "" for none).
	 * If the version "__DocQueryMgr" is 100 or more: int32 statement kind (-1 the kind of the
	 * DBMaster list, 0 insert, 1 update, 2 delete, 3 select), int32 data source index, int32 SQL
	 * mode (5 the SQL text that follows, any other value a statement made from the fields), string
	 * SQL text, then per field a boolean (the field is a key of the record) and a string (the field
	 * type, "char", "int", ...). Without them the query's kind is its list's, it runs on data source
	 * 0 and has no key fields, so it can neither update nor delete.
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

			m_abKey = new boolean[nCount];
			m_astrFieldType = new String[nCount];
			Arrays.fill(m_astrFieldType, "");
			if (ar.getVersion("__DocQueryMgr") >= 100)
			{
				m_nStatement = ar.toInt();
				m_nDBIndex = ar.toInt();
				m_nSqlMode = ar.toInt();
				m_strUserDefineSQL = ar.toStringX();
				for (int i = 0; i < nCount; i++)
				{
					m_abKey[i] = ar.toBoolean();
					m_astrFieldType[i] = ar.toStringX();
				}
			}
		}
	}

	/** The data source the query runs on. */
	public int getDBIndex()				{ return m_nDBIndex; }

	/** SQL_MODE_USER when the query is the SQL text of getUserDefineSQL. */
	public int getSqlMode()				{ return m_nSqlMode; }

	public String getUserDefineSQL()	{ return m_strUserDefineSQL; }

	/**
	 * Sets what a search adds to part nPart of the select: PART_WHERE a condition joined to the
	 * query's with AND, PART_GROUP_BY the grouping, PART_ORDER_BY a sort order in place of the
	 * query's. bReplace puts strSQL in place of what the part had, else strSQL is added to it
	 * (conditions joined with AND, lists with a comma). "" with bReplace empties the part.
	 */
	public void setModifyPartSQL(int nPart, boolean bReplace, String strSQL)
	{
		String strOld = m_astrModifyPart[nPart];
		if (bReplace || strOld == null || strOld.isEmpty())
			m_astrModifyPart[nPart] = strSQL;
		else if (!strSQL.isEmpty())
			m_astrModifyPart[nPart] = strOld + (nPart == PART_WHERE ? " AND " : ", ") + strSQL;
	}

	/**
	 * The condition of the record the key fields name: "table.field = #Var AND ..." ('#Var' for a
	 * text field); "" when the query has no key field.
	 */
	public String getWhereForSelect()
	{
		StringBuilder sbWhere = new StringBuilder();
		for (int i = 0; i < m_astrField.length; i++)
		{
			if (!m_abKey[i])
				continue;
			if (sbWhere.length() > 0)
				sbWhere.append(" AND ");
			sbWhere.append(m_strTable).append('.').append(m_astrField[i]).append(" = ").append(getSlot(i));
		}
		return sbWhere.toString();
	}

	/** Whether the query is on table strTable and marks its field strField as a key of the record. */
	public boolean isKeyField(String strTable, String strField)
	{
		for (int i = 0; i < m_astrField.length; i++)
		{
			if (m_abKey[i] && m_strTable.equalsIgnoreCase(strTable) && m_astrField[i].equalsIgnoreCase(strField))
				return true;
		}
		return false;
	}

	/** The statement of the query; a query in a DBMaster list takes the list's kind. */
	@Override
	public String toQuery()
	{
		return toQuery(m_nStatement == STATEMENT_BY_LIST ? STATEMENT_SELECT : m_nStatement);
	}

	/**
	 * The statement of the query, with the kind of objMaster's list it is in when the model gives
	 * it none. The other arguments are the callers' query options; a query of this model is a
	 * whole statement, so they change nothing.
	 */
	public String toQuery(DBMaster objMaster, int nOption, boolean bOption1, boolean bOption2)
	{
		int nStatement = m_nStatement;
		if (nStatement == STATEMENT_BY_LIST)
			nStatement = getListKind(objMaster);
		return toQuery(nStatement);
	}

	public String toQuery(DBMaster objMaster, int nOption, boolean bOption1, boolean bOption2, boolean bOption3)
	{
		return toQuery(objMaster, nOption, bOption1, bOption2);
	}

	// The kind of the list of objMaster that holds this query; a list query (kind 4) and a query
	// in no list select.
	private int getListKind(DBMaster objMaster)
	{
		if (objMaster != null)
		{
			for (int nKind = STATEMENT_INSERT; nKind <= STATEMENT_SELECT; nKind++)
			{
				DocQueryMgr objQuery;
				for (int i = 0; (objQuery = objMaster.getAtSQLManager(nKind, i)) != null; i++)
				{
					if (objQuery == this)
						return nKind;
				}
			}
		}
		return STATEMENT_SELECT;
	}

	private String toQuery(int nStatement)
	{
		if (m_nSqlMode == SQL_MODE_USER)
			return m_strUserDefineSQL;
		if (m_strTable.isEmpty() || m_astrField.length == 0)
			return "";

		StringBuilder sbSQL = new StringBuilder();
		String strWhere = getWhereForSelect();
		switch (nStatement)
		{
		case STATEMENT_INSERT:
			sbSQL.append("INSERT INTO ").append(m_strTable).append(" (");
			for (int i = 0; i < m_astrField.length; i++)
				sbSQL.append(i > 0 ? ", " : "").append(m_astrField[i]);
			sbSQL.append(") VALUES (");
			// a slot is followed by a blank, a quote or ')', as the scroll rows' values expect
			for (int i = 0; i < m_astrField.length; i++)
				sbSQL.append(i > 0 ? ", " : "").append(getSlot(i)).append(isText(i) ? "" : " ");
			sbSQL.append(")");
			break;

		case STATEMENT_UPDATE:
			if (strWhere.isEmpty())
				return "";
			sbSQL.append("UPDATE ").append(m_strTable).append(" SET ");
			boolean bFirst = true;
			for (int i = 0; i < m_astrField.length; i++)
			{
				if (m_abKey[i])
					continue;
				sbSQL.append(bFirst ? "" : ", ").append(m_astrField[i]).append(" = ").append(getSlot(i))
						.append(isText(i) ? "" : " ");
				bFirst = false;
			}
			if (bFirst)
				return "";
			sbSQL.append(" WHERE ").append(strWhere);
			break;

		case STATEMENT_DELETE:
			if (strWhere.isEmpty())
				return "";
			sbSQL.append("DELETE FROM ").append(m_strTable).append(" WHERE ").append(strWhere);
			break;

		default:
			sbSQL.append("SELECT ");
			for (int i = 0; i < m_astrField.length; i++)
				sbSQL.append(i > 0 ? ", " : "").append(m_astrField[i]);
			sbSQL.append(" FROM ").append(m_strTable);
			String strPart = m_astrModifyPart[PART_WHERE];
			if (strPart != null && !strPart.isEmpty())
				sbSQL.append(" WHERE ").append(strPart);
			strPart = m_astrModifyPart[PART_GROUP_BY];
			if (strPart != null && !strPart.isEmpty())
				sbSQL.append(" GROUP BY ").append(strPart);
			strPart = m_astrModifyPart[PART_ORDER_BY];
			String strOrderBy = (strPart != null && !strPart.isEmpty()) ? strPart : getRealOrderBy("");
			if (!strOrderBy.isEmpty())
				sbSQL.append(" ORDER BY ").append(strOrderBy);
			break;
		}
		return sbSQL.toString();
	}

	private String getSlot(int nField)
	{
		String strSlot = "#" + m_astrAtomVar[nField];
		return isText(nField) ? "'" + strSlot + "'" : strSlot;
	}

	// A field is text unless its type is a number type.
	private boolean isText(int nField)
	{
		String strType = m_astrFieldType[nField].trim().toLowerCase(Locale.US);
		int nParen = strType.indexOf('(');
		if (nParen >= 0)
			strType = strType.substring(0, nParen).trim();
		for (String strNumeric : NUMERIC_TYPES)
		{
			if (strNumeric.equals(strType))
				return false;
		}
		return true;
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
