package com.bralador.pqcore.topapp.cmapx;

import java.util.HashMap;

/**
 * A map from string keys to string values.
 */
public class CMapStringToString
{
	private HashMap<String, String> m_mapData = new HashMap<String, String>();

	public void setAt(String strKey, String strValue)
	{
		m_mapData.put(strKey, strValue);
	}

	/** The value of strKey, or null when the map has no such key. */
	public String lookup(String strKey)
	{
		return m_mapData.get(strKey);
	}

	public int size()
	{
		return m_mapData.size();
	}
}
