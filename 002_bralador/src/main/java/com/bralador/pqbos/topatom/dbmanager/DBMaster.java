package com.bralador.pqbos.topatom.dbmanager;

import android.text.TextUtils;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The data definitions of a form: its tables with their fields, and its queries by kind
 * (0 insert, 1 update, 2 delete, 3 select for loading a record or a scroll, 4 lists such as
 * combos, charts and boards).
 *
 * An atom's field index names its field: the high 16 bits are the table index, the low 16 the
 * field index within the table. The atoms bound to fields register here (Atom.setDBMaster), so
 * that conditions can be made from their values.
 */
public class DBMaster extends CObjectX
{
	private static final long serialVersionUID = 1L;

	/** Kind of getDBInfo: the table name. */
	public static final int	INFO_TABLE		= 1;
	/** Kind of getDBInfo: the field name. */
	public static final int	INFO_FIELD		= 22;
	/** Kind of getDBInfo: the value the field is bound to from outside (external condition). */
	public static final int	INFO_EXTERNAL	= 25;

	private static final int QUERY_KINDS = 5;

	private ArrayList<String>	m_alTable	= new ArrayList<String>();
	/** Per table, per field: name, type, external condition value. */
	private ArrayList<ArrayList<String[]>>	m_alField	= new ArrayList<ArrayList<String[]>>();
	private ArrayList<ArrayList<DocQueryMgr>>	m_alQuery	= new ArrayList<ArrayList<DocQueryMgr>>();

	private transient ArrayList<Atom>	m_alFieldAtom	= new ArrayList<Atom>();

	public DBMaster()
	{
		for (int i = 0; i < QUERY_KINDS; i++)
			m_alQuery.add(new ArrayList<DocQueryMgr>());
	}

	/**
	 * In the archive: an int32 table count, per table its name and an int32 field count, per
	 * field its name, type and external condition value (strings); then for each query kind 0 to 4
	 * an int32 count and that many DocQueryMgr without class tags.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (ar.isStored())
			return;

		m_alTable.clear();
		m_alField.clear();
		int nTables = ar.toInt();
		for (int i = 0; i < nTables; i++)
		{
			m_alTable.add(ar.toStringX());
			ArrayList<String[]> alFields = new ArrayList<String[]>();
			int nFields = ar.toInt();
			for (int j = 0; j < nFields; j++)
				alFields.add(new String[] { ar.toStringX(), ar.toStringX(), ar.toStringX() });
			m_alField.add(alFields);
		}

		for (int nKind = 0; nKind < QUERY_KINDS; nKind++)
		{
			ArrayList<DocQueryMgr> alQueries = m_alQuery.get(nKind);
			alQueries.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				DocQueryMgr objQuery = new DocQueryMgr();
				objQuery.serialize(ar);
				alQueries.add(objQuery);
			}
		}
	}

	/** An atom bound to a field of this form. */
	public void addFieldAtom(Atom objAtom)
	{
		if (!m_alFieldAtom.contains(objAtom))
			m_alFieldAtom.add(objAtom);
	}

	/** The query nIndex of the kind, or null when there is none. */
	public DocQueryMgr getAtSQLManager(int nKind, int nIndex)
	{
		if (nKind < 0 || nKind >= QUERY_KINDS)
			return null;
		ArrayList<DocQueryMgr> alQueries = m_alQuery.get(nKind);
		return (nIndex >= 0 && nIndex < alQueries.size()) ? alQueries.get(nIndex) : null;
	}

	/**
	 * Information on the field nFieldIndex: INFO_TABLE its table, INFO_FIELD its name,
	 * INFO_EXTERNAL the value it is bound to from outside; "" for anything unknown. The model
	 * keeps the names as the data source has them, so bPhysical asks for nothing else.
	 */
	public String getDBInfo(int nKind, int nFieldIndex, boolean bPhysical)
	{
		int nTable = (nFieldIndex >> 16) & 0xFFFF;
		if (nTable >= m_alTable.size())
			return "";

		switch (nKind)
		{
		case INFO_TABLE:
			return m_alTable.get(nTable);
		case INFO_FIELD:
		case INFO_EXTERNAL:
			String[] astrField = getField(nFieldIndex);
			if (astrField == null)
				return "";
			return (nKind == INFO_FIELD) ? astrField[0] : astrField[2];
		default:
			return "";
		}
	}

	/**
	 * The condition "table.field = value" of the field nFieldIndex with the value of the atom
	 * bound to it (quoted for a text field); strOperator "==" is equality, any other operator is
	 * used as it is. "" when no atom with a value is bound to the field.
	 */
	public String getFilter(int nFieldIndex, String strOperator)
	{
		String[] astrField = getField(nFieldIndex);
		Atom objAtom = getFieldAtom(nFieldIndex);
		if (astrField == null || objAtom == null || objAtom.getValue().isEmpty())
			return "";

		String strValue = objAtom.getValue();
		String strType = astrField[1];
		if ("char".equalsIgnoreCase(strType) || "text".equalsIgnoreCase(strType))
			strValue = "'" + strValue.replace("'", "''") + "'";

		String strOp = "==".equals(strOperator) ? "=" : strOperator;
		return getDBInfo(INFO_TABLE, nFieldIndex, false) + "." + astrField[0] + " " + strOp + " " + strValue;
	}

	/** The condition of the record of objAtom's table (getWhereStatement). */
	public String getScrollWhereStatement(Atom objAtom)
	{
		return getWhereStatement(getDBInfo(INFO_TABLE, objAtom.getFieldIndex(), false));
	}

	/**
	 * The condition of the record of table strTable the form shows: the filters of the load
	 * fields of that table that are not columns of a scroll atom, joined with AND.
	 */
	public String getWhereStatement(String strTable)
	{
		StringBuilder sbWhere = new StringBuilder();
		for (Atom objField : m_alFieldAtom)
		{
			if (!objField.isLoadField() || objField.getScrollAtom() != null)
				continue;
			if (!strTable.equals(getDBInfo(INFO_TABLE, objField.getFieldIndex(), false)))
				continue;

			String strFilter = getFilter(objField.getFieldIndex(), "==");
			if (strFilter.isEmpty() || sbWhere.indexOf(strFilter) >= 0)
				continue;
			if (sbWhere.length() > 0)
				sbWhere.append(" AND ");
			sbWhere.append(strFilter);
		}
		return sbWhere.toString();
	}

	/**
	 * The statements that make each table with fields where it is missing: "CREATE TABLE IF NOT
	 * EXISTS table (field type, ...)", the table without its owner, keyed by the fields a query of
	 * the table marks as keys. A single whole-number key is "key INTEGER PRIMARY KEY", other keys
	 * are NOT NULL and make "PRIMARY KEY (keys)". A record stored without a key value so gets the
	 * next free key (DataService.executeKeySQL numbers a taken one).
	 */
	public ArrayList<String> getCreateTableStatements()
	{
		ArrayList<String> alCreate = new ArrayList<String>();
		for (int i = 0; i < m_alTable.size(); i++)
		{
			String strTable = m_alTable.get(i).trim();
			if (m_alField.get(i).isEmpty())
				continue;
			ArrayList<String> alKey = new ArrayList<String>();
			String strRowKey = null;
			for (String[] astrField : m_alField.get(i))
			{
				if (!isKeyField(strTable, astrField[0]))
					continue;
				alKey.add(astrField[0]);
				strRowKey = astrField[1].toLowerCase(Locale.US).contains("int") ? astrField[0] : null;
			}
			if (alKey.size() > 1)
				strRowKey = null;

			StringBuilder sbCreate = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(strTable.substring(strTable.lastIndexOf('.') + 1)).append(" (");
			for (String[] astrField : m_alField.get(i))
			{
				if (astrField[0].equals(strRowKey))
					sbCreate.append(astrField[0]).append(" INTEGER PRIMARY KEY, ");
				else
					sbCreate.append(astrField[0]).append(' ').append(astrField[1])
							.append(alKey.contains(astrField[0]) ? " NOT NULL, " : ", ");
			}
			if (!alKey.isEmpty() && strRowKey == null)
				sbCreate.append("PRIMARY KEY (").append(TextUtils.join(", ", alKey)).append("), ");
			sbCreate.setLength(sbCreate.length() - 2);
			alCreate.add(sbCreate.append(')').toString());
		}
		return alCreate;
	}

	// Whether a query of any kind on the table marks the field as a key.
	private boolean isKeyField(String strTable, String strField)
	{
		for (ArrayList<DocQueryMgr> alQueries : m_alQuery)
		{
			for (DocQueryMgr objQuery : alQueries)
			{
				if (objQuery.isKeyField(strTable, strField))
					return true;
			}
		}
		return false;
	}

	private String[] getField(int nFieldIndex)
	{
		int nTable = (nFieldIndex >> 16) & 0xFFFF;
		int nField = nFieldIndex & 0xFFFF;
		if (nTable >= m_alField.size() || nField >= m_alField.get(nTable).size())
			return null;
		return m_alField.get(nTable).get(nField);
	}

	private Atom getFieldAtom(int nFieldIndex)
	{
		for (Atom objAtom : m_alFieldAtom)
		{
			if (objAtom.getFieldIndex() == nFieldIndex && objAtom.getScrollAtom() == null)
				return objAtom;
		}
		return null;
	}
}
