package com.bralador.apserver.cursor.data;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * One page of a query read page by page: the rows fetched (TABLE), whether more rows remain
 * after them (CURSOR_REMAIN), and the number of rows of the whole query (CURSOR_RECORD).
 */
public class JCursorDBTable implements Serializable {
	private static final long serialVersionUID = 1L;

	public JBinDataTable TABLE;
	public boolean CURSOR_REMAIN;
	public int CURSOR_RECORD;
}
