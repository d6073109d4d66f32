package com.bralador.pqbos.function;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.ChartAction;
import com.bralador.pqbos.function.atom.ComboAction;
import com.bralador.pqbos.function.atom.ExtensionScrollAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.state.DataSourceInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the data jobs of a form for its atoms: the searches of the extension scrolls and the
 * numbering of their new rows. Queries go to the database the user logged in to, through the
 * data service; a scroll reads its rows page by page (the scroll's cursor size, all rows when it
 * is 0).
 *
 * It also saves and deletes the form's record (SaveAction, one key group per table the form's
 * atoms save into) and runs the searches of the form's scrolls, lists, charts and combos
 * (ExtensionScrollAction, the browse search, ChartAction, ComboAction).
 */
public class ActionManager {
	private static final String TAG = "ActionManager";

	/** Save kinds of executeSaveAction. */
	public static final int SAVE_RECORD = 1;
	public static final int SAVE_DELETE = 2;
	public static final int SAVE_FOR_CHILD = 3;

	/**
	 * The statements a form closed with a save for later (save kind 3), each ended by a NUL
	 * character (a value may hold ';'): the next save of a form runs them in its transaction.
	 * null when none wait.
	 */
	private static String s_strParentSaveQuery;

	private LightJDoc m_objDoc;
	private Handler m_objMainHandler = new Handler(Looper.getMainLooper());
	private SaveAction m_objSaveAction;

	public ActionManager(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	/**
	 * Reads again what the form shows. Kind 0 loads the record the form's load fields name (the
	 * page's select query with its key condition) and runs the query of every extension scroll
	 * anew; it returns the number of records loaded and scrolls asked. Kinds 1 and 2 load the
	 * record before and after the one shown in the order of the load fields (from a form without a
	 * key value: the last and the first record) and return 1, or 0 when there is none.
	 */
	public int executeInquiryAction(int nKind) {
		int nCount = loadRecord(nKind);
		if (nKind != 0)
			return nCount;
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			if (objAtom instanceof ExtensionScrollAtom && ((ExtensionScrollAtom) objAtom).getQuery() != null) {
				searchScroll((ExtensionScrollAtom) objAtom);
				nCount++;
			}
		}
		return nCount;
	}

	// Puts the first row the page's select query (the first load field's, kind 3) finds into the
	// atoms of its select list: kind 0 the row of the load fields' values, 1 the row before them, 2
	// the row after them in the order of the load fields of that table. 1 when a row was loaded.
	private int loadRecord(int nKind) {
		ArrayList<Atom> alKeys = new ArrayList<Atom>();
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			if (objAtom.isLoadField() && objAtom.getScrollAtom() == null && objAtom.getDBMaster() != null && (alKeys.isEmpty()
					|| objAtom.getDBInfo(DBMaster.INFO_TABLE, false).equals(alKeys.get(0).getDBInfo(DBMaster.INFO_TABLE, false))))
				alKeys.add(objAtom);
		}
		SQLModel objModel = m_objDoc.getSQLModel();
		DocQueryMgr objQuery = alKeys.isEmpty() || objModel == null ? null
				: alKeys.get(0).getDBMaster().getAtSQLManager(3, Math.max(0, alKeys.get(0).getSQLIndexRaw()));
		if (objQuery == null)
			return 0;

		ArrayList<String> alArgs = new ArrayList<String>();
		StringBuilder sbWhere = new StringBuilder();
		StringBuilder sbOrder = new StringBuilder();
		if (nKind == 0) {
			Matcher objSlot = Pattern.compile("'?#(\\w+)'?").matcher(objQuery.getWhereForSelect());
			while (objSlot.find()) {
				Atom objKey = m_objDoc.getAtomByVarName(objSlot.group(1));
				String strValue = objKey == null ? "" : objKey.getValue();
				if (strValue == null || strValue.trim().isEmpty())
					return 0;
				alArgs.add(strValue);
				objSlot.appendReplacement(sbWhere, "?");
			}
			if (alArgs.isEmpty())
				return 0;
			objSlot.appendTail(sbWhere);
		} else {
			// (k1 > ?) OR (k1 = ? AND k2 > ?) ...: the keys compared in order
			boolean bEmpty = false;
			for (Atom objKey : alKeys)
				bEmpty |= objKey.getValue() == null || objKey.getValue().trim().isEmpty();
			for (int i = 0; i < alKeys.size(); i++) {
				String strField = alKeys.get(i).getDBInfo(DBMaster.INFO_FIELD, false);
				sbOrder.append(i > 0 ? ", " : "").append(strField).append(nKind == 1 ? " DESC" : " ASC");
				if (bEmpty)
					continue;
				sbWhere.append(i > 0 ? " OR (" : "(");
				for (int j = 0; j < i; j++) {
					sbWhere.append(alKeys.get(j).getDBInfo(DBMaster.INFO_FIELD, false)).append(" = ? AND ");
					alArgs.add(alKeys.get(j).getValue());
				}
				sbWhere.append(strField).append(nKind == 1 ? " < ?)" : " > ?)");
				alArgs.add(alKeys.get(i).getValue());
			}
		}

		objQuery.setModifyPartSQL(DocQueryMgr.PART_WHERE, true, sbWhere.toString());
		objQuery.setModifyPartSQL(DocQueryMgr.PART_ORDER_BY, true, sbOrder.toString());
		String strSQL = objQuery.toQuery(alKeys.get(0).getDBMaster(), 0, false, false);
		objQuery.setModifyPartSQL(DocQueryMgr.PART_WHERE, true, "");
		objQuery.setModifyPartSQL(DocQueryMgr.PART_ORDER_BY, true, "");
		int nDBIndex = objQuery.getDBIndex();
		JBinDataTable objRow;
		try {
			objRow = DataService.executeOpenX(objModel.convertQuery(strSQL, nDBIndex), alArgs.toArray(new String[0]), "20",
					nDBIndex, objModel.getModuleKey(nDBIndex), objModel.isLocalDB(nDBIndex));
		} catch (PQRemoteException | PQDataServiceException | PQLocalDBException | PQSessionTimeOutException e) {
			Log.e(TAG, "record not loaded: " + e.getMessage());
			return 0;
		}
		if (objRow.rowCount == 0)
			return 0;

		objQuery.MakeFieldQuery();
		String[] astrAtom = objQuery.getSelectAtomList();
		for (int i = 0; i < astrAtom.length && i < objRow.colCount; i++) {
			Atom objAtom = m_objDoc.getAtomByVarName(astrAtom[i]);
			if (objAtom != null)
				objAtom.setValue(objRow.rowData[0][i] == null ? "" : objRow.rowData[0][i].toString());
		}
		return 1;
	}

	/**
	 * Runs the query of the param (the scroll's own when the param has none) through the
	 * scroll's search, on the data source of the scroll's query. With the cursor flag the next
	 * page follows the rows the scroll already has; otherwise the scroll is emptied and reading
	 * starts over.
	 */
	public void executeExtensionScrollAction(final ExtensionScrollAtom objAtom, final ExtensionScrollActionParam objParam) {
		if (objParam.getQuery() == null)
			objParam.setQuery(objAtom.getQuery());
		if (objParam.getQuery() == null || objParam.getQuery().trim().length() == 0)
			return;
		if (!objParam.isCursor())
			objAtom.clearContent(true, false, false);
		new ExtensionScrollAction(m_objDoc).executeSearch(objAtom, objParam);
	}

	/**
	 * The place (from 0) of the last row stored for a scroll: the largest value of its
	 * serial-number column in its table less one, -1 when the table has no row; null when the
	 * number cannot be read. A new row goes to the place after it and gets that place + 1.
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
			return DataService.executeOpenScalarX("SELECT COALESCE(MAX(" + strField + "), 0) - 1 FROM " + strTable, "20", nDBIndex,
					objSource.getModuleKey(), objModel.isLocalDB(nDBIndex));
		} catch (PQRemoteException | PQDataServiceException | PQLocalDBException | PQSessionTimeOutException e) {
			Log.e(TAG, "last number of " + strTable + " not read: " + e.getMessage());
			return null;
		}
	}

	// ---- save ------------------------------------------------------------------------------------

	/**
	 * Saves the form's data. nSaveKind 1 writes the record and the scroll rows (with bScrollOnly
	 * only the scroll rows and the grid, at once); 2 deletes the record; 3 keeps the statements of
	 * the record's save for the next form that saves (a form closed for a child form's save).
	 * The record's save runs after this returns, under the progress bar: true means it was started;
	 * then handlerSaveResult(bAfterSave) follows a success. The other kinds return whether they
	 * were done. false without data sources.
	 */
	public boolean executeSaveAction(int nSaveKind, boolean bAfterSave, boolean bScrollOnly) {
		if (m_objDoc.getSQLModel() == null)
			return false;

		switch (nSaveKind) {
		case SAVE_RECORD:
			if (bScrollOnly)
				return executeInputRowSaveAction() == 1;
			getSaveAction().handlerSave(bAfterSave, this);
			return true;

		case SAVE_DELETE:
			SaveAction objSave = getSaveAction();
			boolean bDeleted = objSave.delete();
			if (bDeleted)
				m_objDoc.setViewAllClear();
			else
				showSaveFailure();
			return bDeleted;

		case SAVE_FOR_CHILD:
			objSave = getSaveAction();
			objSave.saveParentQuery();
			String strQuery = objSave.getParentSaveQuery();
			if (strQuery != null && !strQuery.isEmpty())
				s_strParentSaveQuery = strQuery;
			return true;

		default:
			return false;
		}
	}

	/**
	 * Saves the rows of the form's scrolls that were added, changed or deleted (and the grid) at
	 * once. 1 saved, 0 failed (a message says so), 2 the server session ended (the host is asked
	 * to log in again).
	 */
	public int executeInputRowSaveAction() {
		if (m_objDoc.getSQLModel() == null)
			return 0;

		int nResult = getSaveAction().scrollSave();
		if (nResult == 0)
			showSaveFailure();
		else if (nResult == 2)
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		return nResult;
	}

	/**
	 * After a record was saved: the form shows the stored data. The scrolls read their rows again
	 * (their added and changed rows are now stored ones); with bAfterSave the lists, charts and
	 * combos of the form search again too.
	 */
	public void handlerSaveResult(boolean bAfterSave) {
		if (bAfterSave)
			executeSearchAction("");
		else
			executeInquiryAction(0);
	}

	private void showSaveFailure() {
		Toast.makeText(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_2),
				Toast.LENGTH_LONG).show();
	}

	// The form's save, with the key groups of the values the form has now and the statements a
	// form closed for it.
	private SaveAction getSaveAction() {
		if (m_objSaveAction == null) {
			m_objSaveAction = new SaveAction(m_objDoc, null, new ArrayList<Atom>());
			m_objSaveAction.initEndingAtomList();
		}
		m_objSaveAction.setDefaultKeyGroup(makeKeyGroups());
		if (s_strParentSaveQuery != null) {
			m_objSaveAction.applyParentSaveQuery(s_strParentSaveQuery);
			s_strParentSaveQuery = null;
		}
		return m_objSaveAction;
	}

	/**
	 * One group per table the form's DB I/O input atoms (those with an InputScndAttrib; the others
	 * only show data) save into, in table order; the atoms of a scroll make a group of their own
	 * after the page's group of the same table. The keys of a group are
	 * its load-field atoms (the first atom when it has none). A page group updates its record when
	 * the table has a row with the keys' values, else it inserts one; a scroll group's rows say
	 * themselves how they are saved.
	 */
	private ArrayList<DefaultKeyGroup> makeKeyGroups() {
		TreeMap<String, ArrayList<Atom>> mapGroup = new TreeMap<String, ArrayList<Atom>>();
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			if (!objAtom.isDBIO() || !(objAtom.getAttrib() instanceof InputScndAttrib) || objAtom.getDBMaster() == null
					|| objAtom.getDBInfo(DBMaster.INFO_TABLE, false).isEmpty())
				continue;
			String strKey = String.format("%05d/%s", (objAtom.getFieldIndex() >> 16) & 0xFFFF,
					objAtom.getScrollAtom() == null ? "" : objAtom.getScrollAtom().getVarName());
			ArrayList<Atom> alAtoms = mapGroup.get(strKey);
			if (alAtoms == null) {
				alAtoms = new ArrayList<Atom>();
				mapGroup.put(strKey, alAtoms);
			}
			alAtoms.add(objAtom);
		}

		ArrayList<DefaultKeyGroup> alGroups = new ArrayList<DefaultKeyGroup>();
		for (Map.Entry<String, ArrayList<Atom>> objGroup : mapGroup.entrySet()) {
			ArrayList<Atom> alKeys = new ArrayList<Atom>();
			for (Atom objAtom : objGroup.getValue()) {
				if (objAtom.isLoadField())
					alKeys.add(objAtom);
			}
			boolean bKeyed = !alKeys.isEmpty();
			if (!bKeyed)
				alKeys.add(objGroup.getValue().get(0));

			Atom objFirst = alKeys.get(0);
			String strTable = objFirst.getDBInfo(DBMaster.INFO_TABLE, false).trim();
			int nSaveType;
			if (objFirst.getScrollAtom() != null)
				nSaveType = DefaultKeyGroup.SAVE_UPDATE;
			else
				nSaveType = (bKeyed && hasRecord(strTable, alKeys)) ? DefaultKeyGroup.SAVE_UPDATE : DefaultKeyGroup.SAVE_INSERT;
			alGroups.add(new DefaultKeyGroup(strTable.substring(strTable.lastIndexOf('.') + 1), alKeys, nSaveType));
		}
		return alGroups;
	}

	// Whether the table has a row whose key fields have the values of the key atoms; false while a
	// key has no value yet, or when the table cannot be read.
	private boolean hasRecord(String strTable, ArrayList<Atom> alKeys) {
		StringBuilder sbWhere = new StringBuilder();
		String[] astrValue = new String[alKeys.size()];
		for (int i = 0; i < alKeys.size(); i++) {
			Atom objKey = alKeys.get(i);
			astrValue[i] = objKey.getValue();
			if (astrValue[i] == null || astrValue[i].trim().isEmpty())
				return false;
			sbWhere.append(i > 0 ? " AND " : "").append(objKey.getDBInfo(DBMaster.INFO_FIELD, false)).append(" = ?");
		}

		SQLModel objModel = m_objDoc.getSQLModel();
		int nDBIndex = Math.max(0, alKeys.get(0).getDBIndex());
		boolean bLocal = objModel.isLocalDB(nDBIndex);
		String strOwner = objModel.getStateManager(nDBIndex).getOwnerWithDBName(nDBIndex);
		if (!bLocal && strOwner != null && !strOwner.isEmpty() && strTable.indexOf('.') < 0)
			strTable = strOwner + "." + strTable;
		try {
			JBinDataTable objCount = DataService.executeOpenX("SELECT COUNT(*) FROM " + strTable + " WHERE " + sbWhere,
					astrValue, "20", nDBIndex, objModel.getModuleKey(nDBIndex), bLocal);
			return objCount.rowCount > 0 && objCount.rowData[0][0] != null
					&& Integer.parseInt(objCount.rowData[0][0].toString().trim()) > 0;
		} catch (PQRemoteException | PQDataServiceException | PQLocalDBException | PQSessionTimeOutException e) {
			Log.e(TAG, "record of " + strTable + " not looked up: " + e.getMessage());
			return false;
		}
	}

	// ---- searches --------------------------------------------------------------------------------

	/**
	 * Searches the atoms named in strRefVar (variable names, comma separated): a scroll reads its
	 * rows, a list its rows, a chart is drawn, a combo gets its options, a load field loads the
	 * record its value names (executeInquiryAction(0)). With no such atom every scroll, list,
	 * chart and combo of the form searches.
	 */
	public void executeSearchAction(String strRefVar) {
		if (m_objDoc.getSQLModel() == null)
			return;

		ArrayList<Atom> alTarget = new ArrayList<Atom>();
		boolean bLoad = false;
		if (strRefVar != null) {
			for (String strVarName : strRefVar.split(",")) {
				Atom objAtom = m_objDoc.getAtomByVarName(strVarName.trim());
				if (objAtom != null && objAtom.isLoadField() && objAtom.getScrollAtom() == null)
					bLoad = true;
				else if (objAtom != null)
					alTarget.add(objAtom);
			}
		}
		if (bLoad)
			executeInquiryAction(0);
		if (alTarget.isEmpty() && !bLoad)
			alTarget.addAll(m_objDoc.getAtomByOrder());

		ArrayList<String> alCombo = new ArrayList<String>();
		for (Atom objAtom : alTarget) {
			if (objAtom instanceof ExtensionScrollAtom)
				searchScroll((ExtensionScrollAtom) objAtom);
			else if (objAtom instanceof Browse) {
				BrowseActionParam objParam = new BrowseActionParam();
				objParam.setCursor(false);
				executeBrowseAction(objAtom.getVarName(), objParam);
			} else if (objAtom instanceof ChartAtom)
				executeChartAction(objAtom.getVarName());
			else if (objAtom instanceof Combo)
				alCombo.add(objAtom.getVarName());
		}
		if (!alCombo.isEmpty())
			new ComboAction(m_objDoc, alCombo).executeSearch();
	}

	// The scroll's select query with the condition its relation to the page's record gives, run
	// from the first row; the scroll keeps it for its next pages.
	private void searchScroll(ExtensionScrollAtom objScroll) {
		DBMaster objMaster = objScroll.getDBMaster();
		DocQueryMgr objQuery = (objMaster == null) ? null : objMaster.getAtSQLManager(3, objScroll.getSQLIndex());
		if (objQuery == null)
			return;

		String strWhere = objScroll.getExternalWhere(objScroll.getDBInfo(DBMaster.INFO_TABLE, false),
				(objScroll.getFieldIndex() >> 16) & 0xFFFF);
		objQuery.setModifyPartSQL(DocQueryMgr.PART_WHERE, true, strWhere);
		String strQuery = objQuery.toQuery(objMaster, 0, false, false);
		objQuery.setModifyPartSQL(DocQueryMgr.PART_WHERE, true, "");
		strQuery = SqlQueryLib.replaceAtomVarName(m_objDoc.getSQLModel().convertQuery(strQuery, objQuery.getDBIndex()), m_objDoc, false);
		objScroll.setQuery(strQuery);

		ExtensionScrollActionParam objParam = new ExtensionScrollActionParam();
		objParam.setQuery(strQuery);
		objParam.setCursor(false);
		executeExtensionScrollAction(objScroll, objParam);
	}

	/** Draws the chart strRefVar (the form's first chart when no atom has that name) from its query. */
	public void executeChartAction(String strRefVar) {
		new ChartAction(m_objDoc).executeSearch(strRefVar);
	}

	/**
	 * Draws the charts made from the rows of the atom strChartVar (a scroll, a board or a list, named by
	 * its variable or proper variable) from the rows it has.
	 */
	public void executeShowChart(String strChartVar) {
		JBinDataTable objTable = null;
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			if (!objAtom.getVarName().equals(strChartVar) && !objAtom.getAttrib().getProperVar().equals(strChartVar))
				continue;
			if (objAtom instanceof ExtensionScrollAtom)
				objTable = ((ExtensionScrollAtom) objAtom).getDataTable();
			else if (objAtom instanceof WebBoard)
				objTable = ((WebBoard) objAtom).getData();
			else if (objAtom instanceof Browse)
				objTable = ((Browse) objAtom).getDataTable();
			if (objTable != null)
				break;
		}
		if (objTable == null || objTable.rowCount == 0)
			return;

		for (ChartAtom objChart : m_objDoc.getChartAtomList()) {
			ChartAttrib objAttrib = (ChartAttrib) objChart.getAttrib();
			if (objAttrib.getChartDataType() != 0 && strChartVar.equals(objAttrib.getRefChartVar()))
				objChart.makeChart(objTable, null, false);
		}
	}

	/**
	 * Searches the list strVarName on a worker thread and hands the rows to it on the main thread.
	 * The param's conditions ({operator, browse variable, condition}, the first operator "") are
	 * added to the list's query; with its cursor flag the rows follow those the list has.
	 */
	public void executeBrowseAction(String strVarName, final BrowseActionParam objParam) {
		final Browse objBrowse = getBrowse(strVarName);
		final String strQuery = (objBrowse == null) ? null : makeBrowseQuery(objBrowse, objParam);
		if (strQuery == null)
			return;

		new Thread() {
			@Override
			public void run() {
				final JCursorDBTable objResult = fetchBrowseRows(objBrowse, strQuery, objParam);
				m_objMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (objResult != null)
							objBrowse.setSearchData(objResult, objParam.isCursor(), null);
					}
				});
			}
		}.start();
	}

	/** As executeBrowseAction, on the calling thread. */
	public void executeBrowseActionNoThread(String strVarName, BrowseActionParam objParam) {
		Browse objBrowse = getBrowse(strVarName);
		String strQuery = (objBrowse == null) ? null : makeBrowseQuery(objBrowse, objParam);
		if (strQuery == null)
			return;

		JCursorDBTable objResult = fetchBrowseRows(objBrowse, strQuery, objParam);
		if (objResult != null)
			objBrowse.setSearchData(objResult, objParam.isCursor(), null);
	}

	private Browse getBrowse(String strVarName) {
		Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
		return (objAtom instanceof Browse && m_objDoc.getSQLModel() != null) ? (Browse) objAtom : null;
	}

	// The list's query with the param's conditions, as its data source runs it; a board takes the
	// page it shows. null when the list has no query.
	private String makeBrowseQuery(Browse objBrowse, BrowseActionParam objParam) {
		DocQueryMgr objQuery = (DocQueryMgr) objBrowse.getQueryManager();
		if (objQuery == null)
			return null;

		StringBuilder sbWhere = new StringBuilder();
		if (objParam.getConditionWhere() != null) {
			for (String[] astrCondition : objParam.getConditionWhere()) {
				if (sbWhere.length() > 0)
					sbWhere.append(' ').append(astrCondition[0].isEmpty() ? "AND" : astrCondition[0]).append(' ');
				sbWhere.append('(').append(astrCondition[2]).append(')');
			}
		}
		objQuery.setModifyPartSQL(DocQueryMgr.PART_WHERE, true, sbWhere.toString());
		String strQuery = objQuery.toQuery(objBrowse.getDBMaster(), 0, false, false);
		objQuery.setModifyPartSQL(DocQueryMgr.PART_WHERE, true, "");
		strQuery = SqlQueryLib.replaceAtomVarName(m_objDoc.getSQLModel().convertQuery(strQuery, objQuery.getDBIndex()), m_objDoc, false);
		if (objBrowse instanceof WebBoard)
			strQuery = ((WebBoard) objBrowse).SearchEnablePage(strQuery);
		return strQuery;
	}

	// The rows of the list's query through the form's cursor of the list; null on an error, which
	// is logged (a session timeout asks the host to log in again).
	private JCursorDBTable fetchBrowseRows(Browse objBrowse, String strQuery, BrowseActionParam objParam) {
		DocQueryMgr objQuery = (DocQueryMgr) objBrowse.getQueryManager();
		SQLModel objModel = m_objDoc.getSQLModel();
		int nDBIndex = objQuery.getDBIndex();
		boolean bLocal = objModel.isLocalDB(nDBIndex);
		String strVarName = objBrowse.getVarName();
		if (!objParam.isCursor())
			m_objDoc.getCursorHandler().getNewCursorInfo(strVarName);
		try {
			DataService.setAtomInfo(strVarName);
			return DataService.executeCusor(strQuery, m_objDoc.getCursorHandler(), strVarName, objParam.isCursor() ? 1 : 0, 0,
					nDBIndex, objModel.getModuleKey(nDBIndex), bLocal ? "20" : new SearchAction(m_objDoc).getModelUID(), bLocal);
		} catch (PQSessionTimeOutException e) {
			m_objMainHandler.post(new Runnable() {
				@Override
				public void run() {
					m_objDoc.fireModelEvent(new ModelEvent(ActionManager.this, ModelEventType.LOGIN_AGAIN));
				}
			});
		} catch (PQRemoteException | PQDataServiceException | PQLocalDBException e) {
			Log.e(TAG, "search of " + strVarName + " failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Reads the images (and recordings) of the rows of scroll strScrollVar that its columns keep
	 * in fields of their own, after its rows were read. A scan whose field is text has its image
	 * from the row already. Runs on a worker thread.
	 */
	public void loadImageInquiryExtension(String strScrollVar) {
		Atom objAtom = m_objDoc.getAtomByVarName(strScrollVar);
		if (!(objAtom instanceof ExtensionScrollAtom) || m_objDoc.getSQLModel() == null)
			return;

		ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objAtom;
		DefaultAction objLoad = new DefaultAction(m_objDoc, m_objDoc.getSQLModel());
		for (Atom objColumn : objScroll.getBindedAtoms()) {
			boolean bImage = objColumn.isKindOf(PictureAtom.class)
					|| (objColumn.isKindOf(Scan.class) && !"char".equals(objColumn.getAttrib().getFieldTypeString()));
			if (!bImage)
				continue;
			for (int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++)
				objLoad.loadSaveExtensionEndingImage(objColumn, false, new Integer[] { nRow, nRow + 1 });
		}
	}
}
