package com.bralador.pqbos.topatom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * A data grid: a report list (ReportBrowse) whose rows can also come from a file, such as a CSV
 * import (SetExcelValue).
 */
public class DBGridEx extends ReportBrowse
{
	private static final long serialVersionUID = 1L;

	/**
	 * Makes the text rows (CStringArray) of arRows the grid's rows: cell nColOffset + i of a row
	 * goes to column i; missing cells are empty.
	 */
	@Override
	public boolean SetExcelValue(CObArray arRows, int nColOffset)
	{
		JBinDataTable objTable = makeDataTable(false);
		objTable.rowCount = arRows.getCount();
		objTable.rowData = new Object[objTable.rowCount][];
		for (int i = 0; i < objTable.rowCount; i++) {
			Object[] arRow = new Object[objTable.colCount];
			Object objRow = arRows.get(i);
			for (int k = 0; k < arRow.length; k++) {
				int nCell = nColOffset + k;
				arRow[k] = (objRow instanceof CStringArray && nCell < ((CStringArray) objRow).getSize())
						? ((CStringArray) objRow).get(nCell) : "";
			}
			objTable.rowData[i] = arRow;
		}

		initQueryBindIndex(objTable.colName, null);
		m_objDataTable = objTable;
		showRows();
		return true;
	}
}
