/*
 * Runs the query behind a chart atom and hands the resulting table to that chart, or, for charts
 * whose data type is not 0, asks the document's action manager to show the chart named by the
 * attribute's reference variable. The public executeSearch(String) resolves the atom and stores
 * the chart and its attribute in fields. The private executeSearch() then reads those fields, so
 * it only works after the public overload has set them. Query failures show a short toast, and a
 * session timeout fires a LOGIN_AGAIN model event instead.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ChartAction  extends SearchAction {
	
	/**
	 * Both fields are assigned by executeSearch(String) just before the private executeSearch()
	 * reads them without null checks.
	 */
	ChartAtom m_objChart;
	ChartAttrib m_objAttr;
	
	public ChartAction(LightJDoc objDoc) {
		super(objDoc);
	}
	
	public void executeSearch(String strVarName) {
		// An unknown variable name falls back to the document's first chart atom; with no chart
		// atoms at all nothing is searched.
		Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
		if(objAtom == null) {
			ArrayList<ChartAtom> chartAtomList = m_objDoc.getChartAtomList();
			if(chartAtomList.size() > 0) { 
				objAtom = chartAtomList.get(0);
			} else {
				objAtom = null;
			}
		}
		// Nothing runs when no atom was found or the inherited SQL model is null, and atoms that
		// are not ChartAtom instances are ignored.
		if(objAtom != null && m_objSQLModel != null) {
			if(objAtom.isClassOf(ChartAtom.class)) {
				m_objChart = (ChartAtom)objAtom;
				m_objAttr = (ChartAttrib)m_objChart.getAttrib();
				// Data type 0 runs this chart's own query here; any other value delegates to the
				// action manager with the chart's reference variable.
				if(m_objAttr.getChartDataType() == 0) {
					executeSearch();
				} else {
					String strChartVar = ((ChartAttrib)objAtom.getAttrib()).getRefChartVar();
					m_objDoc.getActionManager().executeShowChart(strChartVar);
				}
			}
		}
	}
	
	private void executeSearch() {
		int nSQLIndex = m_objChart.getSQLIndex();
		DocQueryMgr objQueryMgr = m_objChart.getDBMaster().getAtSQLManager(4, nSQLIndex);
		int nDBIndex = objQueryMgr.getDBIndex();
		String strQuery;
		int sqlMode = objQueryMgr.getSqlMode();
		// SQL mode 5 sends the user-defined SQL text; every other mode generates the query from
		// the chart's DB master. Both results then pass through getPreProcessedQuery for the same
		// DB index.
		if (sqlMode == 5) {
			strQuery = objQueryMgr.getUserDefineSQL();
		} else {
			strQuery = objQueryMgr.toQuery(m_objChart.getDBMaster(), 0, false, false, false);
		}
		strQuery = getPreProcessedQuery(strQuery, nDBIndex);
		// Module key and local flag come from the query manager's DB index, so the request goes to
		// the database the query was built for.
		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);
		try {
			JBinDataTable objTable = DataService.executeOpenX(strQuery, "44", nDBIndex, strModuleKey, bLocal);
			// A null table is ignored and leaves the chart as it was; otherwise makeChart receives
			// the table and the query's select-atom list.
			if(objTable != null)
				handleResult(objTable, objQueryMgr.getSelectAtomList());
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}
	}
	
	private void handleResult(JBinDataTable t, String [] selectAtomList) {
		m_objChart.makeChart(t, selectAtomList, false);
	}
}
