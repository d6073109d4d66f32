/*
 * Runs an extension scroll atom's query on a worker thread and applies the result back on the
 * thread that started the search. executeSearch(atom, param) stores the parameter, falls back to
 * the document's first extension scroll atom, and records the rows per fetch. executeSearch(Atom)
 * clears the shared result, starts threadSearch and then resets the query manager's where,
 * group-by and order-by parts. These resets happen immediately, not after the fetch finishes. The
 * worker calls executeDBIO, packs the table or an error code into a Message and posts it. The
 * Handler reports errors, passes the table through resultProc to handleResult, which fills the
 * atom and its dependent charts, and finally starts a thread that loads images. m_objResultTable
 * is shared between the worker and the Handler.
 */
package com.bralador.pqbos.function.atom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtensionScrollAction extends SearchAction {
	protected ExtensionScrollAtom m_objExtensionScrollAtom;
	
	protected ExtensionScrollActionParam m_objExtensionParam;
	
	protected int m_nDBIndex;
	
	/**
	 * Rows requested per cursor fetch, taken from the atom's ExtensionScrollAttrib when the search
	 * starts.
	 */
	protected int m_nCursorSize;
	
	/**
	 * Written by the worker thread and read by the Handler as a fallback when the posted message
	 * carries no table.
	 */
	private JCursorDBTable m_objResultTable = null;
	
	private LightJDoc m_objDoc;
		
	private boolean m_bThreadSearch = true;

	public ExtensionScrollAction(LightJDoc objDoc) {
		super(objDoc);
		m_objDoc = objDoc;
	}
	
	/**
	 * 
	 * @param objAtom 확장형 스크롤 Atom
	 * @param objParam ExtensionScrollActionParam 클래스
	 */
	public void executeSearch(ExtensionScrollAtom objAtom, ExtensionScrollActionParam objParam) {
		m_objExtensionParam = objParam;
		// A null atom falls back to the document's first extension scroll atom; if there is none,
		// nothing is searched.
		if(objAtom == null) {
			objAtom = (ExtensionScrollAtom) m_objDoc.getFirstExtensionScrollAtom(ExtensionScrollAtom.class);
		}
		if(objAtom != null) {
			if(objAtom instanceof ExtensionScrollAtom) {
				m_objExtensionScrollAtom = objAtom;
				m_nCursorSize = ((ExtensionScrollAttrib)m_objExtensionScrollAtom.getAttrib()).getCursorSize();
				executeSearch(objAtom);
			}
		}
	}
	
	protected void executeSearch(Atom objAtom) {
		boolean bCursor = m_objExtensionParam.isCursor();
		
		int nSQLIndex = objAtom.getSQLIndex();
		DocQueryMgr objQueryMgr = objAtom.getDBMaster().getAtSQLManager(3, nSQLIndex);
		
		if(objQueryMgr != null) {
			int nDBIndex = objQueryMgr.getDBIndex();
			m_nDBIndex = nDBIndex;
			
			if(true == bCursor) {
				m_objExtensionScrollAtom.isChangedCondition();
			}
			
			// Cleared before each search so the Handler's fallback cannot pick up the table from
			// an earlier search.
			m_objResultTable = null;
			String strQuery = m_objExtensionParam.getQuery();
			
			// threadSearch returns as soon as the worker starts, so the part resets below run
			// before the result arrives.
			threadSearch(strQuery, objAtom.getVarName(), nDBIndex);
			
			objQueryMgr.setModifyPartSQL(DocQueryMgr.PART_WHERE, true, "");
			objQueryMgr.setModifyPartSQL(DocQueryMgr.PART_GROUP_BY, true, "");
			objQueryMgr.setModifyPartSQL(DocQueryMgr.PART_ORDER_BY, true, "");
		}
	}
	
	/**
	 * Static, so it is shared by all instances; each executeDBIO call overwrites it with its own
	 * start time.
	 */
	public static long s_lSearchStartTime;
	protected void threadSearch(final String strQuery, final String strVarName, final int nDBIndex) {
		// 조회 결과를 UI 스레드에서 처리
		final Handler objHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String obj = (String) msg.obj;
				// The worker's codes are 0 for success, 1 for a remote error, 2 for a data-service
				// error, 3 for a local-DB error and 4 for a session timeout. Code 1 uses a short
				// toast, codes 2 and 3 a long one.
				if (msg.what != 0) {
					if (1 == msg.what) {
						Toast.makeText(m_objDoc.getActivityCtx(), obj, Toast.LENGTH_SHORT).show();
					} else if (2 == msg.what) {
						Toast.makeText(m_objDoc.getActivityCtx(), obj, Toast.LENGTH_LONG).show();
					} else if (3 == msg.what) {
						Toast.makeText(m_objDoc.getActivityCtx(), obj, Toast.LENGTH_LONG).show();
					} else if (4 == msg.what) {
						m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
					}
				}
				
				// The atom is looked up again by variable name when the message arrives, not
				// captured when the search started.
				final ExtensionScrollAtom objAtom = (ExtensionScrollAtom) m_objDoc.getAtomByVarName(strVarName);
				
				try {
					JCursorDBTable table1;
					Bundle b = msg.getData();
					CursorData cursorData = (CursorData)b.getSerializable("keyData");
					// On an error the message has no keyData, so cursorData is null. The call then
					// falls back to m_objResultTable, which the worker set to null, and
					// handleResult still runs with a null table.
					table1 = (cursorData != null) ? cursorData.getData() : null;
					if(table1 != null)
						resultProc(objAtom, table1, strQuery);
					else
						resultProc(objAtom,m_objResultTable, strQuery);
					
					
					// Image loading runs on its own thread after the result is applied, and its
					// exceptions are only printed.
					Thread objImageThread = new Thread(){
						@Override
						public void run() {
							try {
								objAtom.getDocument().getActionManager().loadImageInquiryExtension(strVarName);
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					};
					objImageThread.start();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		
		Thread threadTask = new Thread() {
			public void run() {
				Message m = new Message();
				m.what = 0;
				m.obj = "";
				try {
					m_objResultTable = executeDBIO(strQuery, strVarName, nDBIndex);
					Bundle b = new Bundle();
					CursorData cursorData = new CursorData(m_objResultTable);
					// Stores the cursor handler's current position for this variable alongside the
					// table; the Handler here does not read it.
					cursorData.setCurrentCursorSize(m_objCursorHandler.getCursorInfo(strVarName).getCursorPosition() );
					b.putSerializable("keyData", cursorData);
					m.setData(b);
				} catch (PQRemoteException e) {
					m_objResultTable = null;
					m.what = 1;
					m.obj = e.getMessage();
				} catch (PQDataServiceException e) {
					m_objResultTable = null;
					m.what = 2;
					m.obj = e.getMessage();
				} catch (PQLocalDBException e) {
					m_objResultTable = null;
					m.what = 3;
					m.obj = e.getMessage();
				} catch (PQSessionTimeOutException e) {
					m_objResultTable = null;
					m.what = 4;
					m.obj = e.getMessage();
				}
				objHandler.sendMessage(m);
			}
		};
		threadTask.start();
	}
	
	protected JCursorDBTable executeDBIO(String strQuery, String strVarName, int nDBIndex) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		s_lSearchStartTime = System.currentTimeMillis();
		JCursorDBTable objExDBModelTable = new JCursorDBTable();
		
		int nNumOfRows = m_nCursorSize;
		
		// Without an SQL model no query runs and null is returned, which the Handler later
		// receives as a missing table.
		if (m_objSQLModel == null) {
			return null;
		}
		
		boolean bProc = m_objSQLModel.isLocalDB(nDBIndex);
		
		CursorHandler objCursorHandler = m_objDoc.getCursorHandler();
		boolean bCursor = m_objExtensionParam.isCursor();
		CursorInfo cursorInfo = null;
		int nTranRemand = 0;
		
		// In cursor mode, a changed condition restarts from position 0 with nTranRemand 0. An
		// unchanged condition passes nTranRemand 1 to continue the existing cursor. Outside cursor
		// mode a fresh cursor info is created.
		if (bCursor==true) {
			cursorInfo = objCursorHandler.getCursorInfo(strVarName);
			if(m_objExtensionScrollAtom.isChangedCondition()){
				cursorInfo.setCursorRemain(false);
				cursorInfo.setCursorPosition(0);
				nTranRemand = 0;
			}
			else{
				nTranRemand = 1;
			}
		} else{
			cursorInfo = objCursorHandler.getNewCursorInfo(strVarName);
		}
		try {
			String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
			// A query starting with "EXEC" runs as a procedure, and its result is placed into
			// TABLE of the fresh JCursorDBTable. Any other query is a cursor fetch of nNumOfRows
			// rows.
			if(strQuery.startsWith("EXEC")){
				objExDBModelTable.TABLE = DataService.executeProcedure(strQuery, null, nDBIndex, strModuleKey, "19"); 
			} else{
				DataService.setAtomInfo(strVarName);
				
				String strUID = "20";
				// Local databases use the fixed UID "20"; remote ones use getModelUID(). Either
				// value is recorded on the cursor info before the fetch.
				if(!bProc)
					strUID =  getModelUID();
				cursorInfo.setModelUID(strUID);
				objExDBModelTable = DataService.executeCusor(strQuery, m_objCursorHandler, strVarName, nTranRemand, nNumOfRows, nDBIndex, strModuleKey, strUID, bProc);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(null != cursorInfo) {
			if(objExDBModelTable != null) {
				boolean bRemain = objExDBModelTable.CURSOR_REMAIN;
				// The cursor is handed back together with the result's CURSOR_REMAIN flag.
				m_objCursorHandler.returnCursor(strVarName, bRemain);
			}
		}
		return objExDBModelTable;
	}
	
	/**
	 * Uses the same query-manager lookup as executeSearch(Atom); if no manager is found, the
	 * result is never applied.
	 */
	private void resultProc(ExtensionScrollAtom objAtom, JCursorDBTable objTable, String strQuery) {
		int nSQLIndex = objAtom.getSQLIndex();
		DocQueryMgr objQueryMgr = objAtom.getDBMaster().getAtSQLManager(3, nSQLIndex);
		
		if(objQueryMgr != null) {
			handleResult(objAtom, objTable, objQueryMgr.getSelectAtomList());
		}
	}
	
	public void handleResult(ExtensionScrollAtom objAtom, JCursorDBTable objTable, String [] selectAtomList) {
		// A null table falls back to the shared result field, which is also null after an error.
		if(objTable == null)
			objTable = m_objResultTable;
		
		objAtom.setDataTable(objTable, m_objExtensionParam.isCursor(), selectAtomList);
		
		ArrayList<ChartAtom> chartAtomList = m_objDoc.getChartAtomList();
		// Charts are rebuilt only when the table has at least one row. Only charts whose reference
		// variable equals this atom's proper variable and whose data type is 1 are rebuilt; for
		// example, a matching chart of type 0 is skipped.
		if(chartAtomList.size() > 0 && objTable != null && objTable.TABLE != null && objTable.TABLE.rowCount > 0) {
			for(ChartAtom chartAtom : chartAtomList) {
				String strVar = objAtom.getAttrib().getProperVar();
				if(strVar.equals(((ChartAttrib)chartAtom.getAttrib()).getRefChartVar())) {
					if(1 != ((ChartAttrib)chartAtom.getAttrib()).getChartDataType())
						continue;
					
					chartAtom.makeChart(objTable.TABLE, null, false);
				}
			}
		}
		
		// After every result the parameter's cursor flag is cleared. Reusing the parameter without
		// setCursor(true) therefore starts a new cursor rather than continuing.
		m_objExtensionParam.setCursor(false);
		
		// The memory popup and scroll operation depend on the shared field, not on objTable, and
		// run only when it holds rows.
		if(m_objResultTable == null || m_objResultTable.TABLE == null || m_objResultTable.TABLE.rowData.length == 0)
			; // 검색된결과가 없습니다
		else {
			int nSQLIndex = objAtom.getSQLIndex();
			DocQueryMgr objQueryMgr = objAtom.getDBMaster().getAtSQLManager(3, nSQLIndex);
		
			objAtom.executeMemoryPopup(objQueryMgr.getSelectAtomList());
			
			if(objAtom.hasScrollOperation())
				m_objDoc.executeScrollOperation(objAtom);
		}
	}
	
	public void setCursor(boolean bCursor) {
		m_objExtensionParam.setCursor(bCursor);
	}
	
	/**
	 * Wraps the table in a Serializable so it can travel in the message's Bundle under "keyData".
	 */
	public class CursorData implements Serializable{
		private JCursorDBTable data;
		private int currentCursorSize = 0;
		public CursorData(JCursorDBTable data){
			this.data = data;
		}
		public JCursorDBTable getData() {
			return data;
		}
		public void setData(JCursorDBTable data) {
			this.data = data;
		}
		public int getCurrentCursorSize() {
			return currentCursorSize;
		}
		public void setCurrentCursorSize(int currentCursorSize) {
			this.currentCursorSize = currentCursorSize;
		}
		
	}
}
