package com.bralador.pqcore.state;

/**
 * A data source the application logs in to: its database index, the module key the data service
 * takes with every request, and its DBMS kind (1 Oracle; 5 and 8 take "LIMIT offset, count",
 * SQLite among them; other kinds page with TOP).
 */
public class DataSourceInfo
{
	private int		m_nDBIndex;
	private String	m_strModuleKey;
	private int		m_nDBKind;

	public DataSourceInfo(int nDBIndex, String strModuleKey, int nDBKind)
	{
		m_nDBIndex = nDBIndex;
		m_strModuleKey = strModuleKey;
		m_nDBKind = nDBKind;
	}

	public int getDBIndex()			{ return m_nDBIndex; }
	public String getModuleKey()	{ return m_strModuleKey; }
	public int getDBKind()			{ return m_nDBKind; }
}
