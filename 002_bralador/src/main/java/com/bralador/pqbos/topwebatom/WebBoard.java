/*
 * Implements a paged list board on top of Browse. createControl builds the WebBoardofAtom view and
 * its page and reference query helpers, and createWindowAtom then adds the header, index bar and
 * event listeners, so most other methods need both to have run. Script calls enter through action,
 * getProperty and setProperty, which read rows, columns, cells and selections from the board's
 * list view. A load goes through BrowseStart or OnSearchControlSearchClick, and SearchEnablePage
 * can rewrite its SQL into one page using PageQueryEx. setSearchData then fills the list. Paging,
 * sorting, column visibility and row clicks reload or redraw that list and raise document script
 * actions.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.control.ColumnHeader;
import com.bralador.pqbos.topatom.control.ColumnItemView;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.control.MultiTableRow;
import com.bralador.pqbos.topatom.control.search.BrowseReportPopup;
import com.bralador.pqbos.topatom.control.search.BrowseVisibleDialog;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqbos.topwebatom.data.ColumnParameter;
import com.bralador.pqbos.topwebatom.data.PageQueryEx;
import com.bralador.pqbos.topwebatom.data.ReferenceQuery;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ScrollType through getScrollTypeRect, a plain hit test against a rectangle;
 * everything else extends Browse.
 */
public class WebBoard extends Browse implements ScrollType{

	/**
	 * Built by setBrowseEventListener and handed to the list view at the end of createWindowAtom;
	 * every board event reaches browseEventHandlerOccured through it.
	 */
	private BrowseEventListener m_eventBrowseListener;
	/**
	 * Stays null until createControl runs; public entry points test for null and return 7, -1 or
	 * nothing, while layout and click handlers assume it is already set.
	 */
	private WebBoardofAtom m_wndBoard;
	
	/**
	 * Receives the primary, reply, depth and order-by fields in SetBoardAttributeEx, then counts
	 * records and builds the page SQL in SearchEnablePage.
	 */
	private PageQueryEx m_pPageQueryEx; // Search Utility
	/**
	 * Created in createControl from the document; UpdateReferenceCount recreates it from this atom
	 * if it is null, or attaches this atom if it has none.
	 */
	private ReferenceQuery m_pReferenceQuery = null;
	/**
	 * Holds three strings when set: operator, browse variable and SQL expression.
	 * OnSearchControlSearchClick sets it and clears it to null for an empty search. BrowseStart
	 * reuses it, so a search filter stays in force while paging.
	 */
	private String[] arRowQuery; // where-condition query array
	
	/**
	 * The fixed-column layout and its params are set together by setFixedLayoutAndParams;
	 * resetLayout touches the params only when the layout is not null.
	 */
	private LinearLayout fixedColoumn;
	private RelativeLayout.LayoutParams fixedParmas;
	private ColumnHeader m_columnHeader;
	private RelativeLayout.LayoutParams objParam;
	/**
	 * The raw table from the most recent setSearchData, appended chunks included; getData returns
	 * it as is.
	 */
	private JBinDataTable objectData;
	
	/**
	 * True except while LoadPageEvent runs BrowseStart. While false, BrowseStart keeps the current
	 * page and SearchEnablePage recounts only when the record count changed.
	 */
	private boolean m_bRefresh = true;
	private String m_strRefPage = "";
	
	protected ColumnParameter m_pSelectColumnParameter = null;
	
	private boolean m_bChangedCondition = false;
	
	@Override
	public void serialize(CArchiveX archive) throws PQSerializeException {
		super.serialize(archive);
	}

	/**
	 * Order matters: the query helpers need m_objDoc, and setAutoWrapHeaderControl uses the board
	 * view built just before it.
	 */
	@Override
	protected View createControl(Context context) {
		mContext = context;
		WebBoardAttrib objAttr = (WebBoardAttrib)m_pAttrib;
		m_pPageQueryEx = new PageQueryEx(m_objDoc);
		m_pReferenceQuery = new ReferenceQuery(this.m_objDoc);
		m_wndBoard = new WebBoardofAtom(context, this);
		m_wndBoard.setEventListener();
		init();
		setAutoWrapHeaderControl();
		return m_wndBoard;
	}

	/**
	 * Does nothing until createControl has built the board. SetBoardAttributeEx is the step that
	 * gives PageQueryEx the fields that SearchEnablePage later uses.
	 */
	public void InitRunmode(int nRunMode) {
		WebBoardAttrib objAttr = (WebBoardAttrib)m_pAttrib;

		if(m_wndBoard != null) {
			SetBoardAttribute();
			SetBoardAttributeEx();
			SetPictureAttribute();
		}
	}
	
	@Override
	public void resetLayout(boolean bAtomScale) {
		super.resetLayout(bAtomScale);

		WebBoardAttrib objBrowseAttr = (WebBoardAttrib)getAttrib();

		// Scaled rectangle; with any border style it shrinks by one pixel per side, so
		// (0,0,200,100) becomes (1,1,199,99) with width 198.
		Rect m_rect = GraphicLib.getScaleRect(getRect());

		if(objBrowseAttr.getBorderStyle() != 0) {
			m_rect.inset(1, 1);
		}
		
		m_wndBoard.getBrowseListView().resetLayout(objBrowseAttr, m_rect);
		// Auto-sizable boards stretch the header to the inner width and keep the table at least
		// one pixel narrower, 197 in the example above.
		if(objBrowseAttr.isAutoSizable()) {
			m_wndBoard.getBrowseListView().getColumnHeader().setColumnHeaderWidth(m_rect.width());
			m_wndBoard.getBrowseListView().getTableLayout().setMinimumWidth(m_rect.width()-1);
		}
		
		// m_columnHeader must already be set by setColumnLayoutAndPaams, since this test runs
		// outside the try. When the header has moved from the left edge, its left and top margins
		// go back to zero, or only the start margin when there is no top margin. The fixed column
		// is reset the same way.
		if((m_columnHeader.getLayoutParams() instanceof FrameLayout.LayoutParams) &&
				((m_columnHeader.getLeft() > 0)	|| (((FrameLayout.LayoutParams)m_columnHeader.getLayoutParams()).getMarginStart() > 0))) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_columnHeader.getLayoutParams();
			
			if(params.topMargin > 0) {
				params.setMargins(0, 0, params.rightMargin, params.bottomMargin);
			} else {
				params.setMarginStart(0);
			}
			m_columnHeader.setLayoutParams(params);
			if(fixedColoumn != null) {
				if(fixedParmas.topMargin > 0) {
					fixedParmas.setMargins(0, 0, fixedParmas.rightMargin, fixedParmas.bottomMargin);
				} else {
					fixedParmas.setMarginStart(0);
				}
				fixedColoumn.setLayoutParams(fixedParmas);
			}
		} else {
			// Covers header params that are not FrameLayout params by casting to RelativeLayout
			// params; a failed cast or missing params is only logged and the layout stays as it
			// was.
			try {
				if((m_columnHeader.getLeft() > 0) || (((RelativeLayout.LayoutParams)m_columnHeader.getLayoutParams()).getMarginStart() > 0)) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_columnHeader.getLayoutParams();
					
					if(params.topMargin > 0) {
						params.setMargins(0, 0, params.rightMargin, params.bottomMargin);
					} else {
						params.setMarginStart(0);
					}
					m_columnHeader.setLayoutParams(params);
					if(fixedColoumn != null) {
						if(fixedParmas.topMargin > 0) {
							fixedParmas.setMargins(0, 0, fixedParmas.rightMargin, fixedParmas.bottomMargin);
						} else {
							fixedParmas.setMarginStart(0);
						}
						fixedColoumn.setLayoutParams(fixedParmas);
					}
				}
			} catch (Exception e) {
				Log.e("WebBoard", "CannotSet Layout Params in reset");
			}
		}
	}
	
	/**
	 * Uses the same inset rectangle as resetLayout, so the index bar and header line up with the
	 * list inside the border.
	 */
	@Override
	public void createWindowAtom(Context mContext, ViewGroup parent) {
		super.createWindowAtom(mContext, parent);
		Rect m_rect = GraphicLib.getScaleRect(getRect());
		WebBoardAttrib objBrowseAttr = (WebBoardAttrib)getAttrib();
		
		if(objBrowseAttr.getBorderStyle() != 0) {
			m_rect.inset(1, 1);
		}

		if(objBrowseAttr.isIndexScrollBar()) {			
			m_wndBoard.getBrowseListView().createIndexScrollBar(mContext, parent, m_rect);
		}

		m_wndBoard.getBrowseListView().createColumnHeader(mContext, parent, m_rect, (BrowseAttrib)getAttrib());
		
		if(m_objBrowseAttr.getIsHeaderHidden()) {
			ColumnHeader columnHeader = m_wndBoard.getBrowseListView().getColumnHeader();
			if(columnHeader != null) {			
				setVisibility(columnHeader, false);
			}
		}
		
		// The browse listener must be created here before it is given to the list view; if the
		// order were reversed, the list view would receive null and board events would be lost.
		m_wndBoard.initLayout();
		setBrowseEventListener();
		setReportEventListener();
		m_wndBoard.getBrowseListView().setBrowseEventListener(m_eventBrowseListener);
	}

	/**
	 * A script exception from the parent is returned as code 3 instead of being thrown.
	 */
	@Override
	public int setProperty(int dispID, CVariantX[] args, CVariantX result) {
		try {
			return super.setProperty(dispID, args, result);
		} catch (PQScriptException e) {
			return 3;
		}
	}
	
	/**
	 * dispIDs 44 to 48 are handled exactly like 373 to 377. 67 and 238 go to the next page block
	 * and 68 and 237 to the previous one; each sets the result to 0 first and returns 0 after the
	 * break. Any other id goes to Browse, with a script exception returned as 3.
	 */
	@Override
	public int action(int dispID, CVariantX[] args, CVariantX result) {
		switch(dispID) {
			case 44:
				return raw_SelectAction(373, args, result);
			
			case 45:
				return raw_SelectAction(374, args, result);

			case 46:
				return raw_SelectAction(375, args, result);
				
			case 47:
				return raw_SelectAction(376, args, result);

			case 48:
				return raw_SelectAction(377, args, result);

			// page navigation
			case 67:
				result.setValue(0);
				GoNextPage();
				break;
				
			case 68:
				result.setValue(0);
				GoPrevPage();
				break;

			case 237:
				result.setValue(0);
				GoPrevPage();
				break;

			case 238:
				result.setValue(0);
				GoNextPage();
				break;

			case 373:
				return raw_SelectAction(373, args, result);
			case 374:
				return raw_SelectAction(374, args, result); 
			case 375:
				return raw_SelectAction(375, args, result); 
			case 376:
				return raw_SelectAction(376, args, result);
			case 377:
				return raw_SelectAction(377, args, result);
				
			default:
	    		try {
	    			return super.action(dispID, args, result);
	    		} catch (PQScriptException e) {
	    			return 3;
	    		}
		}
		return 0;
	}
	
	/**
	 * Only ids 0 and 203 (value) and 45/374 and 46/375 (selection) are handled here; every other
	 * id, including 44, 47 and 48, goes to the parent.
	 */
	@Override
	public int getProperty(int dispID, CVariantX[] args, CVariantX result) {
		
		try {
			switch (dispID) {
				case 0 :
				case 203 :
					return get_Value(args, result);
				case 45 :
				case 374 :
					return raw_SelectAction(374, args, result);
				case 46 :
				case 375 :
					return raw_SelectAction(375, args, result);
				default :
					return super.getProperty(dispID, args, result);
			}
		} catch (PQScriptException e) {
			return 3;
		}
	}

	/**
	 * args[0] holds the number of arguments that follow. Integers are row or column indexes, and a
	 * string is a column name in either position, so [2, "NAME", 3] means row getRealIndex(3) and
	 * column NAME. Any other combination, such as one string, leaves both at -1 and returns the
	 * whole table.
	 */
	@Override
	public int get_Value(CVariantX[] args, CVariantX result){
		try {
			// The result starts as an empty string, so index pairs matching no branch below, for
			// example row -2 with column -1, return 0 with "".
			result.setValue("");
			if(m_wndBoard == null) {
				return 7;
			}
			
			int nCount = 0;
			if(args != null) {
				nCount = args[0].toInt();
			}
			
			// argument types: 1 = integer, 3 = string
			int nRow = -1;
			int nCol = -1;
			if(nCount == 1 && args[1].getType() == 1) {
				nRow = getRealIndex(args[1].toInt());
			} else if(nCount == 2 && args[1].getType() == 1 && args[2].getType() == 1) {
				nRow = getRealIndex(args[1].toInt());
				nCol = getRealIndex(args[2].toInt());
			} else if(nCount == 2 && args[1].getType() == 3 && args[2].getType() == 1) {
				nRow = getRealIndex(args[2].toInt());
				nCol = getColIDFromName(args[1].toStringX());
			} else if(nCount == 2 && args[1].getType() == 1 && args[2].getType() == 3) {
				nRow = getRealIndex(args[1].toInt());
				nCol = getColIDFromName(args[2].toStringX());
			}
			
			if(-1 == nRow && -1 == nCol) { //Table
				try {
					// Copies every row currently in the list view, not the last query table, into
					// a fresh table with the board's column layout.
					JBinDataTable objTable = makeDataTable(false);
					int nTotal = m_wndBoard.getBrowseListView().getRowSize();
					objTable.rowCount = nTotal;
					objTable.rowData = new String[nTotal][];
					for (int i = 0; i < nTotal; i++) {
						objTable.rowData[i] = m_wndBoard.getBrowseListView().getRowValue(i);
					}
					
					result.setValue(new CDataTableServer(getDocument(), objTable, nTotal, getDocument().isEBLSource()));
				}catch(Exception e) {
					e.printStackTrace();
					return 7;
				}
			} else if(0 <= nRow && -1 == nCol) { //Row
				// Builds the same full table but returns a row server pointing at nRow, with a map
				// from each browse variable to its database field so the row can be addressed by
				// either name.
				JBinDataTable objTable = makeDataTable(false);
				int nTotal = m_wndBoard.getBrowseListView().getRowSize();
				objTable.rowCount = nTotal;
				objTable.rowData = new String[nTotal][];
				for (int i = 0; i < nTotal; i++) {
					objTable.rowData[i] =  m_wndBoard.getBrowseListView().getRowValue(i);
				}
				
				CDataRowServer mdbRow = new CDataRowServer(getDocument(), objTable, nRow, getDocument().isEBLSource());
				
				CObArray objBrowseAtomArray = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
				HashMap<String, String> objHashMap = new HashMap<String, String>();
				for(int i=0; i<objBrowseAtomArray.getCount(); i++) {
					BrowseAtom objAtom = (BrowseAtom)objBrowseAtomArray.get(i);
					objHashMap.put(objAtom.getBrowseVar(), objAtom.getField());
				}
				mdbRow.setNameInfo(objHashMap);
				
				result.setValue(mdbRow);
			} else if(-1 == nRow && nCol >= 0) { //Column
				// GetColumnData is called with a throwaway array; it returns true whenever the
				// board exists, and the values come from getValue for every row, selected or not.
				CStringArray objColumData = new CStringArray();
				if(GetColumnData(nCol, new CStringArray(), false)) {
					int nCount1 = m_wndBoard.getBrowseListView().getRowSize();
					for(int i=0; i<nCount1; i++) {
						String strColumData = m_wndBoard.getBrowseListView().getValue(i, nCol);
					
						objColumData.add(strColumData);
					}
					result.setValue(objColumData);
				}
			} else if(nRow >= 0 && nCol >= 0) { //Cell
				// A cell that yields no variant leaves the empty-string result in place.
				CVariantX strValue = getCellVaraint(nRow, nCol);
				if(strValue != null){
					result.setValue(strValue);
				}
			}
			return 0;
		}catch(Exception e) {
			e.printStackTrace();
			return 7;
		}
	}
	
	@Override
	public int raw_SelectAction(int actionID, CVariantX[] args, CVariantX result) {
		// The result starts at 0, so an unknown return type inside a known action still returns 0
		// with value 0.
		result.setValue(0);
		
		if(m_wndBoard == null) {
			return 7;
		}
		
		// args[0] is the count of the arguments after it; when it is 0, every type and column
		// argument takes its default.
		int nCount = 0;
		if(args != null) {
			nCount = args[0].toInt();
		}
		
		// return types: 1160 = selected row, 1161 = checked rows, 1162 = selected rows
		int nIndType = 1160;
		
        switch(actionID){
			// With no arguments, or with 1160, the count of selected rows is returned; any other
			// type value returns the count of checked rows, so [1, 1161] counts checked rows.
			case 373 :
			{
				// row whose check value is 'true' or window selected row
		        if(nIndType == (nCount > 0 ? args[1].toInt() : nIndType))
		        {	        	 
		        	result.setValue(m_wndBoard.getBrowseListView().getSelectRows().length);
		        }
		        else
		        {		        	
		        	ArrayList<Integer> arSelectRow = m_wndBoard.getBrowseListView().getAllCheckedRow();
			        result.setValue(arSelectRow.size());
		        }
			}
			break;
		
			case 374 :
			{
				// Type of Select Row
		        int iRetType = ( nCount > 0 ) ? args[1].toInt() : 1160;

		        int iColIndex = (1 < nCount) ? args[2].toInt() : 0;
		        iColIndex = getRealIndex(iColIndex);

		        // 1160 returns one index, the current selection after getRealReturnIndex; 1161 and
		        // 1162 return a variant array filled in order through setAtGrow.
		        if(1160 == iRetType) {
		     		int nRow = getRealReturnIndex(m_wndBoard.getBrowseListView().getSelectRowIndex());
		     		result.setValue(nRow);
		        } else if(1161 == iRetType || 
		        		1162 == iRetType ) {

			        if(1161 == iRetType) {	        	
			        	ArrayList<Integer> selectArrayList = m_wndBoard.getBrowseListView().getAllCheckedRow();
			        	
			            result.makeVarArray();
			            int nCount1 = selectArrayList.size();
			            for(int i = 0; i != nCount1; i++) {
			                int nRow = getRealReturnIndex(selectArrayList.get(i));

			            	result.toArray().setAtGrow(i, nRow);
			            }
			        }
			        else
			        {
			        	int nArSelectRow[] = m_wndBoard.getBrowseListView().getSelectRows();
			        	
			            result.makeVarArray();
			            int nSize = nArSelectRow.length;
			            for(int i = 0; i != nSize; i++) {
			            	int nRow = getRealReturnIndex(nArSelectRow[i]);

			            	result.toArray().setAtGrow(i, nRow);
			            }
			        }
		        }
			}
			break;

			case 375 :
			{
				// Type of Select Row
		        int iRetType = ( nCount > 0 ) ? args[1].toInt() : 1160;
		       
		        int iColIndex = (2 < nCount) ? args[3].toInt() : -1;
		        iColIndex = getRealIndex(iColIndex);
		        
		        // 1160 wraps the selected row's values in a one-row table whose column count is
		        // taken from the column names that makeDataTable supplies.
		        if(1160 == iRetType)
		        {				
		        	String[] objRecord = m_wndBoard.getBrowseListView().getRowValue(m_wndBoard.getBrowseListView().getSelectRowIndex());
						
					final JBinDataTable objTable = makeDataTable(false);
					objTable.rowData = new String[][] { objRecord }; 
					objTable.rowCount = 1;
					objTable.colCount = objTable.colName.length;
					result.setValue(new CDataRowServer(getDocument(), objTable, 0, getDocument().isEBLSource()));
		        }
		        else if(1161 == iRetType ||
		        		1162 == iRetType )
		        {		            
		        	// For 1161 the selected rows are replaced by the checked rows; either way each
		        	// index becomes one row of the table, in list order.
		        	int nArSelectRow[] = m_wndBoard.getBrowseListView().getSelectRows();
		        	if(1161 == iRetType) {
		        		ArrayList<Integer> arCheckedRow = m_wndBoard.getBrowseListView().getAllCheckedRow();
		        		nArSelectRow = new int[arCheckedRow.size()];
		        		for(int i = 0; i < nArSelectRow.length; i++)
		        			nArSelectRow[i] = arCheckedRow.get(i);
		        	}
		        	int nArSelectRowCnt = nArSelectRow.length;
		        	JBinDataTable objTable = new JBinDataTable();
		            objTable.rowData = new Object[nArSelectRow.length][];
		            objTable.rowCount = nArSelectRowCnt;
		            
		            for(int i = 0; i< nArSelectRow.length; i++)
		            {	            	
		            	String[] objRecord = m_wndBoard.getBrowseListView().getRowValue(nArSelectRow[i]);
		            	
		                objTable.rowData[i] = objRecord;
		            }
		            
					result.setValue(new CDataTableServer(getDocument(), objTable, nArSelectRowCnt, getDocument().isEBLSource()));
		        }
			}
			break;
			
			case 376 :
			{
				// The column argument is required: fewer than two entries returns 9 before any
				// lookup.
				if(args == null || 2 > args.length) {
					return 9;
				}
				
				// A string argument is resolved by name and used as is; only a numeric index goes
				// through getRealIndex.
				int iColIndex = 0;
				if(3 == args[1].getType())
					iColIndex = getColumnIDFromName(args[1].toStringX());
				else
					iColIndex = args[1].toInt();
				
				if(3 != args[1].getType())
				{
				 	int nIndex = getRealIndex(iColIndex);
					if(nIndex != iColIndex)
					{
						iColIndex = nIndex;
					}
				}
				
				// The return type comes from args[2] when present; only 1161 limits the column to
				// checked rows, and every other type uses getColumnData's other mode.
				int iRetType = 1 < nCount ? args[2].toInt() : nIndType;
				
				JBinDataTable objCol =  makeDataTable(iColIndex, m_wndBoard.getBrowseListView().getColumnData(iColIndex, 1161 == iRetType));
				CDataColServer objServer = new CDataColServer(m_objDoc, true);
				objServer.attach(objCol, false);
									
				result.setValue(objServer);
			}
			break;

			// 377 is recognised but always returns 14; unknown action ids return 3.
			case 377 :
				return 14;

			default:
				return 3;
		}	
		return 0;
	}
	
	/**
	 * Unlike resetLayout this uses the scaled rectangle without the border inset, and it records
	 * the auto-size flag as the initial auto-wrap status.
	 */
	private void setAutoWrapHeaderControl() {
		WebBoardAttrib objBrowseAttr = (WebBoardAttrib)getAttrib();
		Rect m_rect = GraphicLib.getScaleRect(getRect());
		m_wndBoard.setAutoWrapHeaderControl(objBrowseAttr, m_rect, objBrowseAttr.isAutoSizable());
		setAutoWrapStatus(objBrowseAttr.isAutoSizable());
	}

	/**
	 * The anonymous listener forwards to the overridable handler, so subclasses change behaviour
	 * by overriding reportEventHandlerOccured.
	 */
	@Override
	protected void setReportEventListener() {
		m_eventReportListener = new ReportEventListener() {
			@Override
			public void reportEventOccured(ReportEvent event) {
				reportEventHandlerOccured(event);
			}
		};
	}
	
	/**
	 * Same forwarding for board events: clicks arrive in browseEventHandlerOccured.
	 */
	@Override
	protected void setBrowseEventListener() {
		m_eventBrowseListener = new BrowseEventListener() {
			@Override
			public void browseEventOccured(BrowseEvent event) {
				browseEventHandlerOccured(event);
			}
		};
	}
	
	@Override
	protected void browseEventHandlerOccured(BrowseEvent event) {
		// Header events 1, 5 and 6 carry a column index, so only the other event types update the
		// board's selected row.
		int action = event.getType();
        if(action != 1 && action != 5 && action != 6)
        	m_wndBoard.selectedIndex = event.getIndex();
        
		switch(action) {
		case 1: // column header click
			onColumnClick(event.getIndex());
			break;

		case 2: // row click
			onRowClick(event.getIndex(), event.getArgs());
			break;

		case 3: // row long click
			onRowLongClick(event.getIndex(),  event.getArgs());
			break;
			
		case 4: // scrolled to bottom
			onScrollBottom(event.getIndex());
			break;

		case 5: // column header long click
			onColumnLongClick(event.getIndex());
			break;

		case 6: // column header double click
			onColumnDoubleClick(event.getIndex());
			break;

		case 7: // row double click
			onRowDoubleClick(event.getIndex(), event.getArgs());
			break;

		default:
			break;
		}
	}
	
	/**
	 * All four report menu types run the same sort; the direction is chosen by onColumnSort from
	 * the column's current order, not from the event type.
	 */
	@Override
	protected void reportEventHandlerOccured(ReportEvent event) {
		switch (event.getType()) {
		case 0:
		case 1:
		case 2:
		case 3:	
			onColumnSort(event.getIndex());
			break;
				
		default :
			break;
		}
	}

	/**
	 * bCursor true means the result is another chunk of an earlier query to append; false means a
	 * fresh load that replaces the list.
	 */
	@Override
	public void setSearchData(JCursorDBTable result, boolean bCursor, 
										String[] strAllKeyValue) { 
		// The page label is rebuilt before the null check, so it still refreshes when no data
		// arrived.
		m_wndBoard.createTextView(m_wndBoard.getTotalPage());
		
		String strQueryLog = m_objDoc.getActivityCtx().getText(R.string.msg_browse_1).toString();
		
		// A missing table returns early without touching the list, m_objDataTable or the
		// remaining-cursor flag; only a fresh load writes a log line.
		if(result == null || result.TABLE == null || result.TABLE.rowData == null) {
			if(!bCursor) { 
				LogWriterLib.writeQueryLog("WebBoardSearch : ", "Result = null or TABLE.rowData = null");
			}
			return;	
		}

		// Remembered for onScrollBottom, which fetches the next chunk only while the server
		// reports rows left.
		m_bCursorRemain = result.CURSOR_REMAIN;

		// When m_bChangedCondition is set and the board is not all-load, an appended chunk is
		// treated as a fresh load and the flag is cleared.
		if(bCursor == true && m_bChangedCondition == true) {
			BrowseAttrib objBroAttr = (BrowseAttrib)getAttrib();
			if(objBroAttr.getIsAllLoad() != true) {
				m_bChangedCondition = false;
				bCursor = false;
			}
		}

		if(bCursor == false) { 
			m_wndBoard.getBrowseListView().clearListViewItem();
			
			if(m_bChangedCondition == true) {
				BrowseAttrib objBroAttr = (BrowseAttrib)getAttrib();
				if(objBroAttr.getIsAllLoad() != true) {
					m_bChangedCondition = false;
				}
			}
		}

		Object[][] arData = result.TABLE.rowData;
		int nRowCount  = result.TABLE.rowCount;

		// objectData always takes the raw incoming table; m_objDataTable below holds the combined
		// rows.
		objectData = result.TABLE;
		
		checkSelectAtomValue(strAllKeyValue);
		
		initQueryBindIndex(result.TABLE.colName, strAllKeyValue);
		
		ImageCheckButton.setBackDrwableReInit(true);

		// Summary rows are drawn in green (0,180,0) on the board background, separate from the
		// per-row condition colors.
		int nSumColor = new Color(0, 180, 0).getRGB();
		int nSumBackColor = m_objBrowseAttr.getBackColor().getRGB();
	
		// Stripe counter: it starts at 1 and alternates, so rows 0, 2, 4 get the light blue stripe
		// and rows 1, 3, 5 keep their own color.
		int sSeparateRow = 1;
		int nRemainColInfo = 0;
		
		CObArray objBrowseAtomArray = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
	
		for(int i = 0; i < nRowCount; i++) {
			
			// A matching condition replaces the default text and cell colors, and the alpha of its
			// cell color is kept to decide striping below.
			int nFontColor = m_objBrowseAttr.getForeColor().getRGB();
			int nColor = m_objBrowseAttr.getBackColor().getRGB();
			//Condition 비교해서 색깔 배열 값 설정
			BROWSECOND_INFO objRowFontInfo = getConditionFontInfo(arData[i]);
			if(objRowFontInfo != null) {
				nFontColor = objRowFontInfo.objColor.getRGB();
			
				nColor = objRowFontInfo.objCellColor.getRGB();
				nRemainColInfo = objRowFontInfo.objCellColor.getAlpha();
			}
			
			//색깔을 수정해야 할 변수 값
			if(((WebBoardAttrib)m_pAttrib).isShowSeparate()){
				// On odd rows a matched condition's cell color is dropped in favour of the
				// background only when that color's alpha is 0.
				if(sSeparateRow == 1) { //전체 rgb값을 변경
					nColor = android.graphics.Color.argb(255, 231, 244, 255);
				}
				else if(objRowFontInfo != null && nRemainColInfo == 0){
					nColor = m_objBrowseAttr.getBackColor().getRGB();	
				}
				sSeparateRow = (sSeparateRow+1)%2;
			}

			ArrayList<String> objValue = getArrayListRow(arData[i]);
			
			// For columns marked same-data-hide, a value equal to the previous raw row is blanked.
			// Values A, A, A, B show as A, "", "", B, because each row is compared with the
			// unblanked row before it. The browse atom array needs at least as many atoms as row
			// values.
			if (i != 0) {
				ArrayList<String> objPValue = getArrayListRow(arData[i - 1]);
				for (int j = 0; j < objPValue.size(); j++) {
					BrowseAtom objAtom = (BrowseAtom) objBrowseAtomArray.get(j);
					if (objAtom.isSameDataHide()) {
						if (objPValue.get(j).equals(objValue.get(j))) {
							objValue.set(j, "");
						}
					}
				}
			}
			
			// Summary rows returned for a detail row are inserted before it, and after the last
			// row the closing summary rows are added.
			if(m_SumInfoManager != null){
				// Sum Data 처리
				ArrayList<ArrayList<String>> arHeadData = m_SumInfoManager.getSumData(objValue);
				for(int j = 0; j != arHeadData.size(); j++)
				{
					m_wndBoard.getBrowseListView().addListViewItem(arHeadData.get(j), nSumColor, nSumBackColor);
				}
				 
				// 상세 데이터 처리
				m_wndBoard.getBrowseListView().addListViewItem(objValue, nFontColor, nColor);
				
				if(i == nRowCount - 1) { // 마지막일 경우
					ArrayList<ArrayList<String>> arTailData = m_SumInfoManager.getLastSumData();
					for(int n = 0; n != arTailData.size(); n++) {
						m_wndBoard.getBrowseListView().addListViewItem(arTailData.get(n), nSumColor, nSumBackColor);
					}
				}
			} else {
				m_wndBoard.getBrowseListView().addListViewItem(objValue, nFontColor, nColor);
			}
		}

		// A fresh load keeps the incoming table. An append copies old rows and then new ones into
		// a String table: 20 old plus 10 new gives 30 rows, where rows 20 to 29 are new rows 0 to
		// 9.
		if(bCursor == false) {
			m_objDataTable = result.TABLE;
		} else {
			JBinDataTable result1 = makeDataTable(false);
			result1.rowCount = m_objDataTable.rowCount + result.TABLE.rowCount;		
			result1.rowData = new String[m_objDataTable.rowCount + result.TABLE.rowCount][];

			for(nRowCount=0; nRowCount<m_objDataTable.rowCount + result.TABLE.rowCount ; nRowCount++) {
				if(nRowCount < m_objDataTable.rowCount) {
					String[] objData1 = new String[m_objDataTable.colCount];
					for(int j=0; j<m_objDataTable.colCount; j++) {
						objData1[j] = (String)m_objDataTable.rowData[nRowCount][j];
					}
					result1.rowData[nRowCount] = objData1;
				} else {
					if(nRowCount - m_objDataTable.rowCount >= 0) {
						String[] objData1 = new String[result.TABLE.colCount];					
						for(int j=0; j<result.TABLE.colCount; j++) {
							objData1[j] = (String)result.TABLE.rowData[nRowCount-m_objDataTable.rowCount][j];
						}
						result1.rowData[nRowCount] = objData1;
					} 
				} 
			}

			m_objDataTable = result1;
		}

		// CURSOR_RECORD from the server is kept as the overall row count for the cursor query.
		m_nAllCursorRow = result.CURSOR_RECORD;
		
		printRowClickResult(0);

		// After an append, nRowCount has become the combined row count through the copy loop, so
		// this log line appears only when both the old and new data are empty.
		if(nRowCount == 0) {
			LogWriterLib.writeQueryLog("BrowseSearch : ", strQueryLog);
		}

		if(bCursor == false && m_objDataTable != null 
				&& (m_objDataTable.colCount>0) && (m_objDataTable.rowCount>0) ) {

			String[] strSelectRowData = new String[m_objDataTable.colCount];
			for(int i=0;i<m_objDataTable.colCount;i++) {
				strSelectRowData[i] = (String)m_objDataTable.rowData[0][i];
			}
		}
	}

	/**
	 * nPageUnit must be non-zero. With 10 pages per block and 25 pages, page 7 gives block 1 and
	 * page 10 also gives block 1 after the adjustment. Both move to page 11 and show pages 11 to
	 * 20. From page 21, 30 is not below 25, so the page stays and is reloaded.
	 */
	public void GoNextPage() {
		if(m_wndBoard == null) {
			return;
		}
		
		int stCurrentPage = m_wndBoard.getCurrentPage();
		int nPageUnit = ((WebBoardAttrib)getAttrib()).getPageUnit();
		int stCurrentUnit = (stCurrentPage / nPageUnit) + 1;

		// Without this, the last page of a block such as page 10 would count as the next block and
		// skip a block.
		if (stCurrentPage % nPageUnit == 0) {
			stCurrentUnit--;
		}

		if (stCurrentUnit * nPageUnit < m_wndBoard.getTotalPage()) {
			m_wndBoard.setCurrentPage (stCurrentUnit * nPageUnit + 1);
			m_wndBoard.getPageViewlist()[0] = stCurrentUnit * nPageUnit + 1;

			// The visible page range ends at the block end or the last page, whichever is lower:
			// block 3 with 25 pages shows 21 to 25.
			if (stCurrentUnit * nPageUnit + nPageUnit < m_wndBoard.getTotalPage()) {
				m_wndBoard.getPageViewlist()[1] = stCurrentUnit * nPageUnit + nPageUnit;
			} else {
				m_wndBoard.getPageViewlist()[1] = m_wndBoard.getTotalPage();
			}
		}

		// Reloads even when no later block exists, so at the last block the current page is
		// fetched again.
		LoadPageEvent();
	}

	/**
	 * pageUnit must be non-zero. With 10 pages per block, page 15 becomes 14 and block 0, moving
	 * to page 10 with range 1 to 10. Page 21 moves to page 20 with range 11 to 20. Pages 1 to 10
	 * give a negative block and nothing happens, not even a reload.
	 */
	public void GoPrevPage() {
		if(m_wndBoard == null) {
			return;
		}
		
		int stCurrentPage = m_wndBoard.getCurrentPage();
		stCurrentPage-=1;
		int pageUnit = ((WebBoardAttrib)getAttrib()).getPageUnit();
		int stCurrentUnit = (stCurrentPage / pageUnit) - 1;

		if (stCurrentPage > 1 && stCurrentUnit >= 0)
		{			
			m_wndBoard.setCurrentPage(stCurrentUnit * pageUnit + pageUnit);
			m_wndBoard.getPageViewlist()[0] = stCurrentUnit * pageUnit + 1;
			m_wndBoard.getPageViewlist()[1] = stCurrentUnit * pageUnit + pageUnit;
			LoadPageEvent();
		}
	}

	public void LoadPageEvent() {
		WebBoardAttrib objBoardAttrib = (WebBoardAttrib)m_pAttrib;
		if(objBoardAttrib != null){
			// Clearing m_bRefresh stops BrowseStart from forcing page 1 and lets SearchEnablePage
			// keep the page count unless the record count changed; it is set back once BrowseStart
			// returns.
			m_bRefresh = false;
			BrowseStart(objBoardAttrib, false);
			m_bRefresh = true;
		}
	}

	/**
	 * Returns the last row index set by a row event in browseEventHandlerOccured, or -1 when there
	 * is no board.
	 */
	public int getSelectedRowIndex(){
		if(m_wndBoard == null) {
			return -1;
		}
		
		return m_wndBoard.selectedIndex;
	}
	
	/**
	 * An unknown column name gives -1 and the method returns "" without reading the board.
	 */
	public String getCellData(int nRow, String strCol) {
		int nCol = getColIDFromName(strCol);		
		return (-1 < nCol) ? getCellData(nRow, nCol) : "";
	}
	
	private String getCellData(int nRow, int nCol) {
		return m_wndBoard.getCellData(nRow, nCol);
	}
	
	/**
	 * A where-driven or refreshing start returns to page 1. The stored filter in arRowQuery is
	 * reused, and the cursor is off, so the result arrives as a fresh load.
	 */
	private void BrowseStart(Attrib objAt, boolean bWhere) {
		WebBoardAttrib objBoardAttrib = (WebBoardAttrib)m_pAttrib;
		if(m_wndBoard != null){
			if(bWhere == true || m_bRefresh == true) {
				m_wndBoard.setCurrentPage(1);
			}
			
			BrowseActionParam objBAP = new BrowseActionParam();
			if(arRowQuery != null) {
				ArrayList<String[]> arWhereParamList = new ArrayList<String[]>();
				arWhereParamList.add(arRowQuery);

				objBAP.setConditionWhere(arWhereParamList);
			} else {
				objBAP.setConditionWhere(null);
			}
			
			objBAP.setCursor(false);
			
			setChangedCondition(true);
			m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), objBAP);
		}
	}

	/**
	 * Runs only when a query manager exists, and strSearch must not be null. An empty text removes
	 * the filter and reloads page 1.
	 */
	public void OnSearchControlSearchClick(String strSearch) {
		WebBoardofAtom _wndControl = m_wndBoard;
		if(getQueryManager() != null) {
			if(strSearch.length() == 0){
				this.arRowQuery = null;
				
				BrowseActionParam objBAP = new BrowseActionParam();
				objBAP.setConditionWhere(null);
				objBAP.setCursor(false);
				
				m_wndBoard.setCurrentPage(1);
				setChangedCondition(true);
				m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), objBAP);
				
				return;
			}
	
			// Nothing happens without a search column chosen on the board, and that choice must
			// name an existing browse atom, because its field is read without a null check.
			if(m_wndBoard.getSpinVal() == null) {
				return;
			}
	
			BrowseAtom objBrowseAtom = findBrowseAtom(m_wndBoard.getSpinVal());
			// quotes are doubled so the search text stays inside the SQL literal
			String strRowExp = String.format("%s like '%%%s%%'", objBrowseAtom.getField(), strSearch.replace("'", "''"));
			
			// Searching O'Neil on field TITLE gives TITLE like '%O''Neil%'; the doubled percent
			// signs in the format produce the wildcards.
			BrowseActionParam objBAP = new BrowseActionParam();
			this.arRowQuery = new String[3];
			this.arRowQuery[0] = "";									// Operator. If First Query, it's empty.
			this.arRowQuery[1] = objBrowseAtom.getBrowseVar();		// Browse Field
			this.arRowQuery[2] = strRowExp;							// where구절
			
			ArrayList<String[]> arWhereParamList = new ArrayList<String[]>();
			arWhereParamList.add(arRowQuery);
			objBAP.setConditionWhere(arWhereParamList);
			objBAP.setCursor(false);
			
			m_wndBoard.setCurrentPage(1);
			setChangedCondition(true);
			m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), objBAP);
		}
	}
	
	
	/**
	 * Qualifies the field with the table alias only when the alias map has the table and more than
	 * one entry. With ORDERS as A and ITEMS as B, ORDERS.ID becomes A.ID; with a single-entry map
	 * it stays ORDERS.ID.
	 */
	private String GetBrowseAtomField(BrowseAtom objAtom) {

		WebBoardofAtom _wndBoard = m_wndBoard;
		WebBoardAttrib objAttrib = (WebBoardAttrib)m_pAttrib;

		String strField = objAtom.getField();
		String strTable = objAtom.getTable();
		
		String strCheck = "";
		
		CMapStringToString objTableAlias = getTableToAliasMap();
		if(objTableAlias != null) {
			String strAlias = objTableAlias.lookup(strTable);
			if(strAlias != null && 1 < objTableAlias.size()) {
				strCheck = String.format("%s.%s", strAlias, strField);
			} else {
				strCheck = String.format("%s.%s", strTable, strField);
			}
		} else {
			strCheck = String.format("%s.%s", strTable, strField);
		}
		
		return strCheck;
	}
	
	/**
	 * Uses the configured primary item, or the first browse atom when none is set; returns "" if
	 * no atom is found.
	 */
	private String GetPrimaryField() {
		WebBoardofAtom _wndBoard = m_wndBoard;
		WebBoardAttrib objAttrib = (WebBoardAttrib)m_pAttrib;
		
		String strReWhere = "";
		String strParItem = objAttrib.getPrimaryItem();
		

		BrowseAtom objAtom = null;
		
		// Registry
		if(strParItem.length() > 0)
			objAtom = findBrowseAtom(strParItem);
		else
			objAtom = findBrowseAtom(0);
		
		if(objAtom != null) {
			strReWhere = GetBrowseAtomField(objAtom);
		}
		
		return strReWhere;
	}
	
	/**
	 * Returns "" when no reply item is configured or it names no browse atom.
	 */
	private String GetReplyField() {
		WebBoardofAtom _wndBoard = m_wndBoard;
		WebBoardAttrib objAttrib = (WebBoardAttrib)m_pAttrib;
		
		String strReWhere = "";
		String strRefItem = objAttrib.getReplyItem();
		BrowseAtom objAtom = null;
		
		// Reference
		if(strRefItem.length() > 0) {

			objAtom = findBrowseAtom(strRefItem);
			if(objAtom != null) {
				strReWhere = GetBrowseAtomField(objAtom);
			}
		}
		
		return strReWhere;
	}

	private String GetOrderByQuery(){
		String strOrderBy = "";
		// Order-by text comes from the SQL manager registered under type 4 for this atom's SQL
		// index, or "" when there is none.
		DocQueryMgr objMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
		if(objMgr != null)
			strOrderBy = objMgr.getRealOrderBy("");
		
		return strOrderBy;
	}
	
	/**
	 * Same lookup as GetReplyField but for the reply filter, which PageQueryEx uses as the depth
	 * field.
	 */
	private String GetDepthField() {
		WebBoardofAtom _wndBoard = m_wndBoard;
		WebBoardAttrib objAttrib = (WebBoardAttrib)m_pAttrib;

		String strReWhere = "";
		String strFilItem = objAttrib.getReplyFilter();
		BrowseAtom objAtom = null;
		
		// Depth
		if(strFilItem.length() > 0) {

			objAtom = findBrowseAtom(strFilItem);
			if(objAtom != null) {
				strReWhere = GetBrowseAtomField(objAtom);
			}
		}
		
		return strReWhere;
	}

	private void SetBoardAttribute() {
		WebBoardAttrib objBoardAT = (WebBoardAttrib)m_pAttrib;

		String strRef = objBoardAT.getReplyItem();
		String strFil = objBoardAT.getReplyFilter();
		String strRep = objBoardAT.getReplyContent();
			
		WebBoardofAtom _wndBoard = m_wndBoard;
		
		if(strRef.length() > 0) {
			BrowseAtom objAtom = findBrowseAtom(strRef);
			if(objAtom != null) {
				
				
				// Ref
				int m_rRef = getColIDFromName(strRep);
				
				// Fil
				int m_rFil = getColIDFromName(strFil);
			}
		}
	}

	protected void SetBoardAttributeEx() {
		WebBoardAttrib objBoardAT = (WebBoardAttrib)m_pAttrib;
		
		String strRef = objBoardAT.getReplyItem();
		String strFil = objBoardAT.getReplyFilter();
		String strRep = objBoardAT.getReplyContent();
		
		// All four values must be in PageQueryEx before SearchEnablePage builds a page query from
		// them.
		m_pPageQueryEx.setRegisterItem(GetPrimaryField());
		m_pPageQueryEx.setReferenceItem(GetReplyField());
		m_pPageQueryEx.setDepthItem(GetDepthField());
		m_pPageQueryEx.setOrderBy(GetOrderByQuery());
	}
	

	
	/**
	 * m_strRefPage is cleared only after it parses; a non-numeric value is logged and left in
	 * place, and nPage is never read.
	 */
	protected void SetReferancePage(int nPage) {
		try {
			if(m_strRefPage.length()>0) {
				int nRefPage = Integer.valueOf(m_strRefPage);
			
				m_strRefPage = "";
			}
		} catch(Exception e) {
			Log.e("WebBoard", "Error on Converting Int in setRefpage");
		}
	}
	
	//페이지를 나누는 함수
	public String SearchEnablePage(String strSQL)
	{
		// All-load boards and boards without a view get the SQL back unchanged; otherwise it is
		// rewritten to fetch only the current page.
		WebBoardAttrib objColAttr = (WebBoardAttrib)m_pAttrib;
		
		if(m_wndBoard != null && objColAttr.getIsAllLoad() != true){ 
			/* DataBase 생성 */
			int nUseDB = Math.max(0, objColAttr.getDBIndex());
			// The data source comes from the login state of the document's SQL model, and a
			// negative DB index is raised to 0.
			DataSourceInfo objOdbcInfo = null;
			
			if(m_objDoc != null)
				objOdbcInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
			else
				objOdbcInfo = getDocument().getSQLModel().getStateManager(0).getLoginDataSourceInfo();
			CDatabaseX objCDB = new CDatabaseX(nUseDB, objOdbcInfo);
			
			int sPage = m_wndBoard.getCurrentPage();
			int dwPageLine = objColAttr.getVisibleRow();
			int dwRecordCount = m_pPageQueryEx.GetRecordCount(objCDB, strSQL);
			
			// Recounts pages on page 0, on a refresh, or when the count differs from the stored
			// one. With 95 records and 10 rows a page, 95/10 is 9 with 5 left over, giving 10
			// pages; 0 records still gives 1 page. Rows per page must be non-zero.
			if(sPage == 0 || m_bRefresh == true || dwRecordCount != objColAttr.getRecordCount()) {
				objColAttr.setRecordCount(dwRecordCount);
				int nValue = dwRecordCount / dwPageLine;
				if(dwRecordCount%dwPageLine != 0)
					nValue++;
				if(nValue == 0) { 
					nValue = 1;
				}
				m_wndBoard.setTotalPage(nValue);
				m_wndBoard.initPagerControl();
				m_wndBoard.setCurrentPage(1);
			}

			// The page captured before the recount is set back here, so a recount alone does not
			// move the view; the return to page 1 comes from BrowseStart.
			SetReferancePage(sPage);
			
			m_wndBoard.setCurrentPage(sPage); 	
			
			// Wraps the original SQL so only dwPageLine rows of page sPage are fetched.
			strSQL = m_pPageQueryEx.GetRecordPageSQL(objCDB, strSQL, dwPageLine, sPage);
			
		}

		return strSQL; 
	}
	
	/**
	 * Runs only when both a reference item and a reference where-clause are set, and uses the same
	 * data source rules as SearchEnablePage.
	 */
	private void UpdateReferenceCount(){
		WebBoardAttrib objBoardAT = (WebBoardAttrib)m_pAttrib;
		WebBoardofAtom _wndBoard = m_wndBoard;
		
		String strItem = objBoardAT.getReferenceItem();
		String strWhere = objBoardAT.getReferenceWhere();

		if(strItem.length() > 0 && strWhere.length() > 0) {
			// A missing query object is created from this atom, and an existing one without an
			// atom is attached, before counting.
			if(m_pReferenceQuery == null) {
				m_pReferenceQuery = new ReferenceQuery(this);
			} else {
				if(m_pReferenceQuery.getAtom() == null) {
					m_pReferenceQuery.setAtom(this);
				}
			}
			/* DataSource 생성 */
			
			DataSourceInfo objOdbcInfo = null;
			if(m_objDoc != null)
				objOdbcInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
			else
				objOdbcInfo = getDocument().getSQLModel().getStateManager(0).getLoginDataSourceInfo();
			int nUseDB = Math.max(0, objBoardAT.getDBIndex());
			CDatabaseX objCDB = new CDatabaseX(nUseDB, objOdbcInfo);
			
			/* Update Reference Count */
			m_pReferenceQuery.ExecuteReferenceCount(objCDB);
		}
	}
	
	protected void SetColumnTracking() {
		WebBoardAttrib objBoardAT = (WebBoardAttrib)m_pAttrib;
		
		if(objBoardAT.getColumnTracking().getCount() > 0) {
			WebBoardofAtom _wndBoard = m_wndBoard;

		}
	}
	
	protected void LoadImageServer() {
		WebBoardAttrib objBoardAT = (WebBoardAttrib)m_pAttrib;
		if(m_wndBoard != null) {
			String strPicture = objBoardAT.getPictureItem();
			
			if(strPicture.length() > 0) {
				BrowseAtom objAtom = findBrowseAtom(strPicture);
				if(objAtom != null) {
					
					
					// Picture
					int rPictrue = getColIDFromName(strPicture);
				}
			}
		}
	}
	
	/********************************************************************/
	/* 서버 경로만 리턴해 준다 
	/********************************************************************/
	protected ArrayList GetPhysicalFileArray(CStringArray arImagePath){
		// Keeps entries whose text begins with http in any letter case, returned in their original
		// case; relative paths and entries with http later in the text are dropped.
		ArrayList arResult = new ArrayList();
		String strImage = "";
		
		for(Object objImage : arImagePath){
			strImage = (String)objImage;

			String strTemp = strImage.toLowerCase();
			int nPos = strTemp.indexOf("http");
			if(nPos == 0)
				arResult.add(strImage);
		}

		return arResult;
	}
	
	protected void SetPictureAttribute() {
		WebBoardAttrib objBoardAT = (WebBoardAttrib)m_pAttrib;
		if(m_wndBoard != null) {
			String strPicture = objBoardAT.getPictureText();
			if(strPicture.length() > 0) {
				BrowseAtom objAtom = findBrowseAtom(strPicture);
				
				if(objAtom != null) {
					
					
					// Picture
					int rPictrueText = getColIDFromName(strPicture);
				}
			}
		}
	}
	
	protected void SetImageArray(int nTop, int nTotal, int nSelectRow, ArrayList arImage) {
		WebBoardofAtom _wndBoard = m_wndBoard;
		
	}
		
	/********************************************************************/
	/* Get Functions
	/********************************************************************/
	public boolean GetColumnData(String strCol, CStringArray arColumData, boolean bSelect){
		if(m_wndBoard == null){
			return false;
		}
		
		int nCol = getColIDFromName(strCol);
		return false; 
	}
		
	public CObArray GetAllData(){
		CObArray arRow = new CObArray();
        
		if(m_wndBoard == null){
			return arRow;
		}
		
		return arRow;
	}
	
	/**
	 * nIndex plays no part; the result is true only when all three strings are non-blank after
	 * trimming, so " " counts as empty.
	 */
	public boolean GetOperandAndOperator(int nIndex, String strOperand, String strOperator, String strTableName){ 
		String strOne = strOperand; 
		String strTwo = strOperator;
		String strThree = strTableName;
	
		strOne = strOne.trim();
		strTwo = strTwo.trim();
		strThree = strThree.trim();
	
		if(strOne.length() > 0 && strTwo.length() > 0 && strThree.length() > 0){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same as getCellData: an unknown column name returns "".
	 */
	public String GetCellData(int nRow, String strCol) {
		int nCol = getColIDFromName(strCol);
		return (-1 < nCol) ? GetCellData(nRow, nCol) : "";
	}

	public String GetCellData(int nRow, int nCol){
		return m_wndBoard.getCellData(nRow, nCol);
	}
	
	public CStringArray GetSelectedRowData(){
		WebBoardofAtom _wndBoard = m_wndBoard;
		WebBoardAttrib objBrowseAttr = (WebBoardAttrib)m_pAttrib;
		
		if(m_wndBoard == null){
			return null;
		}
		
		return null;
	}
	
	private int GetCurrentColIndexFromColName(String strColName){
		WebBoardofAtom _wndBoard = m_wndBoard;

		return -1;
	}

	private BrowseAtom FindBrowseAtomByCurrentStruct(int nIndex){
		WebBoardofAtom _wndBoard = m_wndBoard;
		return null;
	}
	
	/**
	 * bSelect true collects checked rows and false collects selected rows; rows or cells that are
	 * missing are skipped. It returns true whenever the board exists, even if nothing was added.
	 */
	public boolean GetColumnData(int nCol, CStringArray arColumData, boolean bSelect){
		if(m_wndBoard == null){
			return false;
		}

		int nCount = m_wndBoard.getBrowseListView().getRowSize();
		for(int i=0; i < nCount; i++)
		{
			MultiTableRow tableRow = (MultiTableRow)m_wndBoard.getBrowseListView().getMultiTableRow(i);
			if(tableRow == null) {
				continue;
			}
			// Values are read from the displayed text and passed through checkReturnValue for the
			// column.
			TextView contentText = (TextView)tableRow.getSubItemView(nCol);
			if(contentText == null){
				continue;
			}
			
			if(bSelect){				
				if(tableRow.isChecked()) {
					String strColumData = contentText.getText().toString();
					arColumData.add(m_wndBoard.getBrowseListView().checkReturnValue(strColumData, nCol));
				}
			} else {
				if(m_wndBoard.getBrowseListView().isSelectedRow(i)) {
					String strColumData = contentText.getText().toString();
					arColumData.add(m_wndBoard.getBrowseListView().checkReturnValue(strColumData, nCol));
				}
			}
		}
		return true; 
	}
	
	// ColumnHeader레이아웃을 나타내는 Layout
	public void setColumnLayoutAndPaams(ColumnHeader objColumnHeader, RelativeLayout.LayoutParams objColumnParam) {
		// resetLayout and getColumnParam depend on these references.
		this.objParam = objColumnParam;
		m_columnHeader = objColumnHeader;
	}
	
	// FixedColumn을 나타내게 하는 레이아웃으로 넣어준다.
	public void setFixedLayoutAndParams(LinearLayout objFixedColumn,
			RelativeLayout.LayoutParams fixedParam) {
		
		// These params are the same object that resetLayout and getFixedParmas change in place.
		this.fixedParmas = fixedParam;
		this.fixedColoumn = objFixedColumn;

	}
	
	// Query 정보를 담고있는 배열
	public String[] getRowQuery() {
		// Returns the live filter array, not a copy; it is null when no search filter is active.
		return this.arRowQuery;
	}
	
	// WebBoard Class의 데이터를 담고 있는 Table
	public JBinDataTable getData() {
		return this.objectData;
	}
	
	public LinearLayout getFixedColoumn() {
		return this.fixedColoumn;
	}
	
	/**
	 * Positive left and top margins are zeroed on the shared params object before returning it, so
	 * callers and resetLayout see the change; negative margins are left as they are.
	 */
	public RelativeLayout.LayoutParams getFixedParmas() {
		if(this.fixedParmas.leftMargin > 0) {
			this.fixedParmas.leftMargin = 0;
		}
		
		if(this.fixedParmas.topMargin > 0) {
			this.fixedParmas.topMargin = 0;
		}
		
		return this.fixedParmas;
	}
	
	public ColumnHeader getM_columnHeader() {
		return this.m_columnHeader;
	}
	
	/**
	 * Same in-place reset as getFixedParmas, applied to the column header params.
	 */
	public RelativeLayout.LayoutParams getColumnParam() {
		if(this.objParam.leftMargin > 0) {
			this.objParam.leftMargin = 0;
		}
		
		if(this.objParam.topMargin > 0) {
			this.objParam.topMargin = 0;
		}
		return this.objParam;
	}

	/**
	 * The status is flipped first, and the new value decides whether the board switches to
	 * multi-line or single-line wrapping.
	 */
	private void setToggleAutoWrap() {
		setAutoWrapStatus(!m_bAutoWrapStatus); 
		if(m_bAutoWrapStatus) {
			m_wndBoard.setMultiLineAutoWrap(this);
		} else {
			m_wndBoard.setSingleLineAutoWrap(this);
		}
	}
	
	private void saveColumnVisible() {
		// The settings file sits next to the document file with .properties appended; if it cannot
		// be created, nothing is saved and no message is shown.
		String saveFileName = m_objDoc.getFilePath() + ".properties";
		
		File setFile = new File(saveFileName);
	    if(!setFile.exists()) {
	        try {
	        	setFile.createNewFile();
	        }catch (IOException e) {
				return;
			}
	    } 
	    
	    // Stores one entry under this atom's variable name; load and store errors are only
	    // printed, and in that case the toast does not appear.
	    try {
			PropertyLib properties = new PropertyLib(setFile);
			properties.update(getVarName(), getColumnVisibleString());
			properties.store(setFile);	
			  
			Toast.makeText(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_browse_3).toString(), Toast.LENGTH_SHORT).show();
		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each atom's display flag is followed by $, so three columns shown, hidden and shown give
	 * 0$1$0$.
	 */
	private String getColumnVisibleString() {
		String strVisible = "";
		
		BrowseAttrib objBrowseAtr = (BrowseAttrib)m_pAttrib;
		CObArray objArray = objBrowseAtr.getBrowseAtoms();
		
		for(int i = 0; i < objArray.getCount(); i++){
			strVisible += ((BrowseAtom)objArray.get(i)).getDisplayOrHide();
			strVisible += "$";
		}

		return strVisible;
	}
	
	/**
	 * Column flags are applied only when the dialog reports a click, through setColumnVisible.
	 */
	private void onColumnVisible() {
		BrowseVisibleDialog visiblePopup = new BrowseVisibleDialog(mContext);
		visiblePopup.showDialog(m_objDoc.getActivityCtx(), m_objBrowseAttr);
		visiblePopup.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setColumnVisible();
			}
		});
	}

	private void setColumnVisible() {
		BrowseAttrib objBrowseAtr = (BrowseAttrib)m_pAttrib;
		CObArray objArray = objBrowseAtr.getBrowseAtoms();
		
		// display state: 0 = shown, 1 = hidden
		for(int i = 0; i < objArray.getCount(); i++){
			// Only columns whose stored flag disagrees with their visibility are changed, so the
			// flag and the views stay in step.
			BrowseAtom objBrowseAtom = (BrowseAtom)objArray.get(i);
			if(objBrowseAtom.getDisplayOrHide() != 0) {
				if(objBrowseAtom.isVisible()){
					objBrowseAtom.setDisplayOrHide(0);
					setColumnVisible(i, true);
				}
			} else {
				if(objBrowseAtom.isVisible() == false){
					objBrowseAtom.setDisplayOrHide(1);
					setColumnVisible(i, false);
				}
			}
		}
	}

	/**
	 * GONE also releases the column's space, so the header and every data row collapse it
	 * together.
	 */
	private void setColumnVisible(int nIndex, boolean bSet) {
		ColumnItemView columItem = m_wndBoard.getBrowseListView().getColumnItemView(nIndex);
		if(columItem != null){
			if(bSet){
				columItem.setVisibility(View.VISIBLE);	
			} else {
				columItem.setVisibility(View.GONE);	
			}
		}
		
		int nRowCount = m_wndBoard.getBrowseListView().getDataRowCount();
		for(int i = 0; i < nRowCount; i++){
			View rowItem = m_wndBoard.getBrowseListView().getListViewSubItem(i, nIndex);
			if(rowItem != null){
				if(bSet){
					rowItem.setVisibility(View.VISIBLE);
				} else {
					rowItem.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void onColumnClick(int nIndex) {
		// Click column 4 while column 2 is selected: the toggle returns 2 and selects 4, so each
		// row loses column 2's highlight and gains column 4's. Clicking 4 again returns -1,
		// unselects it, and each row's column 4 is cleared.
		int nSelectIndex = setToggleColumnSelected(nIndex);
		boolean bSelect = m_wndBoard.getBrowseListView().getColumnItemView(nIndex).getSelected();
		
		int nRowCount = m_wndBoard.getBrowseListView().getDataRowCount();
		for(int i = 0; i < nRowCount; i++){
			if(-1 != nSelectIndex){
				m_wndBoard.getBrowseListView().setCellBackColor(i, nSelectIndex, false);
			}
			
			if(nSelectIndex != nIndex){
				m_wndBoard.getBrowseListView().setCellBackColor(i, nIndex, bSelect);
			}
			
			// With fixed columns the frozen cells repeat the same highlight changes.
			if(m_wndBoard.getBrowseListView().getFixedColumn() > 0){
				if(-1 != nSelectIndex){
					m_wndBoard.getBrowseListView().setFixedCellBackColor(i, nSelectIndex, false);
				}
				
				if(nSelectIndex != nIndex){
					m_wndBoard.getBrowseListView().setFixedCellBackColor(i, nIndex, bSelect);
				}
			}
		}
	}
	
	/**
	 * Returns the other column that was selected before, or -1; if several were selected, the last
	 * one found is returned. Every non-clicked column ends up unselected.
	 */
	private int setToggleColumnSelected(int nIndex) {
		int nSelect = -1;
		
		BrowseAttrib objBrowseAtr = (BrowseAttrib)m_pAttrib;
		CObArray objArray = objBrowseAtr.getBrowseAtoms();
		
		for(int i = 0; i < objArray.getCount(); i++){
			ColumnItemView columItem = m_wndBoard.getBrowseListView().getColumnItemView(i);
			if(nIndex == i) {
				columItem.setSelected(!columItem.getSelected());
			} else {
				if(columItem.getSelected()){
					nSelect = i;
				}
				columItem.setSelected(false);
			}
		}
		
		return nSelect;
	}
	
	private void onRowLongClick(int nIndex, String[] strAllKeyValue) {
		if(nIndex != this.m_nCursorRow){
			m_nCursorRow = nIndex;
		}
		
		// With summaries, the list index includes summary rows, so setSumInfoCursorRow maps it
		// back to a data row, or to -1 for a summary row.
		if(m_SumInfoManager == null){
			m_nCursorRow = nIndex;
		} else if(m_SumInfoManager != null){
			setSumInfoCursorRow(nIndex, strAllKeyValue);
		}
		
		// The connection model is fed only for a data row with key values.
		if(strAllKeyValue != null && m_nCursorRow != -1) {
			executeConnectionModel(strAllKeyValue);
		}
		
		// From here on the index is 1-based, both for the row display and for the script
		// parameter.
		nIndex++;
		printRowClickResult(nIndex);
		
		// pass the 1-based row number to the script
		final String[] strInParam = new String[1];
		strInParam[0] = String.valueOf(nIndex);
		
		// The after-action runs only when the script action does not return -1.
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, strInParam, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, strInParam);
		}
		
		// After the scripts, the reference count is updated and the connection model is opened.
		UpdateReferenceCount();
		
		openConnectionModel();
	}
	
	/**
	 * Gets a value without its display formatting: with no display format, 1,234 becomes 1234.
	 * Text starting with a comma is left alone because the check needs a comma after index 0.
	 */
	@Override
	public String getSelectValue(String strCol){
		String strValue = "";
		int nRow = m_wndBoard.getBrowseListView().getSelectRowIndex();
		int nCol = getColumnIDFromName(strCol);
		
		if(-1 != nCol){
			strValue = m_wndBoard.getBrowseListView().getValue(nRow, nCol);
			
			String strDisFormat = getBrowseAtom(nCol).getDisplay();
			if(strDisFormat != null && strDisFormat.length() > 0)
				strValue = ExpressionFormatter.reverseUserDisplay(strDisFormat, strValue);
			else if(strValue.indexOf(",") > 0)
				strValue = strValue.replace(",", "");
		}
		
		return strValue;
	}
	
	private void setSumInfoCursorRow(int nIndex, String[] strAllKeyValue){
		boolean bSumRow = false;
		// A row is a summary row if any key value contains the name before @ in any ;-separated
		// summary entry; then the cursor row becomes -1.
		for(int i=0; i < strAllKeyValue.length; i++){
			String strValue = strAllKeyValue[i];
			String[] arSumInfo = m_objBrowseAttr.getSumInfo().split(";");
			for(int j=0; j < arSumInfo.length; j++){
				if(strValue.contains(arSumInfo[j].split("@")[0])){
					m_nCursorRow = -1;
					bSumRow = true;
				}
			}
		}
		
		if(!bSumRow) {
			if(m_objDataTable != null) {
				m_nCursorRow = nIndex;
				if(m_nCursorRow != 0){
					// Step size is nSumInfoNumber divided by data rows minus one, at least 1. With
					// 10 data rows and 18, the step is 2, so list index 7 tries 5, 3, 1 and then
					// 0, stopping at the first full match.
					int nCheckNumber = (m_objDataTable.rowData.length > 1) ? nSumInfoNumber/(m_objDataTable.rowData.length-1) : 1;
					nCheckNumber = (nCheckNumber==0)?1:nCheckNumber;
					
					// The clicked index itself is never tested, and the walk stops at row 0 even
					// if no row matched.
					while(m_nCursorRow != 0) {
						m_nCursorRow = Math.max(0, m_nCursorRow - nCheckNumber); 
						if(m_nCursorRow < m_objDataTable.rowData.length) { 
							boolean bCheckCursorRow = true;

							// A row matches only when every column, after getProcessValue, equals
							// the clicked key values; the first mismatch moves on to the next
							// candidate.
							for(int n = 0; n < m_objDataTable.colCount; n++) {
								String strData = (String)m_objDataTable.rowData[m_nCursorRow][n];
								BrowseAtom objAtom = null;
								int nAtomCount = m_objBrowseAttr.getBrowseAtoms().size();

								if(n < m_objBrowseAttr.getBrowseAtoms().size()){
									objAtom = (BrowseAtom)m_objBrowseAttr.getBrowseAtoms().getAt(n);
								}
								
								if(objAtom != null) {
									strData = m_wndBoard.getBrowseListView().getProcessValue(strData, objAtom); 
								} 

								if(strAllKeyValue[n].equals(strData)){
									if(n == m_objDataTable.colCount - 1){ 
										if(strAllKeyValue[n].equals(strData)){ 
											bCheckCursorRow = false;
											break;
										}
									} else { 
										continue;
									}
								} else {
									bCheckCursorRow = true;
									break;
								}
							}
							
							if(bCheckCursorRow == false) { 
								break; 
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The flag is cleared before requesting, so repeated bottom events do not ask again until
	 * setSearchData reports more rows.
	 */
	private void onScrollBottom(int nIndex) {
		if(m_bCursorRemain == true) {
			BrowseActionParam objBAP = new BrowseActionParam();
			objBAP.setCursor(true);
			m_bCursorRemain = false;
			m_objDoc.getActionManager().executeBrowseAction(getVarName(), objBAP);
		}
	}
	
	/**
	 * The popup opens only for indexes below the atom count, and its choices return through
	 * reportEventHandlerOccured.
	 */
	private void onColumnLongClick(int nIndex) {
		BrowseAttrib objBrowseAttr = (BrowseAttrib)m_pAttrib;
		if(nIndex < objBrowseAttr.getBrowseAtoms().size()) {
			BrowseReportPopup popup = new BrowseReportPopup(m_objDoc.getActivityCtx());
			popup.setReportEventListener(this, m_eventReportListener);
			popup.setColumnIndex(nIndex);
			popup.showMenuPopup();
		}
	}
    
    private void onColumnDoubleClick(int nIndex) {
   		onColumnSort(nIndex);
    }
	
	/**
	 * Sorts the rows now in the list, not the query table; a column whose order is 1 sorts
	 * descending and anything else sorts ascending.
	 */
	private void onColumnSort(int nIndex) {
		BrowseAtom atom = getBrowseAtom(nIndex);
		if(atom == null){
			return;
		}
		
		int rowCount = m_wndBoard.getBrowseListView().getDataRowCount();
		Object[][] arData = new Object[rowCount][];
		for(int i = 0; i < rowCount; i++) {
			arData[i] = m_wndBoard.getBrowseListView().getRowValue(i);
		}
		
		ColumnItemView columItem = m_wndBoard.getBrowseListView().getColumnItemView(nIndex);
		if(columItem.getOrderBy() == 1) {
			sortDesc(nIndex, arData);
		} else {
			sortAsc(nIndex, arData);
		}
		
		// Order cycles 0 or -1 to 1 and 1 to -1, so clicks alternate: ascending, descending,
		// ascending.
		setToggleOrderByStatus(nIndex);
		
		clearContent(true, true, false);
		m_wndBoard.getBrowseListView().clearListViewItem();
		
		// Rows are rebuilt with only the board's default colors, so condition colors and striping
		// from setSearchData are not reapplied.
		int nFontColor = m_objBrowseAttr.getForeColor().getRGB();
		int nColor = m_objBrowseAttr.getBackColor().getRGB();
		
		for(int i = 0; i < rowCount; i++){
			ArrayList<String> arRow = new ArrayList<String>();
			for(int n = 0; n < arData[i].length; n++){
				arRow.add(TypeX.toString(arData[i][n]));
			}
			
			m_wndBoard.getBrowseListView().addListViewItem(arRow, nFontColor, nColor);
		}
		
		// Script action 80 receives three empty parameters after every sort.
		String[] arParams = { "", "", "" }; 

		m_objDoc.executeScriptAction(getScriptIndex(), 80, arParams, true);
	}
	
	/**
	 * Sets the cursor row like onRowLongClick, but the script action 54 gets no parameters and the
	 * reference count is not updated.
	 */
	private void onRowDoubleClick(int nIndex, String[] strAllKeyValue) {	
		// click한 row interger값 저장
		if(nIndex != this.m_nCursorRow){
			m_nCursorRow = nIndex;
		}
		
		// summary 정보가 없을 경우
		if(m_SumInfoManager == null){
			m_nCursorRow = nIndex;
		} 
		// summary 정보가 있을 경우
		else if(m_SumInfoManager != null){
			setSumInfoCursorRow(nIndex, strAllKeyValue);
		}
		
		if(strAllKeyValue != null && m_nCursorRow != -1){
			executeConnectionModel(strAllKeyValue);
		}
		
		printRowClickResult(nIndex + 1);
		
		if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true)) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);
		}
	}

	private void setToggleOrderByStatus(int nIndex){
		BrowseAttrib objBrowseAttr = (BrowseAttrib)m_pAttrib;
		CObArray objAtomArray = objBrowseAttr.getBrowseAtoms();

		// toggle the sort order of the chosen column and reset the others
		for(int i = 0; i < m_wndBoard.getBrowseListView().getColumnCount(); i++){
			// Loops over the displayed column count and reads atoms by the same index, so there
			// must be one browse atom per column.
			ColumnItemView columItemView = m_wndBoard.getBrowseListView().getColumnItemView(i);
			BrowseAtom atom = (BrowseAtom)objAtomArray.getAt(i);
			if(nIndex == i){
				int nOrderBy = atom.getOrderBy();
				switch(nOrderBy){
				case -1:
				case 0:
					nOrderBy = 1;
					break;
					
				case 1:
					nOrderBy = -1;
					break;

				default:
					break;
				}

				atom.setOrderBy(nOrderBy);
				columItemView.setOrderBy(nOrderBy);
			} else {
				atom.setOrderBy(0);
				columItemView.setOrderBy(0);
			}
			columItemView.invalidate();
		}
	}

	/**
	 * Empties the list whatever flags are passed and always returns true.
	 */
	@Override
	public boolean clearContent(boolean bSaveValue, boolean bSelectedRow, boolean bCurRow) {
		m_wndBoard.getBrowseListView().clearListViewItem();
		return true;
	}

	/**
	 * Rect.contains is half-open: for (0,0,100,50) the point (99,10) is inside and (100,10) is
	 * not.
	 */
	@Override
	public boolean getScrollTypeRect(Rect rect, int left, int top) { 
		return rect.contains(left, top);
	}
	
}
