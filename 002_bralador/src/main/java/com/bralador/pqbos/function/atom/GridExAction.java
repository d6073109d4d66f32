package com.bralador.pqbos.function.atom;

import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The save of a data grid's rows. A grid without a query of its own gets its rows from a file
 * (a CSV import), so all of them are new: each row goes into the tables of the grid's columns, one
 * INSERT per table with the fields of that table's columns. A grid with a query shows rows its
 * table already has, and the save writes none of them.
 */
public class GridExAction
{
	private LightJDoc m_objDoc;

	public GridExAction(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

	/**
	 * Adds the INSERT statements of the grid's rows to alQuery, in row order, in the SQL of data
	 * source nDBIndex. A value of a column that is not text is written as the number it is, NULL
	 * when empty; any other value is quoted, with its quotes doubled.
	 */
	public void getSaveQuery(DBGridEx objGrid, ArrayList<String> alQuery, int nDBIndex)
	{
		if (objGrid.getQueryManager() != null)
			return;

		CObArray arRows = new CObArray();
		objGrid.getExcelData(arRows, 0, 0);

		// the columns of each table, in column order
		LinkedHashMap<String, ArrayList<Integer>> mapTableColumns = new LinkedHashMap<String, ArrayList<Integer>>();
		int nColumns = ((CStringArray) arRows.get(0)).getSize();
		for (int nCol = 0; nCol < nColumns; nCol++)
		{
			BrowseAtom objColumn = objGrid.findBrowseAtom(nCol);
			if (objColumn == null || objColumn.getTable().isEmpty() || objColumn.getField().isEmpty())
				continue;
			ArrayList<Integer> alColumns = mapTableColumns.get(objColumn.getTable());
			if (alColumns == null)
			{
				alColumns = new ArrayList<Integer>();
				mapTableColumns.put(objColumn.getTable(), alColumns);
			}
			alColumns.add(nCol);
		}

		SQLModel objModel = m_objDoc.getSQLModel();
		for (int nRow = 1; nRow < arRows.getCount(); nRow++)
		{
			CStringArray arRow = (CStringArray) arRows.get(nRow);
			for (Map.Entry<String, ArrayList<Integer>> objTable : mapTableColumns.entrySet())
			{
				StringBuilder sbFields = new StringBuilder();
				StringBuilder sbValues = new StringBuilder();
				for (int nCol : objTable.getValue())
				{
					BrowseAtom objColumn = objGrid.findBrowseAtom(nCol);
					String strValue = nCol < arRow.getSize() ? arRow.get(nCol) : "";
					if (sbFields.length() > 0)
					{
						sbFields.append(", ");
						sbValues.append(", ");
					}
					sbFields.append(objColumn.getField());
					String strNumber = strValue.trim();
					if (!objColumn.isCharType() && strNumber.isEmpty())
						sbValues.append("NULL");
					else if (!objColumn.isCharType() && NUMBER.matcher(strNumber).matches())
						sbValues.append(strNumber);
					else
						sbValues.append('\'').append(strValue.replace("'", "''")).append('\'');
				}
				alQuery.add(objModel.convertQuery("INSERT INTO " + objTable.getKey() + " (" + sbFields + ") VALUES ("
						+ sbValues + ")", nDBIndex));
			}
		}
	}
}
