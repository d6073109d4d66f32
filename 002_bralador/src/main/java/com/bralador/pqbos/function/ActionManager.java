package com.bralador.pqbos.function;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.state.DataSourceInfo;

/**
 * Runs the data jobs of a form for its atoms: the searches of the extension scrolls and the
 * numbering of their new rows. Queries go to the database the user logged in to, through the
 * data service; a scroll reads its rows page by page (the scroll's cursor size, all rows when it
 * is 0).
 */
public class ActionManager {
	private static final String TAG = "ActionManager";

	private LightJDoc m_objDoc;
	private Handler m_objMainHandler = new Handler(Looper.getMainLooper());

	public ActionManager(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	/**
	 * Reads again what the form shows. Kind 0 runs the query of every extension scroll anew and
	 * returns the number of scrolls asked; kinds 1 and 2 (the record before and after) move in a
	 * record list that only a form search makes, so without one they return 0.
	 */
	public int executeInquiryAction(int nKind) {
		if (nKind != 0)
			return 0;
		int nCount = 0;
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			if (objAtom instanceof ExtensionScrollAtom) {
				ExtensionScrollActionParam objParam = new ExtensionScrollActionParam();
				objParam.setQuery(((ExtensionScrollAtom) objAtom).getQuery());
				objParam.setCursor(false);
				executeExtensionScrollAction((ExtensionScrollAtom) objAtom, objParam);
				nCount++;
			}
		}
		return nCount;
	}

	/**
	 * Runs the query of the param (the scroll's own when the param has none) on a worker thread
	 * and hands the rows to the scroll. With the cursor flag the next page follows the rows the
	 * scroll already has; otherwise reading starts over.
	 */
	public void executeExtensionScrollAction(final ExtensionScrollAtom objAtom, final ExtensionScrollActionParam objParam) {
		String strQuery = objParam.getQuery() != null ? objParam.getQuery() : objAtom.getQuery();
		if (strQuery == null || strQuery.trim().length() == 0)
			return;

		final SQLModel objModel = m_objDoc.getSQLModel();
		DataSourceInfo objSource = objModel.getStateManager(0).getLoginDataSourceInfo();
		final int nDBIndex = objSource.getDBIndex();
		final String strModuleKey = objSource.getModuleKey();
		final boolean bLocal = objModel.isLocalDB(nDBIndex);
		final String strSQL = SqlQueryLib.replaceAtomVarName(objModel.convertQuery(strQuery, nDBIndex), m_objDoc, false);
		final int nPageSize = ((ExtensionScrollAttrib) objAtom.getAttrib()).getCursorSize();
		final int nStart = objParam.isCursor() ? objAtom.getDataRowCount() : 0;

		new Thread() {
			@Override
			public void run() {
				final JCursorDBTable objResult = new JCursorDBTable();
				ModelEventType eFailure = null;
				try {
					objResult.CURSOR_RECORD = countRows(strSQL, nDBIndex, strModuleKey, bLocal);
					String strPage = strSQL;
					if (nPageSize > 0 && bLocal)
						strPage = "SELECT * FROM (" + strSQL + ") LIMIT " + nPageSize + " OFFSET " + nStart;
					objResult.TABLE = DataService.executeOpenX(strPage, "20", nDBIndex, strModuleKey, bLocal);
					objResult.CURSOR_REMAIN = nStart + objResult.TABLE.rowCount < objResult.CURSOR_RECORD;
				} catch (PQSessionTimeOutException e) {
					eFailure = ModelEventType.LOGIN_AGAIN;
				} catch (PQRemoteException | PQDataServiceException | PQLocalDBException e) {
					Log.e(TAG, "search of " + objAtom.getVarName() + " failed: " + e.getMessage());
					return;
				}

				final ModelEventType eEvent = eFailure;
				m_objMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (eEvent != null)
							m_objDoc.fireModelEvent(new ModelEvent(ActionManager.this, eEvent));
						else
							objAtom.setDataTable(objResult, objParam.isCursor(), objResult.TABLE.colName);
					}
				});
			}
		}.start();
	}

	private int countRows(String strSQL, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		String strCount = DataService.executeOpenScalarX("SELECT COUNT(*) FROM (" + strSQL + ") Q", "20", nDBIndex,
				strModuleKey, bLocal);
		return strCount == null ? 0 : Integer.parseInt(strCount.trim());
	}

	/**
	 * The last serial number stored for a scroll: the largest value of its serial-number column
	 * in its table, null when the table has no row (or the number cannot be read).
	 */
	public String getLastNumber(Atom objScroll) {
		String strTable = objScroll.getAttrib().getTableName();
		String strField = ((ExtensionScrollAttrib) objScroll.getAttrib()).getFieldName();
		if (strTable == null || strTable.length() == 0 || strField == null || strField.length() == 0)
			return null;

		SQLModel objModel = m_objDoc.getSQLModel();
		DataSourceInfo objSource = objModel.getStateManager(0).getLoginDataSourceInfo();
		int nDBIndex = objSource.getDBIndex();
		try {
			return DataService.executeOpenScalarX("SELECT MAX(" + strField + ") FROM " + strTable, "20", nDBIndex,
					objSource.getModuleKey(), objModel.isLocalDB(nDBIndex));
		} catch (PQRemoteException | PQDataServiceException | PQLocalDBException | PQSessionTimeOutException e) {
			Log.e(TAG, "last number of " + strTable + " not read: " + e.getMessage());
			return null;
		}
	}
}
