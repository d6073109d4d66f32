package com.bralador.pqcore.state;

import java.util.HashMap;
import java.util.Map;

/**
 * The login state of one data source: where the user logged in, the user's group and sanction
 * level, the user's extend level per right ("A" is the job right; a right without a level gives
 * 0, the highest) and the owner prefix of each database's tables.
 */
public class StateManager
{
	private DataSourceInfo					m_objLoginInfo;
	private String							m_strGroupCode;
	private String							m_strSanctionLevel;
	private HashMap<String, Integer>		m_mapExtendLevel	= new HashMap<String, Integer>();
	private HashMap<Integer, String>		m_mapOwner			= new HashMap<Integer, String>();

	/**
	 * @param mapExtendLevel	right name to extend level
	 * @param mapOwner			database index to "owner" or "database.owner"; a local database has none
	 */
	public StateManager(DataSourceInfo objLoginInfo, String strGroupCode, String strSanctionLevel,
			Map<String, Integer> mapExtendLevel, Map<Integer, String> mapOwner)
	{
		m_objLoginInfo = objLoginInfo;
		m_strGroupCode = (strGroupCode == null) ? "" : strGroupCode;
		m_strSanctionLevel = (strSanctionLevel == null) ? "" : strSanctionLevel;
		m_mapExtendLevel.putAll(mapExtendLevel);
		m_mapOwner.putAll(mapOwner);
	}

	public DataSourceInfo getLoginDataSourceInfo()	{ return m_objLoginInfo; }
	public String getGroupCode()					{ return m_strGroupCode; }
	public String getSanctionLevel()				{ return m_strSanctionLevel; }

	public int getExtendLevel(String strRight)
	{
		Integer nLevel = m_mapExtendLevel.get(strRight);
		return (nLevel == null) ? 0 : nLevel;
	}

	/** The table prefix of database nDBIndex, or "" when it has no owner. */
	public String getOwnerWithDBName(int nDBIndex)
	{
		String strOwner = m_mapOwner.get(nDBIndex);
		return (strOwner == null) ? "" : strOwner;
	}
}
