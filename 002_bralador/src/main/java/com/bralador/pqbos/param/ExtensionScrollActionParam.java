package com.bralador.pqbos.param;

/**
 * What an extension scroll search asks of the action manager: the query to run (null for the
 * scroll's own select query) and whether it fetches the next rows of the open cursor (true) or
 * starts over (false).
 */
public class ExtensionScrollActionParam
{
	private String	m_strQuery;
	private boolean	m_bCursor;

	public void setQuery(String strQuery)	{ m_strQuery = strQuery; }
	public String getQuery()				{ return m_strQuery; }

	public void setCursor(boolean bCursor)	{ m_bCursor = bCursor; }
	public boolean isCursor()				{ return m_bCursor; }
}
