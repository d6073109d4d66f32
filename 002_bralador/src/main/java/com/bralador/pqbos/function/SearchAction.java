package com.bralador.pqbos.function;

import android.util.Log;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;

/**
 * Base of the searches of a form's atoms (charts, combos, scrolls): the form, its data sources,
 * the form's cursors and the preparation of a query of the model before it runs.
 */
public class SearchAction
{
	private static final String TAG = "SearchAction";

	protected LightJDoc		m_objDoc;
	/** The form's data sources; null when the form has none, and then no search runs. */
	protected SQLModel		m_objSQLModel;
	/** The form's cursors, the same object as the form's getCursorHandler(). */
	protected CursorHandler	m_objCursorHandler;

	private String			m_strModelUID;

	public SearchAction(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
		m_objSQLModel = objDoc.getSQLModel();
		m_objCursorHandler = objDoc.getCursorHandler();
	}

	/**
	 * A query of the model as data source nDBIndex runs it: in its SQL dialect, with the values
	 * of the atoms in the "#VarName" slots.
	 */
	protected String getPreProcessedQuery(String strQuery, int nDBIndex)
	{
		strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex);
		return replaceQuery(strQuery, m_objSQLModel.isLocalDB(nDBIndex), nDBIndex);
	}

	/**
	 * A query already in the dialect of data source nDBIndex with the values of the atoms in its
	 * "#VarName" slots. The slots are filled the same way for a local and a remote source.
	 */
	protected String replaceQuery(String strQuery, boolean bLocal, int nDBIndex)
	{
		return SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);
	}

	/**
	 * The UID the app server gave this form (model init), asked once; null while the server
	 * cannot give one. Only a remote data source needs it.
	 */
	protected String getModelUID()
	{
		if (m_strModelUID == null)
		{
			EnvironmentInfo objEnv = m_objDoc.getEnvironmentInfo();
			try
			{
				String strUID = new MobileService(DataService.getHttpClient(), objEnv.getProjectCode(),
						objEnv.getServerUrl(), objEnv.getServerPort(), objEnv.getSSL())
						.executeModelInit(m_objDoc.getFrameAttrib().getName());
				if (!StringLib.isEmpty(strUID))
					m_strModelUID = strUID;
			}
			catch (PQRemoteException e)
			{
				Log.e(TAG, "no model UID from the app server: " + e.getMessage());
			}
		}
		return m_strModelUID;
	}
}
