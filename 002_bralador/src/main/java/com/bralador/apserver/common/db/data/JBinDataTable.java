package com.bralador.apserver.common.db.data;

import java.io.Serializable;

/**
 * A table of query results: the column names, types ("char", "int", "float", "image" for a
 * binary column) and nullability, and the rows. A cell holds the value as text, a byte[] for a
 * binary value, or null.
 */
public class JBinDataTable implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tableName;
	public int colCount;
	public int rowCount;
	public String[] colName = new String[0];
	public String[] colType = new String[0];
	public boolean[] colNullable = new boolean[0];
	public Object[][] rowData = new Object[0][0];

	public JBinDataTable() {
	}

	/** An empty table of nColCount columns and nRowCount rows of the table strTableName. */
	public JBinDataTable(String strTableName, int nColCount, int nRowCount) {
		tableName = strTableName;
		colCount = nColCount;
		rowCount = nRowCount;
		colName = new String[nColCount];
		colType = new String[nColCount];
		colNullable = new boolean[nColCount];
		rowData = new Object[nRowCount][nColCount];
	}
}
