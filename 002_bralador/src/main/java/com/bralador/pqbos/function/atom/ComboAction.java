/*
 * Loads option lists for every combo named in the variable list given at construction. For each
 * name that resolves to a Combo with a query manager, getQuery builds the SQL by generating it,
 * converting it for the target database and applying replaceQuery with the local-DB flag.
 * DataService.executeOpenX runs that SQL. A non-null result goes straight to the combo, or, when
 * the combo sits inside a scroll atom, to setScrollOptionList, which fills the combo view of each
 * page row and stores the table on the combo's attribute. A failed query shows a toast, or fires
 * LOGIN_AGAIN on session timeout, and the loop moves on to the next name.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ComboAction extends SearchAction {
	//콤보 조회에 필요한 변수 리스트
	private ArrayList<String> m_alComblVarList;

	public ComboAction(LightJDoc objDoc, ArrayList<String> arrayList) {
		super(objDoc);
		m_alComblVarList = arrayList;
	}
	
	public void executeSearch() {
		// Names that don't resolve, resolve to a non-Combo atom, or have no query manager are
		// skipped without any message.
		int nSize = m_alComblVarList.size();
		
		for(int i = 0; i < nSize; i++) {
			String varname = m_alComblVarList.get(i);
			Atom objAtom = m_objDoc.getAtomByVarName(varname);
			if(objAtom != null) {
				if(objAtom.isClassOf(Combo.class)) {
					Combo objCombo = (Combo)objAtom;
					DocQueryMgr objQueryMgr = objCombo.getDBMaster().getAtSQLManager(4, objCombo.getSQLIndex());
					if(objQueryMgr != null) {
						String strQuery = getQuery(objCombo, objQueryMgr);
						// An empty query string skips execution for this combo entirely.
						if(!"".equals(strQuery)) {
							JBinDataTable objTable = null;
							int nDBIndex = objQueryMgr.getDBIndex();
							String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
							boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);
							try {
								objTable = DataService.executeOpenX(strQuery, "24", nDBIndex, strModuleKey, bLocal);
							} catch (PQRemoteException e) {
								Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
							} catch (PQDataServiceException e) {
								Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
							} catch (PQLocalDBException e) {
								Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
							} catch(PQSessionTimeOutException e){
								// Each combo whose query times out fires its own LOGIN_AGAIN
								// event. objTable stays null afterwards, so that combo's options
								// are left untouched.
								m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
							}
							//옵션 리스트 설정
							if(objTable != null) {
								// A combo inside a scroll atom gets its options through its row
								// views instead of setOptionList.
								if(objCombo.getScrollAtom() == null)
									objCombo.setOptionList(objTable);
								else
									setScrollOptionList(objCombo, objTable);
							}
						}
					}
				}
			}
		}
	}
	
	// scroll 콤보 일 경우
	private void setScrollOptionList(Combo objCombo, JBinDataTable objTable) {
		try {
			Scrollable objScrollAtom = objCombo.getScrollAtom();
			// Extension scroll containers skip the per-row update and only get the table stored as
			// DB memory below. Other scrollables update one combo view per page row. For example,
			// a page row count of 10 fills rows 0 through 9.
			if(!(objScrollAtom instanceof ExtensionScrollAtom)) {
				int nPageRow = ((ScrollAttrib) objScrollAtom.getAttrib()).getPageRow();
				ComboofAtom comboAtom;
				for(int nRow = 0; nRow < nPageRow; nRow++) {
					comboAtom = (ComboofAtom)objScrollAtom.getView(nRow, objCombo.getAttrib().getProperVar());
					comboAtom.setOptionList(objTable, comboAtom);
				}
			}
			
			ComboAttrib objAttr = (ComboAttrib)objCombo.getAttrib();
			objAttr.setDBMemory(objTable);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getQuery(Combo objCombo, DocQueryMgr objQueryMgr) {
		String strQuery;
		strQuery = objQueryMgr.toQuery(objCombo.getDBMaster(), 3, false, false);
		
		int nDBIndex = objQueryMgr.getDBIndex();
		// The generated SQL is first converted for the target database, then passed through
		// replaceQuery with the local-DB flag. The result may be empty, which executeSearch treats
		// as nothing to run.
		strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex);
		
		boolean bProc = m_objSQLModel.isLocalDB(nDBIndex);
		strQuery = replaceQuery(strQuery, bProc, nDBIndex);
		
		return strQuery;
	}
}
