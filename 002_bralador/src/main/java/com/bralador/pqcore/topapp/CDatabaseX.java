package com.bralador.pqcore.topapp;

import com.bralador.pqcore.state.DataSourceInfo;

/**
 * A handle on one database of a data source. Statements go through the data service; the handle
 * tells whether the database can be used and which SQL dialect it takes.
 */
public class CDatabaseX
{
	/** The DBMS kind of a database (see DataSourceInfo). */
	public static class DBKind
	{
		public int m_nKind;

		DBKind(int nKind)
		{
			m_nKind = nKind;
		}
	}

	private int				m_nDBIndex;
	private DataSourceInfo	m_objDataSource;

	public CDatabaseX(int nDBIndex, DataSourceInfo objDataSource)
	{
		m_nDBIndex = nDBIndex;
		m_objDataSource = objDataSource;
	}

	/** Open when the handle is for a valid database index of a data source that is logged in. */
	public boolean isOpen()
	{
		return m_objDataSource != null && m_nDBIndex >= 0;
	}

	/** The kind of the data source's DBMS; 0 when there is no data source. */
	public DBKind getDBKind()
	{
		return new DBKind((m_objDataSource == null) ? 0 : m_objDataSource.getDBKind());
	}
}
