package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A script value holding rows of a data table: all of them, or the first nRowCount.
 */
public class CDataTableServer extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private JBinDataTable	m_objTable;
	private int				m_nRowCount;

	/** bEBLSource: the document is an e-book document; the table is kept as it is either way. */
	public CDataTableServer(LightJDoc objDoc, JBinDataTable objTable, boolean bEBLSource)
	{
		this(objDoc, objTable, objTable.rowCount, bEBLSource);
	}

	public CDataTableServer(LightJDoc objDoc, JBinDataTable objTable, int nRowCount, boolean bEBLSource)
	{
		m_objTable = objTable;
		m_nRowCount = Math.min(nRowCount, objTable.rowCount);
	}
}
