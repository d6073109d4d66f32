package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the model's SQL. Every call names the database (index and module key of its data source)
 * and the tag of the job asking, and says whether the database is local.
 *
 * A local database is a SQLite file of the device, "db/local<index>.db" in the deploy folder,
 * made when first used; the tables of the forms loaded (addLocalTables) that it lacks are made in
 * it when it is opened. Its errors are PQLocalDBException. A save's transaction on it
 * (executeTransactionBegin to executeTranSQL or executeTransactionFinally) is the SQLite transaction
 * of the thread that saves; the statements of a transaction take no lock of their own, so the
 * searches of other threads wait for its end rather than hold it up.
 *
 * Any other database is reached through the app server at s_strServerAddress, a setting the host
 * takes from the environment ("http://host:port"; none set means no server). A request is a form
 * POST to "<address>/ups/DataService.do" with the fields kind ("exec", "table", "blob", "key",
 * "cantran", "begin", "transql", "commit", "procedure", "cursor"), sql, tag, db and module, and
 * those the kind needs (uid the model UID, data a Base64 value, sqls and args JSON arrays of
 * texts, name, check, transaction, atom, start, rows); the answer is JSON: {"result":"ok", "columns":[{"name":..,"type":..}], "rows":[[..]]},
 * binary cells in Base64, or {"result":"error","message":..} (PQDataServiceException) or
 * {"result":"timeout"} when the session ended (PQSessionTimeOutException). A server that cannot be
 * reached or answers otherwise gives PQRemoteException.
 */
public class DataService {
	private static final String TAG = "DataService";

	/** The app server, without a trailing "/"; "" when there is none. */
	public static String s_strServerAddress = "";
	/** Connect and read time-out of the app server, in milliseconds. */
	public static int s_nTimeOut = 30000;

	private static final HashMap<Integer, SQLiteDatabase> s_mapLocalDB = new HashMap<Integer, SQLiteDatabase>();
	/** The statements that make the tables of the forms loaded where they are missing. */
	private static final LinkedHashSet<String> s_setLocalTable = new LinkedHashSet<String>();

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

	/** The rows of a query whose "?" parameters take the values astrArgs, in order. */
	public static JBinDataTable executeOpenX(String strSQL, String[] astrArgs, String strTag, int nDBIndex, String strModuleKey,
			boolean bLocal) throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		if (bLocal)
			return queryLocal(strSQL, astrArgs, nDBIndex);
		return requestServer("table", strSQL, strTag, nDBIndex, strModuleKey, fields("args", toJSON(astrArgs)));
	}

	/**
	 * Writes abData into the binary field strField of the rows of strTable that meet strWhere
	 * (with or without a leading "WHERE"). An empty condition writes nothing and fails, so that a
	 * value is never written into every row.
	 */
	public static void executeBlob(byte[] abData, String strField, String strTable, String strWhere, String strTag, int nDBIndex,
			String strModuleKey, boolean bLocal)
			throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		String strCondition = (strWhere == null) ? "" : strWhere.trim();
		if (strCondition.regionMatches(true, 0, "WHERE", 0, 5) && (strCondition.length() == 5
				|| Character.isWhitespace(strCondition.charAt(5))))
			strCondition = strCondition.substring(5).trim();
		if (strCondition.isEmpty()) {
			if (bLocal)
				throw new PQLocalDBException("no row condition for " + strTable + "." + strField);
			throw new PQDataServiceException("no row condition for " + strTable + "." + strField);
		}

		String strSQL = "UPDATE " + strTable + " SET " + strField + " = ? WHERE " + strCondition;
		if (bLocal) {
			SQLiteDatabase objDB = getLocalDB(nDBIndex);
			synchronized (objDB) {
				try {
					SQLiteStatement objStatement = objDB.compileStatement(strSQL);
					try {
						objStatement.bindBlob(1, abData);
						objStatement.executeUpdateDelete();
					} finally {
						objStatement.close();
					}
				} catch (SQLException e) {
					throw new PQLocalDBException(e.getMessage());
				}
			}
		} else {
			requestServer("blob", strSQL, strTag, nDBIndex, strModuleKey,
					fields("data", Base64.encodeToString(abData, Base64.NO_WRAP)));
		}
	}

	/**
	 * The HTTP client the requests to the app server's model service go through, with the data
	 * service's time-outs.
	 */
	public static HttpClient getHttpClient() {
		BasicHttpParams objParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(objParams, s_nTimeOut);
		HttpConnectionParams.setSoTimeout(objParams, s_nTimeOut);
		return new DefaultHttpClient(objParams);
	}

	/* ---------------------------------------------------------------- transactions */

	/**
	 * Whether the statements of a save can run as one transaction. A local database always can;
	 * the app server says whether it can for the model strModelUID.
	 */
	public static boolean executeGetCanTransaction(String strModelUID, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		if (bLocal)
			return true;
		return requestServerAnswer("cantran", "", "", 0, "", fields("uid", strModelUID)).optBoolean("transaction", false);
	}

	/**
	 * Opens the transaction of a save on database nDBIndex. It stays open across the following
	 * calls of the same thread until executeTranSQL or executeTransactionFinally ends it.
	 * strTranName names it for the app server, which keeps it under the model UID.
	 */
	public static void executeTransactionBegin(String strTranName, String strModelUID, int nDBIndex, String strModuleKey,
			boolean bLocal) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		if (bLocal) {
			try {
				getLocalDB(nDBIndex).beginTransaction();
			} catch (SQLException e) {
				throw new PQLocalDBException(e.getMessage());
			}
		} else {
			requestServerAnswer("begin", "", "", nDBIndex, strModuleKey, fields("uid", strModelUID, "name", strTranName));
		}
	}

	/**
	 * Runs the INSERT strSQL of a new record whose key the database numbers: if its key is taken,
	 * the record goes in with the next free key (the largest key of the table plus one). Returns
	 * the key the record was stored with ("" when the table has no key column), or null when the
	 * record could not be stored; then the open transaction has been rolled back and ended.
	 * bInTransaction false commits the insert at once (and a transaction open before it).
	 * strCheckTag names the check for the app server.
	 */
	public static String executeKeySQL(String strSQL, String strModelUID, int nDBIndex, String strModuleKey,
			String strCheckTag, boolean bInTransaction, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		if (!bLocal) {
			JSONObject objAnswer = requestServerAnswer("key", strSQL, "", nDBIndex, strModuleKey,
					fields("uid", strModelUID, "check", strCheckTag, "transaction", String.valueOf(bInTransaction)));
			return objAnswer.has("key") ? objAnswer.optString("key") : null;
		}

		SQLiteDatabase objDB = getLocalDB(nDBIndex);
		boolean bOwnTransaction = !objDB.inTransaction();
		try {
			if (bOwnTransaction)
				objDB.beginTransaction();
			String strKey = insertWithFreeKey(objDB, strSQL);
			if (bOwnTransaction || !bInTransaction) {
				objDB.setTransactionSuccessful();
				objDB.endTransaction();
			}
			return strKey;
		} catch (SQLException e) {
			Log.e(TAG, "key insert failed: " + e.getMessage());
			if (objDB.inTransaction())
				objDB.endTransaction();
			return null;
		}
	}

	private static final Pattern INSERT_INTO = Pattern.compile("^\\s*INSERT\\s+INTO\\s+([^\\s(]+)\\s*(\\(([^)]*)\\))?",
			Pattern.CASE_INSENSITIVE);
	private static final String KEY_ROW_TABLE = "temp.pq_key_row";

	// Runs the INSERT; on a taken key it goes through a copy of the row in a temporary table whose
	// key is set to the next free one. The key of the stored row is read back.
	private static String insertWithFreeKey(SQLiteDatabase objDB, String strSQL) {
		Matcher objInsert = INSERT_INTO.matcher(strSQL);
		String strTable = objInsert.find() ? objInsert.group(1) : null;
		String strKeyColumn = (strTable == null) ? null : getKeyColumn(objDB, strTable);
		if (strKeyColumn == null) {
			objDB.execSQL(strSQL);
			return "";
		}

		try {
			objDB.execSQL(strSQL);
		} catch (SQLiteConstraintException e) {
			String strColumns = (objInsert.group(3) == null) ? "*" : objInsert.group(3);
			String strTarget = (objInsert.group(3) == null) ? strTable : strTable + " (" + strColumns + ")";
			objDB.execSQL("DROP TABLE IF EXISTS " + KEY_ROW_TABLE);
			objDB.execSQL("CREATE TABLE " + KEY_ROW_TABLE + " AS SELECT * FROM " + strTable + " WHERE 0");
			try {
				objDB.execSQL("INSERT INTO " + KEY_ROW_TABLE + strSQL.substring(objInsert.end(1)));
				objDB.execSQL("UPDATE " + KEY_ROW_TABLE + " SET " + strKeyColumn + " = (SELECT IFNULL(MAX(" + strKeyColumn
						+ "), 0) + 1 FROM " + strTable + ")");
				objDB.execSQL("INSERT INTO " + strTarget + " SELECT " + strColumns + " FROM " + KEY_ROW_TABLE);
			} finally {
				objDB.execSQL("DROP TABLE IF EXISTS " + KEY_ROW_TABLE);
			}
		}

		Cursor objCursor = objDB.rawQuery("SELECT " + strKeyColumn + " FROM " + strTable + " WHERE rowid = last_insert_rowid()", null);
		try {
			return (objCursor.moveToFirst() && !objCursor.isNull(0)) ? objCursor.getString(0) : "";
		} finally {
			objCursor.close();
		}
	}

	// The first column of the table's primary key, null when it has none.
	private static String getKeyColumn(SQLiteDatabase objDB, String strTable) {
		Cursor objCursor = objDB.rawQuery("PRAGMA table_info(" + strTable + ")", null);
		try {
			int nName = objCursor.getColumnIndex("name");
			int nKey = objCursor.getColumnIndex("pk");
			while (objCursor.moveToNext()) {
				if (objCursor.getInt(nKey) == 1)
					return objCursor.getString(nName);
			}
			return null;
		} finally {
			objCursor.close();
		}
	}

	/**
	 * Runs the statements of a save in order and commits them: in the transaction executeTransaction
	 * Begin opened, or in one of their own. On an error nothing of the transaction is kept; it is
	 * rolled back and ended here.
	 */
	public static void executeTranSQL(String[] astrSQL, String strModelUID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		if (!bLocal) {
			requestServerAnswer("transql", "", "", nDBIndex, strModuleKey, fields("uid", strModelUID, "sqls", toJSON(astrSQL)));
			return;
		}

		SQLiteDatabase objDB = getLocalDB(nDBIndex);
		try {
			if (!objDB.inTransaction())
				objDB.beginTransaction();
			try {
				for (String strSQL : astrSQL)
					objDB.execSQL(strSQL);
				objDB.setTransactionSuccessful();
			} finally {
				objDB.endTransaction();
			}
		} catch (SQLException e) {
			throw new PQLocalDBException(e.getMessage());
		}
	}

	/** Commits and ends the transaction of a save that is still open (when only its key insert ran). */
	public static void executeTransactionFinally(String strTranName, String strModelUID, int nDBIndex, String strModuleKey,
			boolean bLocal) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		if (!bLocal) {
			requestServerAnswer("commit", "", "", nDBIndex, strModuleKey, fields("uid", strModelUID, "name", strTranName));
			return;
		}

		SQLiteDatabase objDB = getLocalDB(nDBIndex);
		if (!objDB.inTransaction())
			return;
		try {
			objDB.setTransactionSuccessful();
			objDB.endTransaction();
		} catch (SQLException e) {
			throw new PQLocalDBException(e.getMessage());
		}
	}

	/* ---------------------------------------------------------------- procedures and cursors */

	/**
	 * The rows of a stored procedure call ("EXEC ..."); the app server runs it with the values
	 * astrParams (null for none). A local database has no procedures.
	 */
	public static JBinDataTable executeProcedure(String strSQL, String[] astrParams, int nDBIndex, String strModuleKey, String strTag)
			throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		return requestServer("procedure", strSQL, strTag, nDBIndex, strModuleKey, fields("args", toJSON(astrParams)));
	}

	/** The variable name of the atom whose rows the next cursor fetch reads; the app server logs it. */
	private static String s_strAtomInfo = "";

	public static void setAtomInfo(String strVarName) {
		s_strAtomInfo = strVarName;
	}

	/**
	 * The next nRows rows (all when nRows is 0) of the query strSQL for the atom strVarName, read
	 * page by page: nTranRemain 0 starts at the first row, 1 goes on where the atom's cursor in
	 * objHandler stands. The cursor moves past the rows read. CURSOR_RECORD is the query's row
	 * count, CURSOR_REMAIN whether rows follow. strUID is the model UID of a remote source.
	 */
	public static JCursorDBTable executeCusor(String strSQL, CursorHandler objHandler, String strVarName, int nTranRemain,
			int nRows, int nDBIndex, String strModuleKey, String strUID, boolean bLocal)
			throws PQDataServiceException, PQRemoteException, PQLocalDBException, PQSessionTimeOutException {
		CursorInfo objCursor = objHandler.getCursorInfo(strVarName);
		int nStart = (nTranRemain == 0) ? 0 : objCursor.getCursorPosition();
		JCursorDBTable objResult = new JCursorDBTable();

		if (bLocal) {
			Object objCount = getFirstCell(queryLocal("SELECT COUNT(*) FROM (" + strSQL + ")", nDBIndex));
			objResult.CURSOR_RECORD = (objCount == null) ? 0 : Integer.parseInt(objCount.toString().trim());
			objResult.TABLE = queryLocal("SELECT * FROM (" + strSQL + ") LIMIT " + (nRows > 0 ? nRows : -1) + " OFFSET " + nStart,
					nDBIndex);
		} else {
			JSONObject objAnswer = requestServerAnswer("cursor", strSQL, "20", nDBIndex, strModuleKey, fields("uid", strUID,
					"atom", s_strAtomInfo, "start", String.valueOf(nStart), "rows", String.valueOf(nRows)));
			try {
				objResult.TABLE = toTable(objAnswer);
			} catch (JSONException e) {
				throw new PQRemoteException("app server answer is not understood: " + e.getMessage());
			}
			objResult.CURSOR_RECORD = objAnswer.optInt("record", nStart + objResult.TABLE.rowCount);
		}

		objResult.CURSOR_REMAIN = nStart + objResult.TABLE.rowCount < objResult.CURSOR_RECORD;
		objCursor.setCursorPosition(nStart + objResult.TABLE.rowCount);
		objCursor.setCursorRemain(objResult.CURSOR_REMAIN);
		return objResult;
	}

	private static Map<String, String> fields(String... astrNameValue) {
		HashMap<String, String> mapField = new HashMap<String, String>();
		for (int i = 0; i + 1 < astrNameValue.length; i += 2) {
			if (astrNameValue[i + 1] != null)
				mapField.put(astrNameValue[i], astrNameValue[i + 1]);
		}
		return mapField;
	}

	private static String toJSON(String[] astrValue) {
		if (astrValue == null)
			return null;
		JSONArray arValue = new JSONArray();
		for (String strValue : astrValue)
			arValue.put(strValue);
		return arValue.toString();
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
				for (String strCreate : s_setLocalTable)
					createLocalTable(objDB, strCreate);
			}
			return objDB;
		}
	}

	/**
	 * Makes the tables of a form's DBMaster (DBMaster.getCreateTableStatements) that a local
	 * database lacks: in the local databases open now and in each one opened later.
	 */
	public static void addLocalTables(DBMaster objMaster) {
		LinkedHashSet<String> setNew = new LinkedHashSet<String>();
		SQLiteDatabase[] aobjDB;
		synchronized (s_mapLocalDB) {
			for (String strCreate : objMaster.getCreateTableStatements()) {
				if (s_setLocalTable.add(strCreate))
					setNew.add(strCreate);
			}
			aobjDB = s_mapLocalDB.values().toArray(new SQLiteDatabase[0]);
		}
		for (String strCreate : setNew) {
			for (SQLiteDatabase objDB : aobjDB)
				createLocalTable(objDB, strCreate);
		}
	}

	private static void createLocalTable(SQLiteDatabase objDB, String strCreate) {
		synchronized (objDB) {
			try {
				objDB.execSQL(strCreate);
			} catch (SQLException e) {
				Log.e(TAG, "table not made: " + strCreate + ": " + e.getMessage());
			}
		}
	}

	private static JBinDataTable queryLocal(String strSQL, int nDBIndex) throws PQLocalDBException {
		return queryLocal(strSQL, null, nDBIndex);
	}

	private static JBinDataTable queryLocal(String strSQL, String[] astrArgs, int nDBIndex) throws PQLocalDBException {
		SQLiteDatabase objDB = getLocalDB(nDBIndex);
		synchronized (objDB) {
			Cursor objCursor = null;
			try {
				objCursor = objDB.rawQuery(strSQL, astrArgs);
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
		return requestServer(strKind, strSQL, strTag, nDBIndex, strModuleKey, null);
	}

	private static JBinDataTable requestServer(String strKind, String strSQL, String strTag, int nDBIndex, String strModuleKey,
			Map<String, String> mapField) throws PQDataServiceException, PQRemoteException, PQSessionTimeOutException {
		try {
			return toTable(requestServerAnswer(strKind, strSQL, strTag, nDBIndex, strModuleKey, mapField));
		} catch (JSONException e) {
			throw new PQRemoteException("app server answer is not understood: " + e.getMessage());
		}
	}

	// The answer of the app server to a request with the fields mapField besides the common ones;
	// an answer whose result is not "ok" raises its exception.
	private static JSONObject requestServerAnswer(String strKind, String strSQL, String strTag, int nDBIndex,
			String strModuleKey, Map<String, String> mapField) throws PQDataServiceException, PQRemoteException, PQSessionTimeOutException {
		if (s_strServerAddress == null || s_strServerAddress.length() == 0)
			throw new PQRemoteException("no app server is set");

		String strAnswer;
		try {
			String strForm = "kind=" + encode(strKind) + "&sql=" + encode(strSQL) + "&tag=" + encode(strTag)
					+ "&db=" + nDBIndex + "&module=" + encode(strModuleKey);
			if (mapField != null) {
				for (Map.Entry<String, String> objField : mapField.entrySet())
					strForm += "&" + encode(objField.getKey()) + "=" + encode(objField.getValue());
			}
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
			return objAnswer;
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
		return new String(FileLib.readBytes(objIn), "UTF-8");
	}
}
