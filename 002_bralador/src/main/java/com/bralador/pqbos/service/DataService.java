package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Runs the model's SQL. Every call names the database (index and module key of its data source)
 * and the tag of the job asking, and says whether the database is local.
 *
 * A local database is a SQLite file of the device, "db/local<index>.db" in the deploy folder,
 * made when first used; its errors are PQLocalDBException.
 *
 * Any other database is reached through the app server at s_strServerAddress, a setting the host
 * takes from the environment ("http://host:port"; none set means no server). A request is a form
 * POST to "<address>/ups/DataService.do" with the fields kind ("exec", "table"), sql, tag, db and
 * module; the answer is JSON: {"result":"ok", "columns":[{"name":..,"type":..}], "rows":[[..]]},
 * binary cells in Base64, or {"result":"error","message":..} (PQDataServiceException) or
 * {"result":"timeout"} when the session ended (PQSessionTimeOutException). A server that cannot be
 * reached or answers otherwise gives PQRemoteException.
 */
public class DataService {
	/** The app server, without a trailing "/"; "" when there is none. */
	public static String s_strServerAddress = "";
	/** Connect and read time-out of the app server, in milliseconds. */
	public static int s_nTimeOut = 30000;

	private static final HashMap<Integer, SQLiteDatabase> s_mapLocalDB = new HashMap<Integer, SQLiteDatabase>();

	/** Runs a statement that returns no rows. */
	public static void executeSQL(String strSQL, String strTag, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		if (bLocal) {
			SQLiteDatabase objDB = getLocalDB(nDBIndex);
			synchronized (objDB) {
				try {
					objDB.execSQL(strSQL);
				} catch (SQLException e) {
					throw new PQLocalDBException(e.getMessage());
				}
			}
		} else {
			requestServer("exec", strSQL, strTag, nDBIndex, strModuleKey);
		}
	}

	/** The rows of a query. */
	public static JBinDataTable executeOpenX(String strSQL, String strTag, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		if (bLocal)
			return queryLocal(strSQL, nDBIndex);
		return requestServer("table", strSQL, strTag, nDBIndex, strModuleKey);
	}

	/** The first column of the first row of a query as text, null when there is no row or no value. */
	public static String executeOpenScalarX(String strSQL, String strTag, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		Object objValue = getFirstCell(executeOpenX(strSQL, strTag, nDBIndex, strModuleKey, bLocal));
		if (objValue instanceof byte[])
			return new String((byte[]) objValue);
		return (String) objValue;
	}

	/**
	 * The first column of the first row of a query: a byte[] for a binary value, the text of any
	 * other value, null when there is no row or no value.
	 */
	public static Object executeOpenBlob(String strSQL, String strTag, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		return getFirstCell(executeOpenX(strSQL, strTag, nDBIndex, strModuleKey, bLocal));
	}

	private static Object getFirstCell(JBinDataTable objTable) {
		if (objTable.rowCount == 0 || objTable.colCount == 0)
			return null;
		return objTable.rowData[0][0];
	}

	/* ---------------------------------------------------------------- local */

	private static SQLiteDatabase getLocalDB(int nDBIndex) throws PQLocalDBException {
		synchronized (s_mapLocalDB) {
			SQLiteDatabase objDB = s_mapLocalDB.get(nDBIndex);
			if (objDB == null) {
				File objFile = new File(FileLib.getDeployPath() + "/db/local" + nDBIndex + ".db");
				objFile.getParentFile().mkdirs();
				try {
					objDB = SQLiteDatabase.openOrCreateDatabase(objFile, null);
				} catch (SQLException e) {
					throw new PQLocalDBException(e.getMessage());
				}
				s_mapLocalDB.put(nDBIndex, objDB);
			}
			return objDB;
		}
	}

	private static JBinDataTable queryLocal(String strSQL, int nDBIndex) throws PQLocalDBException {
		SQLiteDatabase objDB = getLocalDB(nDBIndex);
		synchronized (objDB) {
			Cursor objCursor = null;
			try {
				objCursor = objDB.rawQuery(strSQL, null);
				int nCols = objCursor.getColumnCount();
				JBinDataTable objTable = new JBinDataTable(null, nCols, objCursor.getCount());
				for (int j = 0; j < nCols; j++) {
					objTable.colName[j] = objCursor.getColumnName(j);
					objTable.colNullable[j] = true;
				}
				int nRow = 0;
				while (objCursor.moveToNext()) {
					for (int j = 0; j < nCols; j++) {
						int nType = objCursor.getType(j);
						if (nType == Cursor.FIELD_TYPE_BLOB)
							objTable.rowData[nRow][j] = objCursor.getBlob(j);
						else if (nType != Cursor.FIELD_TYPE_NULL)
							objTable.rowData[nRow][j] = objCursor.getString(j);
						if (objTable.colType[j] == null && nType != Cursor.FIELD_TYPE_NULL)
							objTable.colType[j] = getTypeName(nType);
					}
					nRow++;
				}
				for (int j = 0; j < nCols; j++) {
					if (objTable.colType[j] == null)
						objTable.colType[j] = "char";
				}
				return objTable;
			} catch (SQLException e) {
				throw new PQLocalDBException(e.getMessage());
			} finally {
				if (objCursor != null)
					objCursor.close();
			}
		}
	}

	private static String getTypeName(int nCursorType) {
		switch (nCursorType) {
		case Cursor.FIELD_TYPE_INTEGER:
			return "int";
		case Cursor.FIELD_TYPE_FLOAT:
			return "float";
		case Cursor.FIELD_TYPE_BLOB:
			return "image";
		default:
			return "char";
		}
	}

	/* ---------------------------------------------------------------- app server */

	private static JBinDataTable requestServer(String strKind, String strSQL, String strTag, int nDBIndex, String strModuleKey)
			throws PQDataServiceException, PQRemoteException, PQSessionTimeOutException {
		if (s_strServerAddress == null || s_strServerAddress.length() == 0)
			throw new PQRemoteException("no app server is set");

		String strAnswer;
		try {
			String strForm = "kind=" + encode(strKind) + "&sql=" + encode(strSQL) + "&tag=" + encode(strTag)
					+ "&db=" + nDBIndex + "&module=" + encode(strModuleKey);
			HttpURLConnection objConnection = (HttpURLConnection) new URL(s_strServerAddress + "/ups/DataService.do").openConnection();
			try {
				objConnection.setConnectTimeout(s_nTimeOut);
				objConnection.setReadTimeout(s_nTimeOut);
				objConnection.setDoOutput(true);
				objConnection.setRequestMethod("POST");
				objConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);
				OutputStream objOut = objConnection.getOutputStream();
				objOut.write(strForm.getBytes("UTF-8"));
				objOut.close();
				if (objConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new PQRemoteException("app server answered " + objConnection.getResponseCode());
				strAnswer = readAll(objConnection.getInputStream());
			} finally {
				objConnection.disconnect();
			}
		} catch (SocketTimeoutException e) {
			throw new PQRemoteException("app server did not answer in time");
		} catch (IOException e) {
			throw new PQRemoteException(e.getMessage());
		}

		try {
			JSONObject objAnswer = new JSONObject(strAnswer);
			String strResult = objAnswer.getString("result");
			if ("timeout".equals(strResult))
				throw new PQSessionTimeOutException(objAnswer.optString("message"));
			if (!"ok".equals(strResult))
				throw new PQDataServiceException(objAnswer.optString("message"));
			return toTable(objAnswer);
		} catch (JSONException e) {
			throw new PQRemoteException("app server answer is not understood: " + e.getMessage());
		}
	}

	private static JBinDataTable toTable(JSONObject objAnswer) throws JSONException {
		JSONArray arColumns = objAnswer.optJSONArray("columns");
		JSONArray arRows = objAnswer.optJSONArray("rows");
		int nCols = (arColumns == null) ? 0 : arColumns.length();
		int nRows = (arRows == null) ? 0 : arRows.length();

		JBinDataTable objTable = new JBinDataTable(objAnswer.optString("table", null), nCols, nRows);
		for (int j = 0; j < nCols; j++) {
			JSONObject objColumn = arColumns.getJSONObject(j);
			objTable.colName[j] = objColumn.getString("name");
			objTable.colType[j] = objColumn.optString("type", "char");
			objTable.colNullable[j] = objColumn.optBoolean("nullable", true);
		}
		for (int i = 0; i < nRows; i++) {
			JSONArray arRow = arRows.getJSONArray(i);
			for (int j = 0; j < nCols; j++) {
				if (arRow.isNull(j))
					continue;
				String strValue = arRow.getString(j);
				objTable.rowData[i][j] = "image".equals(objTable.colType[j]) ? Base64.decode(strValue, Base64.DEFAULT) : strValue;
			}
		}
		return objTable;
	}

	private static String encode(String strValue) throws IOException {
		return URLEncoder.encode(strValue == null ? "" : strValue, "UTF-8");
	}

	private static String readAll(InputStream objIn) throws IOException {
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		byte[] abBuffer = new byte[8192];
		int nRead;
		while ((nRead = objIn.read(abBuffer)) > 0)
			objOut.write(abBuffer, 0, nRead);
		objIn.close();
		return objOut.toString("UTF-8");
	}
}
