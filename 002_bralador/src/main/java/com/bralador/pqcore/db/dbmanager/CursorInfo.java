package com.bralador.pqcore.db.dbmanager;

/**
 * Where a cursor query of one scroll variable stands: the number of rows fetched so far (the next
 * fetch starts there), whether rows remain, and the model UID the fetches run under.
 */
public class CursorInfo
{
	private int		m_nCursorPosition;
	private boolean	m_bCursorRemain;
	private String	m_strModelUID = "";

	public int getCursorPosition()						{ return m_nCursorPosition; }
	public void setCursorPosition(int nCursorPosition)	{ m_nCursorPosition = nCursorPosition; }

	public boolean isCursorRemain()						{ return m_bCursorRemain; }
	public void setCursorRemain(boolean bCursorRemain)	{ m_bCursorRemain = bCursorRemain; }

	public String getModelUID()							{ return m_strModelUID; }
	public void setModelUID(String strModelUID)			{ m_strModelUID = strModelUID; }
}
