package com.bralador.pqbos.topatom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;
import com.bralador.pqbos.topatom.control.search.BrowseReportPopup;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A list of rows a query of the model finds. The columns are the attrib's BrowseAtom objects; the
 * rows come from the action manager (setSearchData) as a data table whose columns are matched to
 * the browse columns by field name. A row click makes it the cursor row: its values go to the
 * page atoms bound to the same fields, the click script runs with the row (from 1) and the form
 * the attrib names as connection model opens. Rows can be coloured by the attrib's conditions,
 * sorted by a column and summed in groups.
 *
 * Script ids: 0 and 203 a value (get_Value), 373 to 377 the selection (raw_SelectAction).
 */
public abstract class Browse extends Look
{
	private static final long serialVersionUID = 1L;

	protected BrowseAttrib			m_objBrowseAttr;
	protected transient ReportEventListener	m_eventReportListener;
	protected transient BrowseEventListener	m_eventBrowseListener;
	/** More rows wait on the server cursor. */
	protected boolean				m_bCursorRemain;
	/** The rows found so far, with the columns of the query. */
	protected transient JBinDataTable	m_objDataTable;
	/** The row count the cursor has in all. */
	protected int					m_nAllCursorRow;
	/** The row clicked last, from 0; -1 for none. */
	protected int					m_nCursorRow		= -1;
	/** How many sum rows were put between the rows. */
	protected int					nSumInfoNumber;
	protected boolean				m_bAutoWrapStatus;
	protected int					m_nSQLIndex			= -1;
	protected transient SumInfoManager	m_SumInfoManager;

	private boolean			m_bKeepDataTable;
	private boolean			m_bChangedCondition;
	private int[]			m_arQueryBindIndex	= new int[0];
	private String[]		m_astrConnectKeys;

	/** The Atom part; the attrib is the browse attrib. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_objBrowseAttr = (BrowseAttrib) m_pAttrib;
			m_nSQLIndex = getSQLIndex();
		}
	}

	/** Gets ready for rows: none yet, no cursor row, the sums of the attrib. */
	protected void init()
	{
		m_objDataTable = null;
		m_nCursorRow = -1;
		m_bCursorRemain = false;
		nSumInfoNumber = 0;
		m_SumInfoManager = m_objBrowseAttr.getSumInfo().trim().isEmpty() ? null : new SumInfoManager(m_objBrowseAttr.getSumInfo());
	}

	// ---- columns -------------------------------------------------------------------------------

	/** The column with that browse variable, else with that field; null for none. */
	public BrowseAtom findBrowseAtom(String strName)
	{
		int nCol = getColumnIDFromName(strName);
		return (nCol < 0) ? null : findBrowseAtom(nCol);
	}

	/** The column nCol, from 0; null outside the columns. */
	public BrowseAtom findBrowseAtom(int nCol)
	{
		if (nCol < 0 || nCol >= m_objBrowseAttr.getBrowseAtoms().getCount())
			return null;
		return (BrowseAtom) m_objBrowseAttr.getBrowseAtoms().get(nCol);
	}

	public BrowseAtom getBrowseAtom(int nCol)	{ return findBrowseAtom(nCol); }

	/** The index of the column with that browse variable, -1 for none. */
	public int getColIDFromName(String strBrowseVar)
	{
		for (int i = 0; i < m_objBrowseAttr.getBrowseAtoms().getCount(); i++)
		{
			if (((BrowseAtom) m_objBrowseAttr.getBrowseAtoms().get(i)).getBrowseVar().equalsIgnoreCase(strBrowseVar))
				return i;
		}
		return -1;
	}

	/** The index of the column with that browse variable or else that field, -1 for none. */
	public int getColumnIDFromName(String strName)
	{
		int nCol = getColIDFromName(strName);
		if (nCol >= 0)
			return nCol;
		for (int i = 0; i < m_objBrowseAttr.getBrowseAtoms().getCount(); i++)
		{
			if (((BrowseAtom) m_objBrowseAttr.getBrowseAtoms().get(i)).getField().equalsIgnoreCase(strName))
				return i;
		}
		return -1;
	}

	/** Tables by the name the query gives them; the queries of the model name them as they are. */
	public CMapStringToString getTableToAliasMap()
	{
		CMapStringToString objMap = new CMapStringToString();
		for (Object objAtom : m_objBrowseAttr.getBrowseAtoms())
		{
			String strTable = ((BrowseAtom) objAtom).getTable();
			if (!strTable.isEmpty())
				objMap.setAt(strTable, strTable);
		}
		return objMap;
	}

	/** The query the list runs, or null when it has none. */
	public Object getQueryManager()
	{
		return (getDBMaster() == null) ? null : getDBMaster().getAtSQLManager(4, m_nSQLIndex);
	}

	// ---- data ----------------------------------------------------------------------------------

	/** A table with the columns of the list (the browse variables) and, with bWithRows, its rows. */
	protected JBinDataTable makeDataTable(boolean bWithRows)
	{
		int nCols = m_objBrowseAttr.getBrowseAtoms().getCount();
		JBinDataTable objTable = new JBinDataTable(getVarName(), nCols, 0);
		objTable.colName = new String[nCols];
		objTable.colType = new String[nCols];
		objTable.colNullable = new boolean[nCols];
		for (int i = 0; i < nCols; i++)
		{
			BrowseAtom objAtom = findBrowseAtom(i);
			objTable.colName[i] = objAtom.getBrowseVar();
			objTable.colType[i] = objAtom.isCharType() ? "char" : "";
			objTable.colNullable[i] = true;
		}

		if (bWithRows && m_objDataTable != null)
		{
			objTable.rowCount = m_objDataTable.rowCount;
			objTable.rowData = new Object[m_objDataTable.rowCount][];
			for (int i = 0; i < m_objDataTable.rowCount; i++)
				objTable.rowData[i] = getArrayListRow(m_objDataTable.rowData[i]).toArray();
		}
		return objTable;
	}

	/** A one-column table of column nCol with the values given. */
	protected JBinDataTable makeDataTable(int nCol, ArrayList<String> alValues)
	{
		BrowseAtom objAtom = findBrowseAtom(nCol);
		JBinDataTable objTable = new JBinDataTable(getVarName(), 1, alValues.size());
		objTable.colName = new String[] { objAtom == null ? "" : objAtom.getBrowseVar() };
		objTable.colType = new String[] { (objAtom != null && objAtom.isCharType()) ? "char" : "" };
		objTable.colNullable = new boolean[] { true };
		objTable.rowData = new Object[alValues.size()][];
		for (int i = 0; i < alValues.size(); i++)
			objTable.rowData[i] = new Object[] { alValues.get(i) };
		return objTable;
	}

	/** The rows a search found; with bCursor they follow the rows there are. */
	public void setSearchData(JCursorDBTable result, boolean bCursor, String[] strAllKeyValue)
	{
		if (result == null || result.TABLE == null || result.TABLE.rowData == null)
			return;

		m_bCursorRemain = result.CURSOR_REMAIN;
		m_nAllCursorRow = result.CURSOR_RECORD;
		initQueryBindIndex(result.TABLE.colName, strAllKeyValue);

		if (!bCursor || m_objDataTable == null || m_bChangedCondition)
		{
			m_objDataTable = result.TABLE;
		}
		else
		{
			Object[][] arRows = Arrays.copyOf(m_objDataTable.rowData, m_objDataTable.rowCount + result.TABLE.rowCount);
			System.arraycopy(result.TABLE.rowData, 0, arRows, m_objDataTable.rowCount, result.TABLE.rowCount);
			m_objDataTable.rowData = arRows;
			m_objDataTable.rowCount = arRows.length;
		}
		m_bChangedCondition = false;
		checkSelectAtomValue(strAllKeyValue);
	}

	/**
	 * Matches the columns of the found rows to the browse columns by field (or browse variable)
	 * name; a browse column without a match shows nothing.
	 */
	protected void initQueryBindIndex(String[] astrColName, String[] strAllKeyValue)
	{
		int nCols = m_objBrowseAttr.getBrowseAtoms().getCount();
		m_arQueryBindIndex = new int[nCols];
		for (int i = 0; i < nCols; i++)
		{
			BrowseAtom objAtom = findBrowseAtom(i);
			m_arQueryBindIndex[i] = -1;
			for (int j = 0; astrColName != null && j < astrColName.length; j++)
			{
				if (astrColName[j].equalsIgnoreCase(objAtom.getField()) || astrColName[j].equalsIgnoreCase(objAtom.getBrowseVar()))
				{
					m_arQueryBindIndex[i] = j;
					break;
				}
			}
		}
	}

	/** The values of a found row in browse column order, as text. */
	protected ArrayList<String> getArrayListRow(Object[] arRow)
	{
		ArrayList<String> alValues = new ArrayList<String>();
		for (int nIndex : m_arQueryBindIndex)
		{
			Object objValue = (nIndex >= 0 && nIndex < arRow.length) ? arRow[nIndex] : null;
			alValues.add(objValue == null ? "" : TypeX.toString(objValue));
		}
		return alValues;
	}

	/**
	 * Keeps the row with the key values strAllKeyValue (the values of the row clicked before) as
	 * the cursor row, if the rows have it; else there is none.
	 */
	protected void checkSelectAtomValue(String[] strAllKeyValue)
	{
		m_nCursorRow = -1;
		if (strAllKeyValue == null || m_objDataTable == null)
			return;
		for (int i = 0; i < m_objDataTable.rowCount; i++)
		{
			ArrayList<String> alRow = getArrayListRow(m_objDataTable.rowData[i]);
			if (alRow.size() == strAllKeyValue.length && alRow.equals(Arrays.asList(strAllKeyValue)))
			{
				m_nCursorRow = i;
				return;
			}
		}
	}

	/** The cell of found row nRow and browse column nCol as a script value; null outside. */
	protected CVariantX getCellVaraint(int nRow, int nCol)
	{
		if (m_objDataTable == null || nRow < 0 || nRow >= m_objDataTable.rowCount || nCol < 0 || nCol >= m_arQueryBindIndex.length)
			return null;
		CVariantX varCell = new CVariantX();
		varCell.setValue(getArrayListRow(m_objDataTable.rowData[nRow]).get(nCol));
		return varCell;
	}

	/** The value of the column in the cursor row, "" when there is none. */
	public String getSelectValue(String strCol)
	{
		CVariantX varCell = getCellVaraint(m_nCursorRow, getColumnIDFromName(strCol));
		return (varCell == null) ? "" : varCell.toStringX();
	}

	/** The first condition of the attrib the row meets gives its colours; null for none. */
	protected BROWSECOND_INFO getConditionFontInfo(Object[] arRow)
	{
		ArrayList<String> alRow = getArrayListRow(arRow);
		for (BrowseAttrib.Condition objCondition : m_objBrowseAttr.getConditions())
		{
			int nCol = getColIDFromName(objCondition.m_strBrowseVar);
			if (nCol < 0 || !isConditionMet(alRow.get(nCol), objCondition.m_strOperator, objCondition.m_strValue))
				continue;

			BROWSECOND_INFO objInfo = new BROWSECOND_INFO();
			objInfo.objColor = objCondition.m_colorText;
			objInfo.objCellColor = objCondition.m_colorCell;
			return objInfo;
		}
		return null;
	}

	private static boolean isConditionMet(String strCell, String strOperator, String strValue)
	{
		if ("like".equalsIgnoreCase(strOperator))
			return strCell.contains(strValue);

		int nCompare = compareValues(strCell, strValue);
		switch (strOperator)
		{
		case "=":	return nCompare == 0;
		case "<>":	return nCompare != 0;
		case "<":	return nCompare < 0;
		case "<=":	return nCompare <= 0;
		case ">":	return nCompare > 0;
		case ">=":	return nCompare >= 0;
		default:	return false;
		}
	}

	/** Numbers compare as numbers, anything else as text. */
	private static int compareValues(String strLeft, String strRight)
	{
		try
		{
			return Double.compare(Double.parseDouble(strLeft.trim()), Double.parseDouble(strRight.trim()));
		}
		catch (NumberFormatException e)
		{
			return strLeft.compareTo(strRight);
		}
	}

	/** Sorts rows (as the list shows them) by column nCol, smallest first. */
	protected void sortAsc(final int nCol, Object[][] arRows)
	{
		Arrays.sort(arRows, new Comparator<Object[]>()
		{
			@Override
			public int compare(Object[] arLeft, Object[] arRight)
			{
				return compareValues(TypeX.toString(arLeft[nCol]), TypeX.toString(arRight[nCol]));
			}
		});
	}

	/** Sorts rows (as the list shows them) by column nCol, largest first. */
	protected void sortDesc(final int nCol, Object[][] arRows)
	{
		Arrays.sort(arRows, new Comparator<Object[]>()
		{
			@Override
			public int compare(Object[] arLeft, Object[] arRight)
			{
				return compareValues(TypeX.toString(arRight[nCol]), TypeX.toString(arLeft[nCol]));
			}
		});
	}

	/** The conditions of the search changed: the next rows start a new list. */
	protected void setChangedCondition(boolean bChanged)	{ m_bChangedCondition = bChanged; }

	protected void setAutoWrapStatus(boolean bAutoWrap)	{ m_bAutoWrapStatus = bAutoWrap; }

	/** Keeps the found rows for a chart made from them. */
	public void setKeepDataTable(boolean bKeep)	{ m_bKeepDataTable = bKeep; }

	/** The rows found so far; null before a search. */
	public JBinDataTable getDataTable()			{ return m_objDataTable; }

	/** Whether a chart can be made: the rows are kept and there are some. */
	public boolean checkChartCanMake()
	{
		return m_bKeepDataTable && m_objDataTable != null && m_objDataTable.rowCount > 0;
	}

	// ---- rows clicked --------------------------------------------------------------------------

	/**
	 * Puts the values of found row nRow (from 1; 0 for none) into the page atoms bound to the
	 * fields of the columns; with no row they are emptied.
	 */
	protected void printRowClickResult(int nRow)
	{
		if (m_objDoc == null)
			return;

		ArrayList<String> alRow = null;
		if (m_objDataTable != null && nRow >= 1 && nRow <= m_objDataTable.rowCount)
			alRow = getArrayListRow(m_objDataTable.rowData[nRow - 1]);

		for (int i = 0; i < m_objBrowseAttr.getBrowseAtoms().getCount(); i++)
		{
			BrowseAtom objColumn = findBrowseAtom(i);
			if (objColumn.getField().isEmpty())
				continue;
			Atom objAtom = m_objDoc.getAtomByFieldName(objColumn.getField());
			if (objAtom != null && objAtom != this)
				objAtom.setValue(alRow == null ? "" : alRow.get(i));
		}
	}

	/** The row is clicked: it becomes the cursor row, is shown and the click script runs. */
	protected void onRowClick(int nRow, String[] strAllKeyValue)
	{
		m_nCursorRow = nRow;
		if (strAllKeyValue != null)
			executeConnectionModel(strAllKeyValue);
		printRowClickResult(nRow + 1);
		fireScriptEvent(53, new String[] { String.valueOf(nRow + 1) });
		openConnectionModel();
	}

	/** Keeps the key values of the clicked row for the connection model. */
	protected void executeConnectionModel(String[] strAllKeyValue)
	{
		m_astrConnectKeys = strAllKeyValue;
	}

	/**
	 * Opens the form the attrib names as connection model for the row the keys were kept for; it
	 * takes the values of the atoms the attrib refers to.
	 */
	protected void openConnectionModel()
	{
		if (m_astrConnectKeys == null || m_objDoc == null || m_objBrowseAttr.getModelName().isEmpty())
			return;
		m_astrConnectKeys = null;
		m_objDoc.openChildForm(m_objBrowseAttr.getModelName(), m_objBrowseAttr.getRefProperVar(), "");
	}

	protected void setReportEventListener()
	{
		m_eventReportListener = new ReportEventListener()
		{
			@Override
			public void reportEventOccured(ReportEvent event)
			{
				reportEventHandlerOccured(event);
			}
		};
	}

	protected void setBrowseEventListener()
	{
		m_eventBrowseListener = new BrowseEventListener()
		{
			@Override
			public void browseEventOccured(BrowseEvent event)
			{
				browseEventHandlerOccured(event);
			}
		};
	}

	/**
	 * Row click (2), long click (3, script 50) and double click (7, script 54); a tap or double
	 * tap on a column header (1, 6) sorts by the column, a long press on it (5) opens the column
	 * menu.
	 */
	protected void browseEventHandlerOccured(BrowseEvent event)
	{
		switch (event.getType())
		{
		case 1:
		case 6:
			reportEventHandlerOccured(new ReportEvent(this, 0, event.getIndex()));
			break;
		case 5:
			if (m_eventReportListener == null)
				setReportEventListener();
			BrowseReportPopup objPopup = new BrowseReportPopup(getActivityContext());
			objPopup.setReportEventListener(this, m_eventReportListener);
			objPopup.setColumnIndex(event.getIndex());
			objPopup.showMenuPopup();
			break;
		case 2:
			onRowClick(event.getIndex(), event.getArgs());
			break;
		case 3:
			m_nCursorRow = event.getIndex();
			fireScriptEvent(50, new String[] { String.valueOf(event.getIndex() + 1) });
			break;
		case 7:
			m_nCursorRow = event.getIndex();
			fireScriptEvent(54, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Column menu choices 0 to 3 sort the found rows by the column, ascending unless they are
	 * sorted ascending by it already, and show them again.
	 */
	protected void reportEventHandlerOccured(ReportEvent event)
	{
		if (m_objDataTable == null || event.getType() < 0 || event.getType() > 3)
			return;

		int nCol = event.getIndex();
		if (nCol < 0 || nCol >= m_arQueryBindIndex.length || m_arQueryBindIndex[nCol] < 0)
			return;
		Object[][] arRows = Arrays.copyOf(m_objDataTable.rowData, m_objDataTable.rowCount);
		Object[] arCursorRow = (m_nCursorRow >= 0 && m_nCursorRow < m_objDataTable.rowCount) ? m_objDataTable.rowData[m_nCursorRow] : null;
		boolean bAsc = findBrowseAtom(nCol).getOrderBy() != 1;
		if (bAsc)
			sortAsc(m_arQueryBindIndex[nCol], arRows);
		else
			sortDesc(m_arQueryBindIndex[nCol], arRows);
		m_objDataTable.rowData = arRows;
		m_nCursorRow = (arCursorRow == null) ? -1 : Arrays.asList(arRows).indexOf(arCursorRow);
		for (int i = 0; i < m_arQueryBindIndex.length; i++)
			findBrowseAtom(i).setOrderBy(i != nCol ? 0 : bAsc ? 1 : -1);
		showRows();
	}

	/** Shows the found rows again; the lists that show rows themselves do it. */
	protected void showRows()
	{
	}

	/**
	 * Keeps only the found rows that have strText in a column (all when it is empty) and shows
	 * them.
	 */
	public void filterRows(String strText)
	{
		if (m_objDataTable == null)
			return;
		ArrayList<Object[]> alRows = new ArrayList<Object[]>();
		for (int i = 0; i < m_objDataTable.rowCount; i++)
		{
			for (String strCell : getArrayListRow(m_objDataTable.rowData[i]))
			{
				if (strCell.contains(strText))
				{
					alRows.add(m_objDataTable.rowData[i]);
					break;
				}
			}
		}
		m_objDataTable.rowData = alRows.toArray(new Object[0][]);
		m_objDataTable.rowCount = alRows.size();
		m_nCursorRow = -1;
		showRows();
	}

	// ---- scripts -------------------------------------------------------------------------------

	/**
	 * A value of the list: with no argument the cursor row (from 1), with a column (browse
	 * variable or number from 1) its value in the cursor row.
	 */
	public int get_Value(CVariantX[] args, CVariantX result)
	{
		int nCount = (args == null || args.length == 0) ? 0 : args[0].toInt();
		if (nCount < 1 || args.length < 2)
		{
			result.setValue(getRealReturnIndex(m_nCursorRow));
			return 0;
		}

		int nCol = (args[1].getType() == 3) ? getColIDFromName(args[1].toStringX()) : getRealIndex(args[1].toInt());
		CVariantX varCell = getCellVaraint(m_nCursorRow, nCol);
		result.setValue(varCell == null ? "" : varCell.toStringX());
		return 0;
	}

	/** 373 how many rows are selected, 374 the selected row (from 1); the others are the list's. */
	public int raw_SelectAction(int nId, CVariantX[] args, CVariantX result)
	{
		switch (nId)
		{
		case 373:
			result.setValue(m_nCursorRow < 0 ? 0 : 1);
			return 0;
		case 374:
			result.setValue(getRealReturnIndex(m_nCursorRow));
			return 0;
		case 375:
		case 376:
		case 377:
			return 13;
		default:
			return 3;
		}
	}

	/** Row from 0 to script row from 1. */
	public int getRealReturnIndex(int nIndex)	{ return nIndex + 1; }

	@Override
	public int getProperty(int nId, CVariantX[] args, CVariantX result) throws PQScriptException
	{
		switch (nId)
		{
		case 0:
		case 203:
			return get_Value(args, result);
		case 374:
		case 375:
			return raw_SelectAction(nId, args, result);
		default:
			return super.getProperty(nId, args, result);
		}
	}

	@Override
	public int action(int nId, CVariantX[] args, CVariantX result) throws PQScriptException
	{
		switch (nId)
		{
		case 373:
		case 374:
		case 375:
		case 376:
		case 377:
			return raw_SelectAction(nId, args, result);
		default:
			return super.action(nId, args, result);
		}
	}

	/**
	 * The sums of the attrib over the rows in list order. Each sum adds its fields over a group
	 * of rows: the rows whose group fields have the same values follow each other, and a row with
	 * other values ends the group, which gives a row of its sums before that row; group "TOTAL"
	 * is every row. The groups still open end after the last row. A sum row has the title in the
	 * first column (followed by " - sum" when the first column is summed), the sums in the summed
	 * columns and "-" elsewhere.
	 */
	protected class SumInfoManager
	{
		private ArrayList<Sum> m_alSum = new ArrayList<Sum>();

		/** One sum: its title, the columns that group the rows and the columns it adds. */
		private class Sum
		{
			String				m_strTitle;
			ArrayList<Integer>	m_alGroupCol	= new ArrayList<Integer>();
			ArrayList<Integer>	m_alSumCol		= new ArrayList<Integer>();
			ArrayList<String>	m_alGroupKey;
			double[]			m_arTotal;
		}

		SumInfoManager(String strSumInfo)
		{
			for (String strEntry : strSumInfo.split(";"))
			{
				String[] astrPart = strEntry.split("@");
				if (astrPart.length < 3)
					continue;

				Sum objSum = new Sum();
				objSum.m_strTitle = astrPart[0];
				if (!"TOTAL".equals(astrPart[1]))
				{
					for (String strField : astrPart[1].split("\\$"))
						addColumn(objSum.m_alGroupCol, strField);
				}
				for (String strField : astrPart[2].split("\\$"))
					addColumn(objSum.m_alSumCol, strField);
				m_alSum.add(objSum);
			}
		}

		// The column of a field written "table.field" or "field".
		private void addColumn(ArrayList<Integer> alCols, String strField)
		{
			int nCol = getColumnIDFromName(strField.substring(strField.lastIndexOf('.') + 1));
			if (nCol >= 0)
				alCols.add(nCol);
		}

		/** The sum rows of the groups the row ends; the row then counts in its groups. */
		public ArrayList<ArrayList<String>> getSumData(ArrayList<String> alRow)
		{
			ArrayList<ArrayList<String>> alSums = new ArrayList<ArrayList<String>>();
			for (Sum objSum : m_alSum)
			{
				ArrayList<String> alKey = new ArrayList<String>();
				for (int nCol : objSum.m_alGroupCol)
					alKey.add(alRow.get(nCol));

				if (objSum.m_alGroupKey != null && !objSum.m_alGroupKey.equals(alKey))
				{
					alSums.add(makeSumRow(objSum, alRow.size()));
					objSum.m_alGroupKey = null;
				}
				if (objSum.m_alGroupKey == null)
				{
					objSum.m_alGroupKey = alKey;
					objSum.m_arTotal = new double[objSum.m_alSumCol.size()];
				}
				for (int i = 0; i < objSum.m_alSumCol.size(); i++)
					objSum.m_arTotal[i] += TypeX.toDouble(alRow.get(objSum.m_alSumCol.get(i)));
			}
			nSumInfoNumber += alSums.size();
			return alSums;
		}

		/** The sum rows of the groups still open after the last row. */
		public ArrayList<ArrayList<String>> getLastSumData()
		{
			ArrayList<ArrayList<String>> alSums = new ArrayList<ArrayList<String>>();
			int nCols = m_objBrowseAttr.getBrowseAtoms().getCount();
			for (Sum objSum : m_alSum)
			{
				if (objSum.m_alGroupKey == null)
					continue;
				alSums.add(makeSumRow(objSum, nCols));
				objSum.m_alGroupKey = null;
			}
			nSumInfoNumber += alSums.size();
			return alSums;
		}

		private ArrayList<String> makeSumRow(Sum objSum, int nCols)
		{
			ArrayList<String> alSumRow = new ArrayList<String>();
			for (int i = 0; i < nCols; i++)
				alSumRow.add("-");
			for (int i = 0; i < objSum.m_alSumCol.size(); i++)
				alSumRow.set(objSum.m_alSumCol.get(i), TypeX.toString(objSum.m_arTotal[i]));
			if (nCols > 0)
				alSumRow.set(0, objSum.m_alSumCol.contains(0) ? objSum.m_strTitle + " - " + alSumRow.get(0) : objSum.m_strTitle);
			return alSumRow;
		}
	}
}
