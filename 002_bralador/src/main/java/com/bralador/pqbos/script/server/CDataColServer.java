package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A script value holding one column of a data table (a table of one column).
 */
public class CDataColServer extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private JBinDataTable m_objColumn;

	/** bEBLSource: the document is an e-book document; the column is kept as it is either way. */
	public CDataColServer(LightJDoc objDoc, boolean bEBLSource)
	{
	}

	/** bAutoDelete: whether the value owns the table; nothing has to be freed for that here. */
	public void attach(JBinDataTable objColumn, boolean bAutoDelete)
	{
		m_objColumn = objColumn;
	}
}
