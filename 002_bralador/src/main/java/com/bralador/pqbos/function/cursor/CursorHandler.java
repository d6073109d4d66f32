package com.bralador.pqbos.function.cursor;

import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.util.HashMap;

/**
 * The cursors of a form's page-by-page searches, one per variable name of the atom searched: where
 * each stands, whether rows remain and the model UID it runs under. The search runs on a worker
 * thread while the screen asks for the position, so every member is synchronized.
 */
public class CursorHandler
{
	private final HashMap<String, CursorInfo> m_mapCursor = new HashMap<String, CursorInfo>();

	/** The cursor of the atom strVarName; a new one at the start when it has none yet. */
	public synchronized CursorInfo getCursorInfo(String strVarName)
	{
		CursorInfo objInfo = m_mapCursor.get(strVarName);
		if (objInfo == null)
			objInfo = getNewCursorInfo(strVarName);
		return objInfo;
	}

	/** Starts the atom's cursor again: a new one at position 0 with no rows remaining. */
	public synchronized CursorInfo getNewCursorInfo(String strVarName)
	{
		CursorInfo objInfo = new CursorInfo();
		m_mapCursor.put(strVarName, objInfo);
		return objInfo;
	}

	/** Hands the cursor back after a fetch: bRemain tells whether rows remain after it. */
	public synchronized void returnCursor(String strVarName, boolean bRemain)
	{
		getCursorInfo(strVarName).setCursorRemain(bRemain);
	}
}
