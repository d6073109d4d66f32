package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.HashMap;

/**
 * A script value holding one row of a data table, with the names the script knows its columns by
 * (browse variable to field).
 */
public class CDataRowServer extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private JBinDataTable			m_objTable;
	private int						m_nRow;
	private HashMap<String, String>	m_mapNameInfo = new HashMap<String, String>();

	/** bEBLSource: the document is an e-book document; the row is kept as it is either way. */
	public CDataRowServer(LightJDoc objDoc, JBinDataTable objTable, int nRow, boolean bEBLSource)
	{
		m_objTable = objTable;
		m_nRow = nRow;
	}

	public void setNameInfo(HashMap<String, String> mapNameInfo)
	{
		m_mapNameInfo = mapNameInfo;
	}
}
