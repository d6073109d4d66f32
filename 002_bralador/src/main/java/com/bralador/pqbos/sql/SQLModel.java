package com.bralador.pqbos.sql;

import com.bralador.pqcore.state.StateManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * The databases of the model's data source: the login state of the data source, and which
 * database indexes are local (the device's SQLite) rather than reached through the app server.
 */
public class SQLModel {
	private StateManager m_objState;
	private HashSet<Integer> m_setLocalDB = new HashSet<Integer>();

	/**
	 * @param objState			the login state of the data source
	 * @param colLocalDBIndex	the indexes of the databases kept on the device
	 */
	public SQLModel(StateManager objState, Collection<Integer> colLocalDBIndex) {
		m_objState = objState;
		m_setLocalDB.addAll(colLocalDBIndex);
	}

	/** The login state of the data source that holds database nDBIndex. */
	public StateManager getStateManager(int nDBIndex) {
		return m_objState;
	}

	public boolean isLocalDB(int nDBIndex) {
		return m_setLocalDB.contains(nDBIndex);
	}

	/** The module key the data service takes with every request for database nDBIndex. */
	public String getModuleKey(int nDBIndex) {
		return m_objState.getLoginDataSourceInfo().getModuleKey();
	}

	/**
	 * The model's SQL for database nDBIndex. The model's SQL is written for the server's DBMS, with
	 * ODBC escapes for what differs between DBMSs; a server's driver takes it as it is. For a local
	 * database the escapes and the server functions are turned into SQLite.
	 */
	public String convertQuery(String strSQL, int nDBIndex) {
		if (!isLocalDB(nDBIndex))
			return strSQL;
		return SqlQueryLib.convertSqliteCustomQuery(SqlQueryLib.getDBMSQuery(strSQL, this, nDBIndex));
	}
}
