/*
 * Binds a list of atoms to a recycler-based scroll view, `ExtensionScrollofAtom`, and keeps a list
 * of `DataRow` objects next to the view's per-row values. Each `DataRow` holds a row's original
 * column values and an "I", "U" or "D" flag that other code reads back through `getDataRowByFlag`,
 * `getAllDeleteRow` and `getImgUpdateRow`. Rows arrive through the two `setDataTable` overloads,
 * either as a full table or as cursor pages joined onto the stored table. Before rows reach the
 * view, column names are matched to bound atoms through `m_hmQueryBindIndex` and
 * `m_alQueryBindIndex`, and radio, check, range slider and text scan columns get per-row side
 * data. Script access comes in through `getProperty`, `setProperty` and `action`, which fold
 * paired IDs onto one ID and dispatch to the scroll and cell handlers. `createControl` must run
 * first because it creates `m_wndScroll` and reads the attribute sizes that `initItem` and later
 * loads depend on.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.topsmartatom.MatrixScrollAttrib;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ExtensionScrollAtom extends Scrollable
{
	/**
	 * Set by `createControl` from `getAttrib()`; it is null until then, so methods that read page,
	 * cursor or read-only settings need the control to exist.
	 */
	protected ExtensionScrollAttrib m_objAttrib = null;
	/**
	 * Created in `createControl` with the bound-atom list as it stands at that moment; nearly
	 * every method dereferences it without a null check.
	 */
	protected ExtensionScrollofAtom m_wndScroll;
	protected int			m_nPageStart = 0;					// 현재 보여주는 Control Array 의 시작 Row
	/**
	 * The order of this list defines each atom's column number, both here and in
	 * `m_hmVarNameToIndex`.
	 */
	protected ArrayList<Atom> m_alBindedAtoms = new ArrayList<Atom>();	// 바인딩된 Atom의 List

	/**
	 * Counts bound `Input` and `EBookMultiMedia` atoms; the `JBinDataTable` load pads short rows
	 * up to this count.
	 */
	private int m_nInputAtomCount = 0;							// 바인딩된 Input 계열 Atom의 갯수
	/**
	 * One entry per query column: the index of the bound atom with the same field or variable
	 * name, or -1. Null means the next table load rebuilds it.
	 */
	private ArrayList<Integer> m_alQueryBindIndex = null;			// 각 메모리 Row 별 Binding Index List
	/**
	 * Maps a field or variable name to its slot in the row value list handed to the view;
	 * `getArrayListRow` orders every row by these slots.
	 */
	private HashMap<String, Integer> m_hmQueryBindIndex = null;			// 각 메모리 Row 별 Binding 필드명
	/**
	 * Each value is the map's size at the moment of insertion, so with distinct variable names it
	 * equals the atom's position in `m_alBindedAtoms` (the third atom gets 2).
	 */
	private HashMap<String, Integer> m_hmVarNameToIndex = new HashMap<>();	// binding 된 VarName에 대응하는 Index를 저장
	/**
	 * The table currently shown. Cursor pages are merged into it, and a null value makes
	 * `initItem` rebuild an empty view.
	 */
	private JBinDataTable	m_objDataTable = null;
	/**
	 * Rows loaded from data; `getDataCount`, `setDataCount` and popup execution all use this
	 * value.
	 */
	private int 			m_nDataRowCount = 0;

	private String			m_strQuery;
	/**
	 * In cursor mode this becomes the old row count before a page is appended, so range
	 * notifications and the binding-finish script start at the first new row.
	 */
	private int				m_nCursorStartRow = 0;	// Cursor 처리를 위한 Row Data의 시작 Row Index
	/**
	 * Starts from the attribute's all-row value and changes when property 439 resizes the scroll;
	 * blank-row padding and row-advance limits use it.
	 */
	protected int			m_nMaxRowSize = 0;		// 전체 Row 수
	private int 			m_nEntireColumn = 0;	// 2차원Scroll 설정시의 설정값
	private int 			m_nPageColumn = 0;		// 2차원Scroll 설정시의 설정값
	private CObArray m_poaRelationFieldsAtoms; 	// Store Relation된 Atom[]의 List
	private int 			m_nDataColSize = 0;		// data colum size
	private int			m_nSeletedRow = -1;			// 현재 선택된 Row Index
	private int 			m_nHitTestRow = -1;			// Hit Test 된 Row
	/**
	 * Reset to 1 on a fresh load and increased by the current cursor size in `bindingComplete`
	 * after each load.
	 */
	private int			m_nDBLoadCount = 1;		// 무한 스크롤을 위해, 몇번째 로드했는지
	/**
	 * Set to the loaded row count on a fresh cursor load, then restored from the attribute in
	 * `bindingComplete` or on an empty load.
	 */
	private int			m_nCursorSize = 0;			// 커서의 현재 사이즈 저장 변수
	/**
	 * Incremented by `insertRow` only when `DataRow`s exist, but decremented by every `deleteRow`;
	 * `bindingComplete` adds it to the row numbers it passes to the script.
	 */
	private int 			m_ninsertedRows = 0;		// 몇개의 Row 가 추가되었는지. 일반 Row 기반으로

	private boolean	m_bHasScrollOperation = false;	// 	당Column에 Scroll Operation을 가지고 있으면 true
	protected String 		m_strRefInputVar = null;		// Refer Input Var by Scroll Column
	/**
	 * Holds the query column index of the last `Radio` matched during bind-index setup, or -1 when
	 * none has been seen.
	 */
	private int			m_nRadioGroupCol = -1;			// 어느 컬럼 그룹에 라디오가 있는지
	// Cursor 기능 처리를 위한 멤버변수
	private boolean		m_bChangedCondition = false;	// DBMaster 모듈로 부터 받은 조건문이 변경이 되었는지 판단
	/**
	 * Copied from each cursor page's `CURSOR_REMAIN`; `onScrollBottom` only requests more rows
	 * while it is true.
	 */
	private boolean	m_bCursorRemain = false;		// Cursor 데이터를 가져올 의사가 있는지 Flag
	private boolean	m_bIsBindRadio = false;		// radio bind 여부
	private boolean 	m_bIsBindCheck = false;
	private boolean 	m_bIsBindLabelNum = false;

	private boolean	m_bIsContainRadio = false;		// 이 Scroll 의 column 에 Radio 가 Contain 되었는지 여부
	private boolean 	m_bisStringScan = false;
	private boolean 	m_bIsBindRangeSlider = false;
	/**
	 * Query column positions of bound `Check` atoms. Bind-index setup appends to it, and a
	 * non-empty list switches the loads to per-row check data built from the columns.
	 */
	private ArrayList<Integer> m_alContainCheckIndex = new ArrayList<Integer>();

	private JBinDataTable 	m_objCheckTable = null;				// DB에서 가져온 데이터 Table


	/**
	 * One entry per data row, holding original values and a change flag. The loads, `setValue`,
	 * `insertRow`, `deleteRow` and `addUpdateFlag` all edit it; only `clearContent` empties it.
	 */
	private ArrayList<DataRow> m_alDataRow = new ArrayList<DataRow>();		// Partial Cursor 처리를 위한 데이터 row 단위 변수
	/**
	 * Rows removed by `deleteRow` that were not flagged "I" when removed, kept with flag "D".
	 */
	private ArrayList<DataRow> m_alDeleteRow = new ArrayList<DataRow>();		// Partial Cursor 처리를 위한 데이터 삭제된  row 단위 변수
	/**
	 * Column name (or field name) to column position inside each `DataRow`; rebuilt by
	 * `setDataRowColIndex`.
	 */
	private HashMap<String, Integer> m_hmDataRowColIndex = new HashMap<String, Integer>();	// Scroll 의 메모리 컬럼과 DataRow의 Col 위치 연계시키는 변수
	/**
	 * The column-name array last passed to `setDataRowColIndex`, kept by reference;
	 * `setNewDataRow`, `insertRow` and `deleteRow` walk it by position.
	 */
	private String[] m_strColNames = null;													// 컬럼명 저장 변수
	/**
	 * Pairs of {view row, row number}; `addImgUpdateRow` adds a pair only when the same pair is
	 * not already present.
	 */
	private ArrayList<Integer[]> m_alImgUpdateRow = new ArrayList<Integer[]>();			// 이미지 업데이트 Row 저장 변수

	/**
	 * View positions of the placeholder rows that fill an editable scroll up to its full size.
	 */
	private ArrayList<Integer> m_alBlankRow = new ArrayList<>();							// blankRow Index 저장 변수
	/**
	 * Keyed by "row:varName", for example "3:name"; the same map object is handed to the view on
	 * first use.
	 */
	private HashMap<String, View> m_hmChangedPropertyView = new HashMap<String, View>();	// BlankRow 일 경우 ,  View 의 visible, hidden, enable, disable 이 바뀌었을 경우 View 저장 변수


	@Override
	public int getMaxRowSize() {
		return m_nMaxRowSize;
	}

	@Override
	public int getMatrixColumn() {
		return m_nMatrixColumn;
	}

	@Override
	public int getRadioGroupCol() {
		return m_nRadioGroupCol;
	}

	/**
	 * 바인딩 Atom 을 추가하고 종류별 바인딩 여부를 기록한다.
	 *
	 * @param atom 바인딩할 Atom
	 */
	@Override
	public void addBindedAtom(Atom atom) {
		// `contains` uses `equals`, so adding an atom that is already bound changes no counter,
		// flag or index.
		if(m_alBindedAtoms.contains(atom)) return;
		if(atom instanceof Input || atom instanceof EBookMultiMedia) m_nInputAtomCount++;
		if(atom instanceof Check) m_bIsBindCheck = true;
		if(atom instanceof Radio) m_bIsBindRadio = true;
		if(atom instanceof LabelNum) m_bIsBindLabelNum = true;
		if(atom instanceof RangeSliderAtom) m_bIsBindRangeSlider = true;
		if(atom instanceof Scan && atom.getAttrib().getFieldTypeString().equals("char")) m_bisStringScan = true;
		m_alBindedAtoms.add(atom);
		// The index is taken before `put`, so the first atom gets 0, the second 1, and so on.
		m_hmVarNameToIndex.put(atom.getVarName(), m_hmVarNameToIndex.size());
	}

	@Override
	public ArrayList<Atom> getBindedAtoms() {
		return m_alBindedAtoms;
	}

	@Override
	public HashMap<String, Integer> getVarNameToIndex() {
		return m_hmVarNameToIndex;
	}

	@Override
	public void setBindedAtoms(ArrayList<Atom> alBindedAtoms) {
		m_alBindedAtoms = alBindedAtoms;
	}

	@Override
	public CObArray getRelationFieldAtomList() {
		return m_poaRelationFieldsAtoms;
	}

	@Override
	public int getFieldIndex() {
		// Reads the first entry of the inherited `m_polBindedatom` list, not `m_alBindedAtoms`,
		// and falls back to `m_dwIndex` when that list is null or empty.
		Atom pAtom = (m_polBindedatom != null && m_polBindedatom.getCount() != 0) ? (Atom) m_polBindedatom.get(0) : null;
		if(pAtom != null) return pAtom.getFieldIndex();
		return m_dwIndex;
	}


	//------------------------------------------------------------------------------------------
	// Serialize 처리
	//------------------------------------------------------------------------------------------
	/**
	 * Serialize
	 * @param ar
	 * @throws PQSerializeException
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Bound atoms are serialized first in both directions, so the scroll's own fields follow
		// them in the archive.
		callBindAtomSerialize(ar);

		// Only loading reads more fields here; when storing, the method writes nothing beyond the
		// bound-atom data.
		if(!ar.isStored())
		{
			//--------------------------------------------------------------------------------
			// Load
			//--------------------------------------------------------------------------------
			// 바인딩된 ATOM 수
			dropBindatom();
			// `dropBindatom` runs before the count is read, so the indexes that follow replace any
			// earlier binding order. Each index is appended to `m_aOrder`, which is created if
			// missing.
			int nBindAtomCount = ar.toInt();

			if(m_aOrder == null) m_aOrder = new CObArray();
			for(int i = 0; i < nBindAtomCount; i++)
			{
				int nBindAtomIndex = ar.toInt();
				m_aOrder.add(Integer.valueOf(nBindAtomIndex));
			}

			// The page start follows the bound-atom indexes in the archive, so this read must stay
			// after them.
			m_nPageStart = ar.toInt();

			//--------------------------------------------------------------------------------
			if(103 < ar.getVersion("__CAtom"))
			{
				// Relation atoms are present only when the archive's `__CAtom` version is above
				// 103. Each one's proper variable is cut at the first "@", so "total@x" becomes
				// "total".
				m_poaRelationFieldsAtoms = new CObArray();
				m_poaRelationFieldsAtoms.serialize(ar);
				for(int i=0;i< m_poaRelationFieldsAtoms.getCount();i++) {
					Atom atom = (Atom) m_poaRelationFieldsAtoms.get(i);
					String strVarName = atom.getAttrib().getProperVar();
					int idx = strVarName.indexOf("@");
					if(-1 < idx){
						String strProperVar = strVarName.substring(0, idx);
						atom.getAttrib().setProperVar(strProperVar);
					}
				}
			}
		}
	}

	/**
	 * 컨트롤뷰를 생성한다.
	 *
	 * @param context 액티비티
	 * @return 생성된 컨트롤뷰
	 */
	@Override
	protected View createControl(Context context) {
		// The view receives `m_alBindedAtoms` at this moment, so atoms must be bound before the
		// control is created.
		m_wndScroll = new ExtensionScrollofAtom(context, m_alBindedAtoms, m_objDoc, m_nScrIndex);
		m_objAttrib = (ExtensionScrollAttrib) getAttrib();
		m_wndScroll.setLandStyle(getAttrib());
		// These sizes are read before `initItem` because its blank-row loop multiplies
		// `m_nMaxRowSize` by `m_nEntireColumn`.
		m_nMaxRowSize = ((ScrollAttrib) m_pAttrib).getAllRow();
		m_nEntireColumn = m_objAttrib.getEntireColumn();
		m_nPageColumn = m_objAttrib.getPageColumn();
		m_nCursorSize = m_objAttrib.getCursorSize();

		// `m_objDataTable` is still null on first creation, so this builds the empty item list,
		// the blank rows and the bind indexes.
		initItem();

		return m_wndScroll;
	}

	/**
	 * 뷰를 이동시킨다. 페이지 컬럼 갯수만큼의 폭으로 잡아준다.
	 *
	 * @param control 컨트롤뷰
	 * @param scaleRect 레이아웃 사각형 정보
	 */
	@Override
	public void moveControl(View control, Rectangle scaleRect) {
		Rectangle tmpRec = scaleRect.clone();
		ExtensionScrollAttrib attrib = (ExtensionScrollAttrib) getAttrib();
		// The scroll spans all page columns side by side: a cell rectangle 120 wide with 3 page
		// columns becomes 360 wide. `setRect` stores the widened rectangle before the base class
		// lays the view out.
		tmpRec.setWidth(tmpRec.getWidth()*attrib.getPageColumn());

		setRect(tmpRec);
		m_wndScroll.invalidate();
		super.moveControl(control, tmpRec);
	}

	@Override
	public void moveSuperControl(View control, Rectangle scaleRect) {
		// Passes the rectangle through without the page-column widening that `moveControl`
		// applies.
		super.moveControl(control, scaleRect);
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup viewParent) {
		super.createWindowAtom(context, viewParent);
	}

	@Override
	public void initAtom() {
		// Hides the design-time views of the bound atoms; both data loads call this first, so only
		// the recycler items show the values.
		m_wndScroll.hideScrollViewItem(m_alBindedAtoms);
	}

	/*
  	- 초기 설정
  	- 데이터 테이블이 없을 때 recyclerViewItem 과 바인딩 인덱스를 초기화
   */
	public void initItem() {
		// Runs only while no table is stored. After a successful load this method does nothing
		// until `clearContent` or an empty load resets the table.
		if(m_objDataTable == null) {
			try {
				// A failure while building item views is only logged, so blank rows and bind
				// indexes are still set up.
				m_wndScroll.initRecyclerItemView();
			}catch(Exception e){
				Log.e("ExtensinoScrollAtom", "생성오류 잡아두기");
			}
			// 리스트 초기화.
			m_alBlankRow.clear();
			// m_hmDataRowColIndex 초기화
			m_hmDataRowColIndex.clear();

			// blank row 처리
			if(!m_objAttrib.isReadOnly()) {
				// An editable scroll gets one blank position per cell of the full grid: 10 rows
				// with 2 entire columns give indexes 0 to 19.
				for(int j=0;j<(m_nMaxRowSize*m_nEntireColumn);j++) {
					m_alBlankRow.add(j);
				}
			}

			// The notify is posted to the main looper, so it runs after this method returns, once
			// the bind-index work below has finished when this runs on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					m_wndScroll.recyclerNotify();
				}
			});
			m_nDataColSize = m_alBindedAtoms.size();
			// Query 문이 있으면 Query 의 변수 기준으로 인덱스를 설정
			// Query 문이 없다면 바인딩된 모든 Atom 의 인덱스를 삽입한다.
			int nSQLIndex = getSQLIndex();
			// A negative SQL index means no query: bound atom i maps straight to column i.
			// Otherwise the query manager builds its field query, and its select list drives both
			// the bind index and the `DataRow` column map, with names resolved to field names.
			if(0 > nSQLIndex){
				m_alQueryBindIndex = new ArrayList<Integer>();
				for (int i = 0; i < m_alBindedAtoms.size(); i++) {
					m_alQueryBindIndex.add(i);
				}
				m_nDataColSize = m_alBindedAtoms.size();
			}else {
				DocQueryMgr docQueryMgr = getDBMaster().getAtSQLManager(3, nSQLIndex);
				docQueryMgr.MakeFieldQuery();
				setQueryBindIndexVar(docQueryMgr.getSelectAtomList());
				setDataRowColIndex(docQueryMgr.getSelectAtomList(), true);
				m_nDataColSize = docQueryMgr.getSelectAtomList().length;
			}

		}

	}

	/**
	 * 레이아웃을 다시 설정한다.
	 *
	 * @param bChgRect 사각형 변경 여부
	 */
	@Override
	public void resetLayout(boolean bChgRect)
	{

		// The stored rectangle is one item high; multiplying by the page row count gives the
		// visible area, for example 40 × 5 = 200 before scaling.
		Rectangle scaleRect = m_rc.clone();
		ScrollAttrib attrib = (ScrollAttrib) getAttrib();
		scaleRect.setHeight(scaleRect.getHeight()*attrib.getPageRow());
		Rect tmpScaleRect = GraphicLib.getScaleRect(scaleRect);
		// Scrollview 를 타이트하게 잡아 처리한다.
		RelativeLayout.LayoutParams rlp_scroll = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(tmpScaleRect.width(), tmpScaleRect.height()));
		rlp_scroll.setMargins(tmpScaleRect.left, tmpScaleRect.top, 0 , 0);

		m_wndScroll.setLayoutParams(rlp_scroll);
		// Integer division of the scaled height by page rows gives each item's height; with a
		// scaled height of 203 and 5 rows, items are 40 high.
		int nItemSize = tmpScaleRect.height() / attrib.getPageRow();

		m_wndScroll.resetLayout(m_alBindedAtoms, bChgRect, nItemSize, 0);
	}

	/**
	 * 레이아웃 정보를 복원한다.
	 *
	 * @param oldClient 레이아웃 정보
	 */
	@Override
	public void restoreLayout(View oldClient)
	{
		super.restoreLayout(oldClient);
		m_wndScroll.restoreLayout(m_alBindedAtoms, oldClient);
	}


	/**
	 * atom이 위치하고 있는 사각형 위에서 마우스 클릭이 있었는지 체크한다.
	 *
	 * @param nX X 좌표
	 * @param nY Y 좌표
	 * @return 해당 위치에서 마우스 클릭이 있으면 atom, 그렇지 않으면 null
	 */
	@Override
	public Atom getHitTestAtomRect(int nX, int nY)
	{
		// `m_rc` is one row high. For page row i each atom rectangle is shifted down by i row
		// heights and tested, and hidden atoms are skipped.
		Rect scaleRect = GraphicLib.getScaleRect(m_rc.clone());
		ScrollAttrib attrib = (ScrollAttrib) getAttrib();
		Atom pHitTestAtom = null;
		for(int i=0;i<attrib.getPageRow();i++) {
			for (int j = 0; j < m_alBindedAtoms.size(); j++) {
				Atom pAtom = m_alBindedAtoms.get(j);
				if (pAtom.getAttrib().isHidden())
					continue;

				Rect atomRect = GraphicLib.getScaleRect(pAtom.getRect());
				atomRect.offset(0, scaleRect.height()*i);

				if (atomRect.contains(nX, nY)) {
					m_nHitTestRow = i;
					pHitTestAtom = pAtom;
					// This `break` leaves only the inner loop, so when several page rows contain
					// the point, the last matching row sets `m_nHitTestRow` and the atom returned.
					break;
				}
			}
		}

		return pHitTestAtom;
	}

	/*
    - Scroll 의 Cursor 처리를 위한 초기화
   */
	@Override
	public boolean clearContent(boolean bClear, boolean bKeepRows, boolean bKeepPos)
	{
		// Clears the cursor bookkeeping and drops the stored table. With the table null, the
		// `initItem` call below rebuilds the empty view and bind indexes.
		m_alDataRow.clear();
		m_alDeleteRow.clear();
		m_alImgUpdateRow.clear();
		m_nCursorStartRow =0; 	// dataTable의 시작 row index 도 0 으로 설정
		m_objDataTable = null;	// 기존의 DataTable정보 초기화.
		// Both branches end in `clearContents`. The flags `bKeepRows` and `bKeepPos` are not read
		// here, and the method always returns true.
		if(bClear) {
			// Scroll Area를 초기화
			m_wndScroll.clearContents();
		}else{
			ArrayList<Integer> alReadOnlyIndex = new ArrayList<Integer>();
			for(int i=0;i<m_alBindedAtoms.size();i++){
				Atom atom = m_alBindedAtoms.get(i);
				if(atom.isClassOf(Input.class)){
					if(((Input) atom).isLoadField()) {
						alReadOnlyIndex.add(i);
					}
				}
			}
			m_wndScroll.clearContents();
		}

		// The order matters: the row count is zeroed before `initItem`, loading is switched off so
		// the next page can be requested, and the view returns to the top.
		m_nDataRowCount = 0;
		initItem();					// scroll Item View 추가
		m_wndScroll.setIsLoading(false);
		m_wndScroll.scrollTop();


		return true;
	}

	@Override
	public void drawItemReport(Canvas pDC){
		m_wndScroll.onDrawReport(pDC, m_alBindedAtoms);
	}

	@Override
	public int getDataRowCount() {
		return m_nDataRowCount;
	}


	/////////////////////////////// query 문과 scroll 과의 바인딩 /////////////////////////////

	private void setQueryBindIndex(String[] alColNames)
	{

		// 해당 함수는 bindIndex 를 설정해놓기 위한 함수이다.
		m_alQueryBindIndex = new ArrayList<>();
		// Builds the slot map used by the cursor load. Pass one walks bound atoms in order and
		// gives each `Input`, `Square`, `DateAtom` or `EBookMultiMedia` whose field name is among
		// the columns the next free slot. With bound [Input a, Label b, Input c] and columns [c,
		// a], a gets 0 and c gets 1.
		m_hmQueryBindIndex = new HashMap<>();
		int FirstEmptyQueryIndex =0;
		int nEmptyIndex = 0;
		for(int i = 0; i < m_alBindedAtoms.size(); i++) {
			Atom pAtom = m_alBindedAtoms.get(i);
			if (pAtom instanceof Input || pAtom instanceof Square || pAtom instanceof DateAtom || pAtom instanceof EBookMultiMedia) {
				for (int k = 0; k < alColNames.length; k++){
					if (pAtom.getFieldName().equals(alColNames[k]) && (pAtom instanceof Input || pAtom instanceof Square || pAtom instanceof DateAtom  || pAtom instanceof EBookMultiMedia)) {
						m_hmQueryBindIndex.put(pAtom.getFieldName(), nEmptyIndex);
						nEmptyIndex++;
						break;
					}
				}
			}
		}
		// Pass two adds one entry per query column: the index of the first bound atom with that
		// field name, or -1. It also records the radio group column and the check columns.
		for (int i = 0; i < alColNames.length; i++)
		{
			int nAtomIndex = -1;
			String strQueryColumnName = alColNames[i];
			for (int m = 0; m < m_alBindedAtoms.size(); m++)	// 바인딩된 Atom들과 컬럼 이름이 같으면 해당 Atom의 Index 를 반환 아니면 -1
			{
				Atom pAtom = m_alBindedAtoms.get(m);
				if (strQueryColumnName.equals(pAtom.getFieldName()) && alColNames.length != i){
					if(pAtom instanceof Radio){
						m_nRadioGroupCol = i;
						m_bIsContainRadio = true;
					}else if(pAtom instanceof Check){
						m_alContainCheckIndex.add(i);
					}
					nAtomIndex = m;
					break;

				}

			}//inner for cycle

			// 쿼리문에 변수가 포함되어 있지 않을 시 -1로 맵핑
			m_alQueryBindIndex.add(nAtomIndex);
		}
		// View variables still missing from the map get slots after the mapped ones, in view
		// order. With 2 mapped and view variables [a, c, x, y], x gets 2 and y gets 3, and
		// `FirstEmptyQueryIndex` becomes 2.
		ArrayList alStrVarName = m_wndScroll.getAlStrVarName();
		if(m_hmQueryBindIndex.size() < alStrVarName.size()){
			int nIndex = m_hmQueryBindIndex.size();
			int first = 0;
			boolean bFirstEmpty = true;
			for (int k = 0; k < alStrVarName.size(); k++){
				if(!m_hmQueryBindIndex.containsKey(alStrVarName.get(k))){
					m_hmQueryBindIndex.put((String) alStrVarName.get(k), nIndex + first);
					if(bFirstEmpty){
						FirstEmptyQueryIndex = k;
						bFirstEmpty = false;
					}
					first++;
				}
			}
		}
		// querybindindex size 를 도큐맨트 설계한 atom 의 갯수만큼 대응시켜야한다.
		for (int i = FirstEmptyQueryIndex; i < m_hmVarNameToIndex.size(); i++){
			// From the first unmapped view position up to the bound-atom count, appends each index
			// not already listed, so the list covers every designed atom.
			if(!m_alQueryBindIndex.contains(i)){
				m_alQueryBindIndex.add(i);
			}
		}

		// The view receives the same map object, so later changes to `m_hmQueryBindIndex` are
		// visible to it until the map is replaced.
		m_wndScroll.setQueryBindIndex(m_hmQueryBindIndex);
	}

	/**
	 * Same two passes as `setQueryBindIndex` but used by the `JBinDataTable` load; pass one here
	 * leaves out `DateAtom`, and missing variables are filled differently below.
	 */
	private void setColBindIndex(String[] alColNames)
	{

		// 해당 함수는 bindIndex 를 설정해놓기 위한 함수이다.
		m_alQueryBindIndex = new ArrayList<>();
		m_hmQueryBindIndex = new HashMap<>();
		int FirstEmptyQueryIndex = 0;
		int nEmptyIndex = 0;
		// Consecutive slots go to `Input`, `Square` and `EBookMultiMedia` atoms whose field name
		// appears in the columns, in bound order.
		for(int i = 0; i < m_alBindedAtoms.size(); i++) {
			Atom pAtom = m_alBindedAtoms.get(i);
			if (pAtom instanceof Input || pAtom instanceof Square|| pAtom instanceof EBookMultiMedia) {
				for (int k = 0; k < alColNames.length; k++){
					if (pAtom.getFieldName().equals(alColNames[k]) && (pAtom instanceof Input || pAtom instanceof Square || pAtom instanceof EBookMultiMedia)) {
						m_hmQueryBindIndex.put(pAtom.getFieldName(), nEmptyIndex);
						nEmptyIndex++;
						break;
					}
				}
			}
		}
		// Each column maps to the first bound atom with that field name, or to -1, and radio and
		// check columns are recorded along the way.
		for (int i = 0; i < alColNames.length; i++)
		{
			int nAtomIndex = -1;
			String strQueryColumnName = alColNames[i];
			for (int m = 0; m < m_alBindedAtoms.size(); m++)	// 바인딩된 Atom들과 컬럼 이름이 같으면 해당 Atom의 Index 를 반환 아니면 -1
			{
				Atom pAtom = m_alBindedAtoms.get(m);
				if (strQueryColumnName.equals(pAtom.getFieldName()) && alColNames.length != i){
					if(pAtom instanceof Radio){
						m_nRadioGroupCol = i;
						m_bIsContainRadio = true;
					}else if(pAtom instanceof Check){
						m_alContainCheckIndex.add(i);
					}
					nAtomIndex = m;
					break;

				}

			}//inner for cycle

			// 쿼리문에 변수가 포함되어 있지 않을 시 -1로 맵핑
			m_alQueryBindIndex.add(nAtomIndex);
		}
		ArrayList alStrVarName = m_wndScroll.getAlStrVarName();
		// The first missing view variable gets its `m_hmVarNameToIndex` index. Then every view
		// variable from that position on is set to its own view position, which overwrites the
		// first assignment. With view variables [a, b, x, y] and a, b mapped, x gets 2 and y gets
		// 3.
		if(m_hmQueryBindIndex.size() < alStrVarName.size()){
			for (int k = 0; k < alStrVarName.size(); k++){
				if(!m_hmQueryBindIndex.containsKey(alStrVarName.get(k))){
					m_hmQueryBindIndex.put((String) alStrVarName.get(k), m_hmVarNameToIndex.get(alStrVarName.get(k)));
					FirstEmptyQueryIndex = k;
					break;
				}
			}
			for (int i = FirstEmptyQueryIndex; i < alStrVarName.size(); i++){
				m_hmQueryBindIndex.put((String) alStrVarName.get(i), i);
			}

		}

		// querybindindex size 를 도큐맨트 설계한 atom 의 갯수만큼 대응시켜야한다.
		int nStartIndex = m_alQueryBindIndex.size();
		// Pads up to the bound-atom count with the list's current size each time: size 3 with 5
		// atoms appends 3 and 4.
		for (int i = nStartIndex; i < m_hmVarNameToIndex.size(); i++){
			m_alQueryBindIndex.add(m_alQueryBindIndex.size());
		}

		m_wndScroll.setQueryBindIndex(m_hmQueryBindIndex);
	}

	/**
	 * Query 문에 바인딩된 변수들과 현재 바인딩되어있는 atom들간의 연계를 위한 index array 반환.
	 *
	 * @return ArrayList<Integer>;
	 */
	@Override
	public ArrayList<Integer> getQueryBindIndex() {return m_alQueryBindIndex;}
	//******************************************************************************************


	/**
	 * Data Row 변수를 세팅한다.
	 *
	 * @param dTable 데이터 테이블
	 * @param flag true 면 기존 데이터에 이어 붙인다(Cursor)
	 * @param alColNames 컬럼 변수명
	 */
	public void setDataTable(JCursorDBTable dTable, boolean flag, String[] alColNames)
	{
		// Design views are hidden first. The table is kept in `m_objCheckTable` even when it has
		// no rows, because `bindingComplete` checks that field.
		initAtom();
		if (dTable != null && dTable.TABLE != null) {
			m_objCheckTable = dTable.TABLE;
		}

		// Only a table with at least one row takes this path. A null table, or one with zero rows
		// and zero cursor records, goes to the reset branch at the end, and any other zero-row
		// case does nothing before `bindingComplete`.
		if(dTable != null && dTable.TABLE != null && dTable.TABLE.rowData != null && dTable.TABLE.rowCount != 0) {
			// Nulling the index forces `setQueryBindIndex` below to rebuild it from this table's
			// columns.
			m_alQueryBindIndex = null;
			// Rows are appended to `m_alDataRow`, so in cursor mode earlier pages' `DataRow`s stay
			// in front of the new ones; only `clearContent` empties the list.
			for (int i = 0; i < dTable.TABLE.rowCount; i++)
			{
				DataRow objDataRow = new DataRow(i, dTable.TABLE.colCount);
				for (int j = 0; j < dTable.TABLE.colCount; j++)
				{
					objDataRow.setColOriginValue(j, (String) dTable.TABLE.rowData[i][j]);
				}
				m_alDataRow.add(objDataRow);
			}
			// Keyed by raw column name (`isForDoc` false), so lookups by field name only hit when
			// the column names are field names.
			setDataRowColIndex(dTable.TABLE.colName, false);
			// 커서리메인 설정
			m_bCursorRemain  = dTable.CURSOR_REMAIN;
			// Append mode is dropped when the condition changed, so a changed filter reloads from
			// scratch. A fresh load clears the recycler items, and either path resets the
			// condition flag.
			if (flag)
			{
				if (m_bChangedCondition)
				{
					// 변경된 조건절이 있었을 경우 이어 붙이지 않는다.
					m_bChangedCondition = false;
					flag = false;
				}

			}
			else
			{
				if(m_wndScroll != null) {
					m_wndScroll.clearRecyclerViewItem();
				}
				if (m_bChangedCondition)
				{

					m_bChangedCondition = false;
				}
			}

			// With null column names the method returns after capturing `DataRow`s and the cursor
			// flag, without filling the view and without calling `bindingComplete`.
			if(alColNames == null) return;
			Object[][] rowData = dTable.TABLE.rowData;
			// 사전처리
			if(m_alQueryBindIndex == null ) setQueryBindIndex(dTable.TABLE.colName);
			boolean bRecyclerNotify = false;

			if(m_bIsBindRangeSlider ){
				m_wndScroll.initRangeSliderDatas(dTable.TABLE.rowCount);
			}

			// 컬럼에 포함되지 않은 Radio 는 rowCount 만큼 초기화한다.
			if(m_bIsBindRadio && !m_bIsContainRadio){
				// A radio that no column feeds gets `rowCount` default entries so every row has
				// radio state. The same holds for a check with no check column, and either case
				// triggers one view refresh.
				m_wndScroll.initRadioDatas(dTable.TABLE.rowCount);
				bRecyclerNotify = true;
			}
			// Check의 경우
			if(m_bIsBindCheck && m_alContainCheckIndex.size() == 0){
				// checkDatas 세팅
				m_wndScroll.initCheckDatas(dTable.TABLE.rowCount);
				bRecyclerNotify = true;
			}
			// 업데이트 관련.
			if(bRecyclerNotify)		m_wndScroll.recyclerNotify();
			// 컬럼에 포함된 라디오 작업
			if(m_bIsContainRadio) {
				// Radio columns are the columns whose variable is a `Radio` in the document. Per
				// row, a map from group name to that column's value is appended to the view's
				// radio data, and each group name is listed once.
				ArrayList<Integer> alRadioColNameIndex = new ArrayList<>();
				ArrayList<HashMap<String, String>> radioDatas = m_wndScroll.getRadioDatas();
				ArrayList<String> alRadioVarName = m_wndScroll.getAlRadioDatasVarName();
				for(int i=0;i<alColNames.length;i++){
					Atom pColnamesAtom = m_objDoc.getAtomByVarName(alColNames[i]);
					if(pColnamesAtom instanceof Radio && pColnamesAtom.getVarName().equals(alColNames[i])){
						// 해당 컬럼이 Radio 변수라면
						alRadioColNameIndex.add(i);
					}
				}
				// 각 데이터 Row 별로 라디오 그룹 값 가져오기.
				for(int i=0;i<dTable.TABLE.rowData.length;i++){
					HashMap<String, String> map = new HashMap<>();
					for(int k=0;k<alRadioColNameIndex.size();k++){
						String radioValue = (String)dTable.TABLE.rowData[i][alRadioColNameIndex.get(k)];
						Atom pAtom = m_objDoc.getAtomByVarName(alColNames[alRadioColNameIndex.get(k)]);
						if(pAtom instanceof Radio){
							map.put(((Radio)pAtom).getGroupName(), radioValue);
							if(!alRadioVarName.contains(((Radio) pAtom).getGroupName()))	alRadioVarName.add(((Radio) pAtom).getGroupName());
						}
					}
					radioDatas.add(map);
				}
			}
			// Per row, each check column becomes a variable-to-boolean entry that is true only
			// when the value equals the check view's check value.
			if(m_alContainCheckIndex.size() != 0){
				// 각 데이터 Row 별로 Check 값이 체크값과 같은지 기록한다.
				ArrayList<HashMap<String, Boolean>> checkDatas = m_wndScroll.getCheckDatas();
				ArrayList<String> alCheckVarName = m_wndScroll.getAlCheckDatasVarName();
				for(int i=0;i<dTable.TABLE.rowData.length;i++){
					HashMap<String, Boolean> map = new HashMap<>();
					for(int k=0;k<m_alContainCheckIndex.size();k++){
						String checkValue = (String)dTable.TABLE.rowData[i][m_alContainCheckIndex.get(k)];
						Atom pAtom = m_objDoc.getAtomByVarName(alColNames[m_alContainCheckIndex.get(k)]);
						if(pAtom instanceof Check){
							if(((CheckofAtom)pAtom.getAtomView()).getCheckValue().equals(checkValue)){
								map.put(pAtom.getVarName(), true);
							}else{
								map.put(pAtom.getVarName(), false);
							}
							if(!alCheckVarName.contains(pAtom.getVarName()))	alCheckVarName.add(pAtom.getVarName());
						}
					}
					checkDatas.add(map);
				}
			}

			// `getArrayListRow` reorders each table row by slot and fills gaps from defaults
			// before the row becomes a recycler item.
			for (int i = 0; i < rowData.length; i++)
			{
				// rowData 들에 대한 셋팅 로직.
				ArrayList<String> alRowData = getArrayListRow(rowData[i], dTable.TABLE.colName, m_wndScroll.getAlStrVarName());
				m_wndScroll.addRecyclerItemView(alRowData);
			}
			m_nDataColSize = dTable.TABLE.colCount;

			// blank row 처리
			if(!m_objAttrib.isReadOnly()) {
				// Padding applies only when items are fewer than `m_nMaxRowSize`, but the blank
				// count uses the full grid: 10 rows × 1 column with 4 items adds 6 blanks at
				// positions 4 to 9.
				if(m_wndScroll.getAdapterItemCount() < m_nMaxRowSize){
					int addBlankNum = (m_nMaxRowSize*m_nEntireColumn)-m_wndScroll.getAdapterItemCount();
					m_alBlankRow.clear();
					if (addBlankNum != 0){
						for(int j=m_wndScroll.getAdapterItemCount();j<(m_nMaxRowSize*m_nEntireColumn);j++) {
							m_alBlankRow.add(j);
						}
					}
					m_wndScroll.addBlankValue(addBlankNum);
				}
			}

			// On a fresh load the table is stored as-is, the cursor size becomes the page's row
			// count, and the range from the cursor start row is refreshed.
			if (!flag) {
				m_nDBLoadCount = 1;
				m_wndScroll.scrollTop();
				m_objDataTable = dTable.TABLE; // 커서 사용시 DataTable 정보 저장
				m_nDataRowCount = dTable.TABLE.rowCount;
				m_nCursorSize = m_nDataRowCount;
				m_wndScroll.recyclerNotifyRangeChanged(m_nCursorStartRow, dTable.TABLE.rowCount);
			} else {

				// 추가 된 데이터 만큼을 기존 테이블에 이어 붙인다.
				JBinDataTable tmpTable = makeDataTable(false);
				// In append mode the data count is first set to the old row count, so the inserted
				// notification starts at the first new row, and the cursor start moves to the same
				// position.
				setDataCount(m_objDataTable.rowCount);
				m_nCursorStartRow = m_objDataTable.rowCount;
				m_wndScroll.recyclerNotifyInserted(getDataCount());
				m_wndScroll.setIsLoading(false);
				tmpTable.rowCount = m_objDataTable.rowCount + dTable.TABLE.rowCount;
				String[][] strRowData = new String[m_objDataTable.rowCount + dTable.TABLE.rowCount][];
				// The merged table copies old rows, then new ones: 20 stored rows plus a 10-row
				// page give 30 rows, with rows 20 to 29 taken from page rows 0 to 9.
				for (int i = 0; i < (m_objDataTable.rowCount + dTable.TABLE.rowCount); i++) {
					if (i < m_objDataTable.rowCount) {
						String[] strColData = new String[m_objDataTable.colCount];
						for (int j = 0; j < m_objDataTable.colCount; j++) {
							strColData[j] = (String) m_objDataTable.rowData[i][j];
						}
						strRowData[i] = strColData;
					} else {
						if (i - m_objDataTable.rowCount >= 0) {
							String[] strColData = new String[dTable.TABLE.colCount];
							for (int j = 0; j < dTable.TABLE.colCount; j++) {
								strColData[j] = (String) dTable.TABLE.rowData[i - m_objDataTable.rowCount][j];
							}
							strRowData[i] = strColData;
						}
					}
				}
				tmpTable.rowData = strRowData;
				m_objDataTable = tmpTable;
				m_nDataRowCount = m_objDataTable.rowCount;
			}

			// 문자열 Scan 이 바인드 되어있으면 이미지로 변환해 설정한다.
			if(m_bisStringScan){
				// For each text-type `Scan`, the column with its field name is located. Every
				// row's value is then converted to image bytes and stored per row under the scan's
				// variable name.
				for(Atom atom : getBindedAtoms()){
					if(atom instanceof Scan && atom.getAttrib().getFieldTypeString().equals("char")){
						// binding 되어있는 필드명 받아오기.
						String fieldName = atom.getFieldName();
						// strColName 의 인덱스 번호 가져오기
						int nIndex = 0;
						for(String s : m_objDataTable.colName){
							if(s.equals(fieldName)){
								break;
							}
							nIndex++;
						}
						for(int i=0;i<m_objDataTable.rowData.length;i++){
							String strData = String.valueOf(m_objDataTable.rowData[i][nIndex]);
							byte[] imgData = m_wndScroll.getByteArrayImage(strData);
							m_wndScroll.setImageTable(imgData, i, atom.getVarName());
						}
					}
				}
			}
		} else if(dTable == null ||  dTable.TABLE != null && dTable.TABLE.rowCount == 0 && dTable.CURSOR_RECORD == 0) {
			m_objDataTable = null;
			m_nCursorSize = m_objAttrib.getCursorSize();
			m_wndScroll.clearRecyclerViewItem();
			if(!m_objAttrib.isReadOnly()){
				initItem();
			}else{
				m_wndScroll.recyclerNotify();
			}
		}
		// Called with `isCursor` true on every path except the null-column early return.
		bindingComplete(true);
	}

	/**
	 * Data Row 변수를 세팅한다.
	 *
	 * @param pDT 데이터 테이블
	 * @param alColNames 컬럼 변수명
	 */
	@Override
	public void setDataTable(JBinDataTable pDT, String[] alColNames)
	{
		// `pDT` is read unconditionally a few lines down, so callers must pass a non-null table.
		if(pDT != null)
			m_objCheckTable = pDT;
		initAtom();
		// Unlike the cursor load, this path always clears the recycler items, and the null index
		// makes `setColBindIndex` remap from this table.
		m_alQueryBindIndex = null;
		if(m_wndScroll != null ){
			m_wndScroll.clearRecyclerViewItem();
		}
		// `DataRow`s are appended to whatever the list already holds, the column map is keyed by
		// raw column names, and the view scrolls to the top before any early return.
		for (int i = 0; i < pDT.rowCount; i++)
		{
			DataRow objDataRow = new DataRow(i, pDT.colCount);
			for (int j = 0; j < pDT.colCount; j++)
			{
				objDataRow.setColOriginValue(j, (String) pDT.rowData[i][j]);
			}
			m_alDataRow.add(objDataRow);
		}
		setDataRowColIndex(pDT.colName, false);
		m_wndScroll.scrollTop();

		// With null column names the method stops here, before the view is filled and before
		// `bindingComplete`.
		if(alColNames == null) return;

		Object[][] rowData = pDT.rowData;
		// 사전처리

		boolean bRecyclerNotify = false;

		if(m_alQueryBindIndex == null ) setColBindIndex(pDT.colName);

		if(m_bIsBindRangeSlider ){
			m_wndScroll.initRangeSliderDatas(pDT.rowCount);
		}
		// 컬럼에 포함되지 않은 Radio 는 rowCount 만큼 초기화한다.
		if(m_bIsBindRadio && !m_bIsContainRadio){
			m_wndScroll.initRadioDatas(pDT.rowCount);
			bRecyclerNotify = true;
		}
		// Check의 경우
		if(m_bIsBindCheck && m_alContainCheckIndex.size() == 0){
			// checkDatas 세팅
			m_wndScroll.initCheckDatas(pDT.rowCount);
			bRecyclerNotify = true;
		}
		// 업데이트 관련.
		if(bRecyclerNotify)		m_wndScroll.recyclerNotify();
		// 컬럼에 포함된 라디오 작업
		if(m_bIsContainRadio) {
			ArrayList<Integer> alRadioColNameIndex = new ArrayList<>();
			ArrayList<HashMap<String, String>> radioDatas = m_wndScroll.getRadioDatas();
			ArrayList<String> alRadioVarName = m_wndScroll.getAlRadioDatasVarName();
			for(int i=0;i<alColNames.length;i++){
				Atom pColnamesAtom = m_objDoc.getAtomByVarName(alColNames[i]);
				if(pColnamesAtom instanceof Radio && pColnamesAtom.getVarName().equals(alColNames[i])){
					// 해당 컬럼이 Radio 변수라면
					alRadioColNameIndex.add(i);
				}
			}
			// 각 데이터 Row 별로 라디오 그룹 값 가져오기.
			for(int i=0;i<pDT.rowData.length;i++){
				HashMap<String, String> map = new HashMap<>();
				for(int k=0;k<alRadioColNameIndex.size();k++){
					String radioValue = (String)pDT.rowData[i][alRadioColNameIndex.get(k)];
					Atom pAtom = m_objDoc.getAtomByVarName(alColNames[alRadioColNameIndex.get(k)]);
					if(pAtom instanceof Radio){
						map.put(((Radio)pAtom).getGroupName(), radioValue);
						if(!alRadioVarName.contains(((Radio) pAtom).getGroupName()))	alRadioVarName.add(((Radio) pAtom).getGroupName());
					}
				}
				radioDatas.add(map);
			}

			// Radio data is refreshed immediately here, unlike the cursor load, which refreshes
			// once after both default initializations.
			m_wndScroll.recyclerNotify();
		}

		if(m_alContainCheckIndex.size() != 0){
			// 각 데이터 Row 별로 Check 값이 체크값과 같은지 기록한다.
			ArrayList<HashMap<String, Boolean>> checkDatas = m_wndScroll.getCheckDatas();
			ArrayList<String> alCheckVarName = m_wndScroll.getAlCheckDatasVarName();
			for(int i=0;i<pDT.rowData.length;i++){
				HashMap<String, Boolean> map = new HashMap<>();
				for(int k=0;k<m_alContainCheckIndex.size();k++){
					String checkValue = (String)pDT.rowData[i][m_alContainCheckIndex.get(k)];
					Atom pAtom = m_objDoc.getAtomByVarName(alColNames[m_alContainCheckIndex.get(k)]);
					if(pAtom instanceof Check){
						if(((CheckofAtom)pAtom.getAtomView()).getCheckValue().equals(checkValue)){
							map.put(pAtom.getVarName(), true);
						}else{
							map.put(pAtom.getVarName(), false);
						}
						if(!alCheckVarName.contains(pAtom.getVarName()))	alCheckVarName.add(pAtom.getVarName());
					}
				}
				checkDatas.add(map);
			}

			m_wndScroll.recyclerNotify();
		}

		for (int i = 0; i < rowData.length; i++)
		{
			// rowData 들에 대한 셋팅 로직.
			ArrayList<String> alRowData = getArrayListRow(rowData[i], pDT.colName, m_wndScroll.getAlStrVarName());
			// A row shorter than the input-atom count is padded from bound atoms: for each missing
			// position k, the atom whose variable name is the k-th view variable supplies its
			// current value.
			if(alRowData.size() < m_nInputAtomCount){
				// 데이터가 부족하면 바인딩된 Atom 의 값으로 채워준다.
				for(int k=alRowData.size();k<m_nInputAtomCount;k++){
					String strVarName = m_wndScroll.getAlStrVarName().get(k);
					for(int j=0;j<m_alBindedAtoms.size();j++){
						Atom pAtom = m_alBindedAtoms.get(j);
						if(pAtom.getVarName().equals(strVarName)){
							alRowData.add(pAtom.getValue());
							break;
						}
					}

				}
			}

			m_wndScroll.addRecyclerItemView(alRowData);
		}
		m_nDataColSize = pDT.colCount;

		// blank row 처리
		if(!m_objAttrib.isReadOnly()) {
			if(m_wndScroll.getAdapterItemCount() < m_nMaxRowSize){
				int addBlankNum = (m_nMaxRowSize*m_nEntireColumn)-m_wndScroll.getAdapterItemCount();
				m_alBlankRow.clear();
				if (addBlankNum != 0){
					for(int j=m_wndScroll.getAdapterItemCount();j<(m_nMaxRowSize*m_nEntireColumn);j++) {
						m_alBlankRow.add(j);
					}
				}
				m_wndScroll.addBlankValue(addBlankNum);
			}
		}

		// `m_objCheckTable` was set from `pDT` at the top, so the stored table is this table.
		m_objDataTable = m_objCheckTable;
		m_nDataRowCount = pDT.rowCount;

		// 문자열 Scan 이 바인드 되어있으면 이미지로 변환해 설정한다.
		if(m_bisStringScan){
			for(Atom atom : getBindedAtoms()){
				if(atom instanceof Scan && atom.getAttrib().getFieldTypeString().equals("char")){
					// binding 되어있는 필드명 받아오기.
					String fieldName = atom.getFieldName();
					// strColName 의 인덱스 번호 가져오기
					int nIndex = 0;
					for(String s : pDT.colName){
						if(s.equals(fieldName)){
							break;
						}
						nIndex++;
					}
					for(int i=0;i<pDT.rowData.length;i++){
						String strData = String.valueOf(pDT.rowData[i][nIndex]);
						byte[] imgData = m_wndScroll.getByteArrayImage(strData);
						m_wndScroll.setImageTable(imgData, i, atom.getVarName());
					}
				}
			}
		}

		m_wndScroll.recyclerNotify();
		m_nDBLoadCount = 1;
		// Passes `false`, but `bindingComplete` still fires the finish script because
		// `m_objCheckTable` is non-null.
		bindingComplete(false);
	}

	/**
	 * 바인딩된 Popup 을 메모리 데이터로 실행한다.
	 * @param strData 변수명 배열
	 */
	@Override
	public void executeMemoryPopup(String[] strData)
	{
		// Each variable's patch parent is checked by exact class, so a `BindPopup` subclass is
		// skipped, and only popups whose kind is 1 run against the scroll rows.
		if(strData == null) return;
		for(int i=0;i<strData.length;i++){
			Atom pAtom = m_objDoc.getAtomByVarName(strData[i]);
			if(pAtom == null) continue;
			Atom pPatchParentAtom = pAtom.getAtomPatchOccur();	// popup Atom
			if(pPatchParentAtom == null) continue;
			Class klass = pPatchParentAtom.getClass();

			if(BindPopup.class == klass)
			{
				BindPopup pBindPopup = (BindPopup)pPatchParentAtom;
				if(1 == pBindPopup.getPopKind())
					executeScrollPopup(pBindPopup, pAtom);
			}
		}
	}

	private void executeScrollPopup(BindPopup pPatchOccur, Atom pAtom){
		// Popup result column k is written to scroll column `alBindColIndex[k]`. The key column is
		// found from the atom's variable name.
		int[] alBindColIndex = pPatchOccur.getScrollBindIndex(m_alBindedAtoms);
		int nKeyColIndex = pPatchOccur.getScrollKeyIndex(pAtom.getVarName());
		// For each loaded row, the key control's value runs the popup lookup. Only the first
		// result row is used, and rows without a key control are skipped.
		for(int i=0;i<m_nDataRowCount;i++){
			TouchControl keyControl = (TouchControl) m_wndScroll.getItemControl(i, nKeyColIndex);
			if(keyControl == null) continue;
			Object[][] rowData = pPatchOccur.executeMemoryPopup(keyControl.getValue(), pAtom.getVarName(), false);
			// Each non-key column gets the value, and then its scroll operation runs, so
			// operations see the updated row.
			if (1 <= rowData.length)
			{
				Object[] alRowData = rowData[0];
				for (int k = 0; k < alRowData.length; k++)
				{
					int nColIndex = alBindColIndex[k];
					if(nColIndex == nKeyColIndex) continue;		// 키 column 은 제외한다.
					setValue(i, nColIndex, (String) alRowData[k]);
					doScrollOperation(i, nColIndex);
				}
			}
		}

	}

	// popup 선택 결과를 해당 Row 에 반영
	public void setPopupSelectResult(Object[] Data, int nIndex, CStringArray saTargetVarName)
	{
		// `Data[i]` pairs with `saTargetVarName.get(i)`. Each value goes to the view and to the
		// `DataRow`, the column's scroll operation runs, and the change flag is recorded against
		// the bound atom's field-name column.
		Object[] Attribs = Data;
		for(int i=0;i<Attribs.length;i++){
			String varName = saTargetVarName.get(i);
			String value = (String)Attribs[i];
			setValue(nIndex, varName, value);
			doScrollOperation(nIndex, varName);
			addUpdateFlag(nIndex, getDataRowColIndex(getBindedAtom(varName).getFieldName()), value);
		}

	}

	@Override
	public void setScrollOperation(boolean hasOperation) {
		m_bHasScrollOperation = hasOperation;
	}

	/**
	 * 스크롤 Operation 을 반환하는 함수
	 * @return 	m_bHasScrollOperation
	 */
	@Override
	public boolean hasScrollOperation() { 		return m_bHasScrollOperation;	}

	@Override
	public void setRefInputVar(String strVarName) {
		m_strRefInputVar = strVarName;
	}


	//------------------------------------------------------------------------------------------
	// 프로퍼티
	/**
	 * 프로퍼티 값을 가져온다.
	 *
	 * @param propId 프로퍼티 ID
	 * @param args 인덱스 등 부가 정보
	 * @param returnValue 가져온 프로퍼티를 할당할 변수
	 * @return 성공하면 0, 실패하면 그 외
	 */
	@Override
	public int getProperty(int propId, CVariantX[] args, CVariantX returnValue)
	{
		// Each case pairs a short ID with a full ID and passes the full ID on; 4 and 439, for
		// example, both reach `get_ScrollProperty(439)`. Unknown IDs return 3.
		switch(propId)
		{
			case 0:
			case 203:
				return get_ScrollProperty(203, args, returnValue);
			case 4:
			case 439:
				return get_ScrollProperty(439, args, returnValue);
			case 5:
			case 440:
				return get_ScrollProperty(440, args, returnValue);
			case 6:
			case 286:
				return get_GdiProperty(286, args, returnValue);
			case 7:
			case 287:
				return get_GdiProperty(287, args, returnValue);
			case 8:
			case 441:
				return get_ScrollProperty(441, args, returnValue);
			case 9:
			case 302:
				return get_RefProperty(302, args, returnValue);
			case 10:
			case 303:
				return get_RefProperty(303, args, returnValue);
			case 11:
			case 304:
				return get_RefProperty(304, args, returnValue);
			case 13:
			case 300:
				return get_AtomProperty(300, args, returnValue);
			case 14:
			case 301:
				return get_AtomProperty(301, args, returnValue);
			case 15:
			case 442:
				return get_ScrollProperty(442, args, returnValue);
			case 16:
			case 443:
				return get_ScrollProperty(443, args, returnValue);
			case 17:
			case 342:
				return get_ScrollProperty(342, args, returnValue);
			case 18:
			case 374:
				return get_ScrollProperty(374, args, returnValue);
			case 19:
			case 444:
				return get_ScrollProperty(444, args, returnValue);
			case 20:
			case 445:
				return get_ScrollProperty(445, args, returnValue);
			case 21:
			case 375:
				return get_ScrollProperty(375, args, returnValue);
			case 37:
			case 355:
				return get_ScrollProperty(355, args, returnValue);
			default:
				return 3;
		}
	}


	/**
	 * 프로퍼티를 설정한다.
	 *
	 * @param propId 프로퍼티 ID
	 * @param args 인덱스 등 부가 정보
	 * @param newValue 설정할 값
	 * @return 성공하면 0, 실패하면 그 외
	 */
	@Override
	public int setProperty(int propId, CVariantX[] args, CVariantX newValue)
	{

		// Uses the same pairing as `getProperty`, but several IDs go to `set_NULL_EX` instead of a
		// setter.
		switch(propId)
		{
			case 0:
			case 203:
				return set_ScrollProperty(203, args, newValue);
			case 1:
			case 307:
				return set_NULL_EX(307, args, newValue);
			case 2:
			case 308:
				return set_NULL_EX(308, args, newValue);
			case 3:
			case 309:
				return set_NULL_EX(309, args, newValue);
			case 4:
			case 439:
				return set_ScrollProperty(439, args, newValue);
			case 5:
			case 440:
				return set_ScrollProperty(440, args, newValue);
			case 6:
			case 286:
				return set_GdiProperty(286, args, newValue);
			case 7:
			case 287:
				return set_GdiProperty(287, args, newValue);
			case 8:
			case 441:
				return set_ScrollProperty(441, args, newValue);
			case 9:
			case 302:
				return set_NULL_EX(302, args, newValue);
			case 10:
			case 303:
				return set_RefProperty(303, args, newValue);
			case 11:
			case 304:
				return set_RefProperty(304, args, newValue);
			case 13:
			case 300:
				return set_AtomProperty(300, args, newValue);
			case 14:
			case 301:
				return set_AtomProperty(301, args, newValue);
			case 15:
			case 442:
				return set_NULL_EX(442, args, newValue);
			case 16:
			case 443:
				return set_NULL_EX(443, args, newValue);
			case 17:
			case 342:
				return set_ScrollProperty(342, args, newValue);
			case 18:
			case 374:
				return set_ScrollProperty(374, args, newValue);
			case 19:
			case 444:
				return set_NULL_EX(444, args, newValue);
			case 20:
			case 445:
				return set_NULL_EX(445, args, newValue);
			case 21:
			case 375:
				return set_NULL_EX(375, args, newValue);
			case 37:
			case 355:
				return set_ScrollProperty(355, args, newValue);
			default:
				return 3;
		}
	}
	//
	//------------------------------------------------------------------------------------------

	//------------------------------------------------------------------------------------------
	// Action

	/**
	 * 액션을 실행한다.
	 *
	 * @param actionId 액션 ID
	 * @param params 액션에 필요한 매개변수
	 * @param returnValue 가져온 프로퍼티를 할당할 변수
	 * @return 성공하면 0, 실패하면 그 외
	 */
	@Override
	public int action(int actionId, CVariantX[] params, CVariantX returnValue) throws PQScriptException {
		// Four IDs fold onto 273. Any other ID falls back to `getProperty`, so property IDs can
		// also be read through `action`.
		switch (actionId)
		{
			case 24:
			case 34:
			case 218:
			case 273:
				return raw_ScrollAction(273, params, returnValue);
			case 31:
			case 299:
				return raw_ScrollAction(299, params, returnValue);
			case 35:
			case 347:
				return raw_ScrollAction(347, params, returnValue);
			case 32:
			case 420:
				return raw_ScrollAction(420, params, returnValue);
			case 33:
			case 760:
				return raw_ScrollAction(760, params, returnValue);
			case 22:
			case 344:
				return raw_ScrollAction(344, params, returnValue);
			case 23:
			case 345:
				return raw_ScrollAction(345, params, returnValue);
			case 25:
			case 343:
				return raw_ScrollAction(343, params, returnValue);
			case 26:
			case 379:
				return raw_ScrollAction(379, params, returnValue);
			case 30:
			case 378:
				return raw_ScrollAction(378, params, returnValue);
			default:
				return getProperty(actionId, params, returnValue);
		}
	}

	// Scroll 프로퍼티 처리
	@Override
	public int get_ScrollProperty(Integer id, CVariantX[] args, CVariantX returnValue)
	{
		// Returns 7 when the attribute is missing. Each handled case writes `returnValue` and
		// returns 0.
		if(((ScrollAttrib)getAttrib()) == null) return 7;

		switch(id) {
			case 355:
				returnValue.setValue(m_strFilterWhere);
				break;
			case 203:
				// With fewer than two arguments the whole scroll is returned as a
				// `CDataTableServer`, sized by the count of rows holding input.
				if(args == null || 2 > args.length) {
					JBinDataTable table = makeDataTable(getCountSureInputRow_Prop());
					if(table == null) return 7;
					returnValue.setValue(new CDataTableServer(m_objDoc, table, m_objDoc.isEBLSource()));
					break;
				}
				{
					// The row and variable may come in either order. When `args[1]` reports type 3
					// it is the variable name and `args[2]` is the row; otherwise the order is
					// reversed.
					int nRow = 0; String strVarName = null;
					if(args[1].getType()==3) {
						nRow = args[2].toInt();
						strVarName = args[1].toStringX();
					}
					else {
						nRow = args[1].toInt();
						strVarName = args[2].toStringX();
					}
					// The script row is mapped to a view row. When the mapping yields -1, the
					// selected row is read instead.
					int nviewRow = getRealIndex(nRow);

					nviewRow = (-1 == nviewRow) ? m_nSeletedRow : nviewRow;
					setReturnValue(strVarName, getValue(nviewRow, strVarName), nviewRow, id, returnValue);
				}
				break;
			case 374:			// Scroll의 선택 Row
				returnValue.setValue(getRealReturnIndex(m_nSeletedRow));
				break;
			case 375:
				setReturnValue("", getValue(m_nSeletedRow, ""), m_nSeletedRow, id, returnValue);
				break;
			case 439:
				// Reports the adapter's item count, which includes any blank rows that were added.
				returnValue.setValue(m_wndScroll.getAdapterItemCount());
				break;
			case 440:
				returnValue.setValue(((ScrollAttrib) m_pAttrib).getPageRow());
				break;
			case 442:
				returnValue.setValue(getCountSureInputRow_Prop());
				break;
			case 443: {
				// The list holds each `DataRow`'s origin index in list order, and each is
				// converted back to a script row before it is added.
				ArrayList<Integer> tmpSureInputRowList = getSureInputRowIndexList();
				returnValue.makeVarArray();
				if(returnValue.isVarArray()) {
					int count = tmpSureInputRowList.size();
					returnValue.toArray().setSize(count);
					for (int i = 0; i < count; i++) {
						int tempreturnRealIndex = getRealReturnIndex(tmpSureInputRowList.get(i));
						returnValue.toArray().add(tempreturnRealIndex);
					}
				}
				break;
			}
			case 342:
			case 441:
			case 444:
			case 445:
				// These IDs are recognized but answered with 13 instead of a value.
				return 13;
			default:
				return 3;
		}

		return 0;
	}


	@Override
	public int set_ScrollProperty(Integer id, CVariantX params[], CVariantX returnValue)
	{
		switch(id) {
			case 355:
				// Stores the filter text; `get_ScrollProperty` 355 returns the same field.
				m_strFilterWhere = returnValue.toStringX();
				break;
			case 203:
			{
				// Fewer than two parameters returns 9. The row and variable order rule matches the
				// getter.
				if(params == null || 2 > params.length) return 9;

				int nRow = 0; String strVarName = null;
				if (params[1].getType() == 3) {
					nRow = params[2].toInt();
					strVarName = params[1].toStringX();
				} else {
					nRow = params[1].toInt();
					strVarName = params[2].toStringX();
				}
				// Unlike the getter, an unmapped row becomes row 0, not the selected row.
				int nViewRow = getRealIndex(nRow);
				nViewRow = (-1 == nViewRow) ? 0 : nViewRow;
				// `checkAndMakeRowViewSize` is empty in this class, so no rows are created here.
				checkAndMakeRowViewSize(nViewRow+1);
				setValue(nViewRow, strVarName, returnValue.toStringX());
				Atom pAtom = getBindedAtom(strVarName);
				// `Scan` atoms also receive the property with the view row. A script exception
				// there is printed, and the operation and refresh below still run.
				if (pAtom != null && pAtom instanceof Scan) {
					try
					{
						Scan scan = (Scan) pAtom;
						scan.setProperty(id.intValue(), null, returnValue, nViewRow);
					} catch (PQScriptException e)
					{
						e.printStackTrace();
					}
				}

				// The scroll operation runs after the value is stored, so dependent cells read the
				// new value, and then only that row is refreshed.
				doScrollOperation(nViewRow, strVarName);
				m_wndScroll.recyclerNotifyItem(nViewRow);
				break;
			}
			case 374:			// Scroll의 선택 Row
				m_nSeletedRow = getRealIndex(returnValue.toInt());
				break;
			case 375:
				break;
			case 439: {
				// The new total is stored before rows change. Growing from 7 to 10 inserts rows 7,
				// 8 and 9, and the cursor size is recomputed afterwards.
				ScrollAttrib pAttrib = (ScrollAttrib) m_pAttrib;
				int nAllRowMem = pAttrib.getAllRow();
				m_nMaxRowSize = returnValue.toInt();
				pAttrib.setAllRow(m_nMaxRowSize);
				if(nAllRowMem < m_nMaxRowSize) {
					for(int i=nAllRowMem;i<m_nMaxRowSize;i++){
						insertRow(i);
					}
				}else if(nAllRowMem > m_nMaxRowSize) {
					// Shrinking deletes from the old count minus one down to the new count.
					// Going from 10 to 7 calls deleteRow for 9, 8 and 7.
					for(int i=nAllRowMem-1;i>=m_nMaxRowSize;i--){
						deleteRow(i);
					}
				}
				((ExtensionScrollAttrib)pAttrib).setCursorSize();
				break;
			}
			case 440: {
				ScrollAttrib pAttrib1 = (ScrollAttrib) m_pAttrib;
				// Changing the page rows reflows the layout at once with `bChgRect` true.
				pAttrib1.setPageRow(returnValue.toInt());
				resetLayout(true);
				break;
			}
			case 444:
			case 445:
				break;
			case 342:
			case 441:
			case 442:
			case 443:
				return 13;
			default:
				return 3;
		}

		return 0;
	}

	/**
	 * Cell Property Get
	 */
	@Override
	public int getCellProperty(String strFieldName, int row, int id, CVariantX retVar, int nRetTlieRow) {
		// The cell's atom is looked up by variable name, including inside bound popups.
		Atom pAtom = getBindedAtom(strFieldName);

		// A value ID on a `Scan` returns the row's image bytes in a `CImageServer`, or 3 when
		// there are none.
		if((0 == id || 203 == id) && pAtom.isKindOf(Scan.class)) {
			byte[] b = getImgValue(row, strFieldName);
			CImageServer imgServer = new CImageServer(m_objDoc);

			if(b != null) {
				imgServer.setLongBinary(b);
				retVar.setValue(imgServer);
				return 0;
			}
			return 3;
		}
		// Value IDs return the typed cell value. IDs 300 and 483 return 0 without doing anything.
		int nResult = 0;
		if(0 == id || 203 == id) {
			setReturnValue(strFieldName, getValue(row, strFieldName), row, id, retVar);
		}
		else if(300 != id && 483 != id) {
			// Other IDs go to the cell atom's property getter for this row. A result of 3 retries
			// the ID as an action, and an exception leaves the result at 3.
			if(((ScrollAttrib)getAttrib()) == null) return 7;
			Atom pCellAtom = getBindedAtom(strFieldName);
			nResult = 3;
			try {
				int nProperty = pCellAtom.getProperty(id, null, retVar, row);
				nResult = (nProperty == 3) ? pCellAtom.action(id, null, retVar) : nProperty;
			} catch (Exception e) {}
		}
		return nResult;
	}

	@Override
	protected void setReturnValue(String strVarName, String strValue, int nRow, Integer id, CVariantX returnValue) {
		// The type comes from the document atom's field type: 1 returns an int and 3 or 4 a
		// double, with an empty value treated as "0". Type 6 on a `Scan` defers to the scan, and
		// anything else returns the text.
		InputScndAttrib pScndAttrib = null;
		Atom pAtom = m_objDoc.getAtomByVarName(strVarName);
		if(pAtom!=null) pScndAttrib = (InputScndAttrib) pAtom.getAttrib();
		if(pScndAttrib != null) {
			if(1 == pScndAttrib.getFieldType()) {
				returnValue.setValue(TypeX.toInt(strValue == "" ? "0" : strValue));
			} else if(3 == pScndAttrib.getFieldType()
					|| 4 == pScndAttrib.getFieldType()) {
				returnValue.setValue(TypeX.toDouble(strValue == "" ? "0" : strValue));
			}
			else if(6 == pScndAttrib.getFieldType()) {
				// Only a `Scan` can answer type 6. For any other atom `returnValue` is left unset.
				if(pAtom != null && pAtom instanceof Scan) {
					try {
						Scan pScan = (Scan) pAtom;
						pScan.getProperty(id.intValue(), null, returnValue, nRow);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
			}
			else returnValue.setValue(strValue);
		}
		else returnValue.setValue(strValue);
	}

	/**
	 * Cell Property Put
	 */
	@Override
	public int cellPropertyChange(String strFieldName, int row, int id, CVariantX var, CVariantX pVar)
	{
		// Value IDs, and 375 on a `Check`, write straight into the row data unless the atom is a
		// `Scan`, `PictureAtom` or `Recorder`, which go through the per-row property path below.
		Atom pAtom = getBindedAtom(strFieldName);
		// 값 변경이면 scroll 의 데이터에 직접 반영한다.
		if((id == 0 || id == 203 || (id == 375 && pAtom.isKindOf(Check.class)))
				&& !pAtom.isKindOf(Scan.class) && !pAtom.isKindOf(PictureAtom.class) && !pAtom.isKindOf(Recorder.class)) {
			// The value is stored and its scroll operation runs before the view is notified, so
			// the redraw shows computed cells too.
			setValue(row, strFieldName, var.toStringX());
			doScrollOperation(row, strFieldName);
			// 아직 그려지지 않은 row 라면 insert 로 notify 한다.
			if(m_objAttrib.isReadOnly() && m_wndScroll.getRecyclerView().getChildCount() <= row) {
				// The insert notification is used when a read-only scroll has not drawn this row
				// yet or when no rows are drawn at all. Otherwise the existing item is refreshed.
				m_wndScroll.recyclerNotifyInserted(row);
			}else{
				if(m_wndScroll.getRecyclerView().getChildCount() == 0){
					m_wndScroll.recyclerNotifyInserted(row);
				}else{
					m_wndScroll.recyclerNotifyItem(row);
				}
			}
			// Records the change in the `DataRow` under the atom's field-name column; -1 means no
			// such column and nothing is recorded.
			addUpdateFlag(row, getDataRowColIndex(pAtom.getFieldName()), var.toStringX());
			return 0;
		}
		if(((ScrollAttrib)getAttrib()) == null) return 7;

		// With row -1 the loop covers rows 0 through m_nDataRowCount - 1, since the end is
		// exclusive. With 5 data rows, rows 0..4 are set.
		int nEndRow = m_nDataRowCount;
		if(-1 != row)
			nEndRow = row + 1;
		else
			row = 0;
		int nResult = 0;
		for(; row < nEndRow; row++)
		{
			// Only the last row's result is returned.
			nResult = setProperty(getBindedAtom(strFieldName), id, var, row);
		}
		return nResult;
	}

	@Override
	public Atom getBindedAtom(String varName){

		// For each bound atom in order, an exact `BindPopup` has its inner atoms checked before
		// the popup itself, and the first name match wins. The result is null when nothing
		// matches.
		Atom pAtom = null;
		for(int a = 0; a < m_alBindedAtoms.size(); a++) {
			Atom pBindAtom = m_alBindedAtoms.get(a);
			Class objClz = pBindAtom.getClass();
			if (BindPopup.class == objClz) {

				for (Atom atom : (Iterable<Atom>) ((BindPopup) pBindAtom).getBindedAtomList()) {
					if (varName.equals(atom.getVarName())) {
						return atom;
					}
				}
			}
			if(varName.equals(pBindAtom.getVarName()))	return pBindAtom;
		}
		return pAtom;
	}

	/**
	 * BindAtom's Property Action.
	 */
	@Override
	public int bindAtomAction(String strFieldName, int row, int id, CVariantX pReturnVar) {
		// 299 and 344 focus the row's item view. 343 runs the atom's scroll operation for the row.
		// 347 forwards to the atom's own action, and its exception is only printed. Other IDs
		// return 3.
		switch(id) {
			case 299:
			case 344: {
				View itemView = m_wndScroll.getItemControl(row);
				m_wndScroll.requestChildFocus(itemView, itemView);
				return 0;
			}
			case 343: {
				Atom pBindedAtom = m_objDoc.getAtomByVarName(strFieldName);
				if (pBindedAtom != null && pBindedAtom.getScrollAtom() != null)
					m_objDoc.executeScrollAtomOperation(pBindedAtom, row);
				return 0;
			}
			case 347: {
				Atom pBindedAtom = m_objDoc.getAtomByVarName(strFieldName);
				if (pBindedAtom != null && pBindedAtom.getScrollAtom() != null) {
					try
					{
						pBindedAtom.action(347, null, pReturnVar);
					} catch (PQScriptException e)
					{
						e.printStackTrace();
					}
				}
				return 0;
			}
		}
		return 3;
	}

	/**
	 * Cell Property Change.
	 */
	@Override
	protected int setProperty(Atom pAtom, int id, CVariantX var, int row)
	{
		// An ID of -1 or a null value returns 3 without touching the view.
		int nResult;
		if(-1==id || null==var)
			return 3;

		try{

			// A null atom sends the property to this scroll's own per-row setter.
			nResult = ((pAtom == null) ? this : pAtom).setProperty(id, null, var, row);
			m_wndScroll.recyclerNotifyItem(row);
		}catch(Exception e){
			// An exception skips the refresh above and reports 3.
			nResult = 3;
		}
		return nResult;
	}


	@Override
	public int raw_ScrollAction(Integer id, CVariantX[] params, CVariantX returnValue) throws PQScriptException
	{
		switch(id) {
			// Both IDs clear the view and reload an empty state through `clearContent`.
			case 218:
			case 273: {
				clearContent(true, true, false);
				break;
			}
			case 299: {
				if(params == null || 2 > params.length) return 9;
				int nRow = params[1].toInt();
				// With an input row present, script rows are shifted down by one. The result is
				// true when the cell text is non-empty.
				returnValue.setValue(getValue(m_objAttrib.getInputRow() ? nRow + 1 : nRow, params[2].toStringX()).length() > 0);
				break;
			}
			case 343: {
				if(params == null || 2 > params.length) return 9;
				int nRow = params[1].toInt();
				// The same input-row shift applies before the document runs the named atom's
				// scroll operation.
				if(m_objAttrib.getInputRow()) nRow++;
				String strVarName = params[2].toStringX();
				Atom pAtom = m_objDoc.getAtomByVarName(strVarName);
				if(pAtom != null) m_objDoc.executeScrollAtomOperation(pAtom, nRow);
				returnValue.setValue(0);
				break;
			}
			case 344:
			case 347:
			case 420:
			case 760:
				// These IDs are accepted but return 14.
				return 14;
			case 345: {
				// The control row returns to 0 and the layout is rebuilt.
				m_wndScroll.setControlRow(0);
				resetLayout(true);
				break;
			}
			case 378: { // Insert
				// Insertion only happens when serial numbering is on. The row comes from
				// `params[1]` when `params[0]` is positive, otherwise -1. A row equal to the
				// control count is allowed, which appends at the end.
				if(((ScrollAttrib)m_pAttrib).getIsUpdateSerialNum()) {
					int nAddRow = getRealIndex(params != null && 0<params[0].toInt() ? params[1].toInt() : -1);
					if(0 > nAddRow || nAddRow > m_wndScroll.getControlRowCount()) return 0;			// 추가할 수 있는 Row 범위가 아니면 return
					returnValue.setValue( insertRow(nAddRow) ? 1 : 0 );
				}
				break;
			}
			case 379: {
				// Deletion needs a row strictly below the control count; out-of-range rows return
				// 0 without setting `returnValue`.
				int nDeleteRow  = getRealIndex(params != null && 0<params[0].toInt() ? params[1].toInt() : -1);
				if(0 > nDeleteRow || nDeleteRow >= m_wndScroll.getControlRowCount()) return 0;

				returnValue.setValue( deleteRow(nDeleteRow) ? 1 : 0 );
				break;
			}
			default:
				return 3;
		}
		return 0;
	}

	@Override
	public int getHitTestRow() {
		return m_nHitTestRow;
	}

	@Override
	public void setHitTestRow(int hitTestRow) {
		m_nHitTestRow = hitTestRow;
	}

	@Override
	public int getSelectedRow() {
		return m_nSeletedRow;
	}

	@Override
	public void setSelectedRow(int selectedRow) {
		// Negative rows are ignored, so the selection cannot be cleared through this setter.
		if(selectedRow >= 0) m_nSeletedRow = selectedRow;
	}

	@Override
	public String getSeletedAtomValue(String varName) {
		return getValue(m_nSeletedRow, varName);
	}

	@Override
	public String getTouchValue(Atom pAtom) {
		String strValue = "";
		// Returns an empty string while nothing is selected; otherwise it reads the atom's proper
		// variable from the selected row.
		if(-1 != getSelectedRow()) {
			String strProperVar = pAtom.getAttrib().getProperVar();
			strValue = getValue(getSelectedRow(), strProperVar);
		}
		return strValue;
	}

	@Override
	public String getValue(int row, String varName) {
		return m_wndScroll.getControlValue(row, varName);
	}

	public byte[] getImgValue(int row, String varName) {
		return m_wndScroll.getControlImgValue(row, varName);
	}

	@Override
	public TouchControl getView(int row, String varName) {
		// The variable must be bound: an unknown name has no map entry to unbox.
		int nColIndex = m_hmVarNameToIndex.get(varName).intValue();
		if(nColIndex >= 0) return m_wndScroll.getControlView(row, nColIndex);
		return null;
	}

	public int getViewPosition(Object target) {
		if(target instanceof View) return m_wndScroll.getViewPosition((View) target);
		if(target instanceof Atom) return m_wndScroll.getViewPosition(((Atom) target).getAtomView());
		return -1;
	}

	public void setValue(int row, String varName, byte[] imgData) {
		// The row is recorded for image write-back before the bytes are stored and the item is
		// refreshed.
		addImgUpdateRow(row);
		m_wndScroll.setControlValue(row, varName, imgData);
		m_wndScroll.recyclerNotifyItem(row);
	}

	@Override
	public void setValue(int row, String varName, String value) {
		// Resolves the `DataRow` column key: the atom's field name, or its variable name when the
		// field name is empty.
		try {
			String fieldName;
			if(!m_objDoc.getAtomByVarName(varName).getAttrib().getFieldName().isEmpty()) {
				fieldName = m_objDoc.getAtomByVarName(varName).getAttrib().getFieldName();
			} else {
				fieldName = varName;
			}
			// An existing row records the change and becomes "U" unless it is "I". A row past the
			// end creates the missing rows first: with 3 `DataRow`s, row 5 creates rows 3, 4 and
			// 5. Any failure is only logged.
			if(m_alDataRow.size() > 0) {
				int nSize = m_alDataRow.size();
				if(nSize > row) {
					DataRow tmpRow = m_alDataRow.get(row);
					tmpRow.setDataChange(m_hmDataRowColIndex.get(fieldName).intValue(), value);
					if(!m_alDataRow.get(row).getFlag().equals("I")) tmpRow.setFlag("U");
				} else {
					setNewDataRow(nSize, row, fieldName, value);
				}
			} else {
				setNewDataRow(0, row, fieldName, value);
			}
		} catch (Exception e) {
			// The view is updated even when `DataRow` bookkeeping failed.
			Log.e("ExtensinoScrollAtom ", "Error on Updating Flags : " + e.getMessage());
		}
		m_wndScroll.setControlValue(row, varName, value);
	}

	// startRow 부터 row 까지 새 DataRow 를 추가한다.
	public void setNewDataRow(int startRow, int row, String fieldName, String value) {
		// Creates one row per index from `startRow` to `row`, inserting each at its own index.
		// Only the last row gets the value in the `fieldName` column, and all others are blank.
		for(; startRow <= row; startRow++) {
			DataRow tmpRow = new DataRow(startRow, m_nDataColSize);
			tmpRow.setFlag("U");
			tmpRow.setCurIndex(row);
			for(int i=0; i<m_nDataColSize; i++) {
				if(m_strColNames != null && m_strColNames[i] != null && m_hmDataRowColIndex.get(m_strColNames[i]) != null) {
					int nColIndex = m_hmDataRowColIndex.get(m_strColNames[i]).intValue();
					// Columns without a name or without a map entry are left unset. A null
					// `m_strColNames` leaves every column unset.
					if(startRow == row && fieldName.equals(m_strColNames[i])) {
						tmpRow.setColOriginValue(nColIndex, value);
					} else {
						tmpRow.setColOriginValue(nColIndex, "");
					}
				}
			}
			// The final flag is "I", which replaces the "U" set above.
			tmpRow.setFlag("I");
			m_alDataRow.add(startRow, tmpRow);
		}
	}

	@Override
	public void doScrollOperation(int row, int col) {
		// `col` indexes `m_alBindedAtoms` directly, so it must be a valid bound-atom position.
		m_objDoc.executeScrollAtomOperation(m_alBindedAtoms.get(col), row);
	}

	@Override
	public void doScrollOperation(int row, String varName) {
		try {
			// Unbound variables are ignored, and a failing operation is logged instead of thrown.
			if(m_hmVarNameToIndex.get(varName) != null) {
				int nColIndex = m_hmVarNameToIndex.get(varName).intValue();
				m_objDoc.executeScrollAtomOperation(m_alBindedAtoms.get(nColIndex), row);
			}
		} catch (Exception e) {
			Log.e("ExtensionScrollAtom", varName + "(" + row + ") : cannot Activate ScrollAtom Operation");
		}
	}

	@Override
	public Atom getNextRowFocusAtom(boolean bNextRow) {
		// Returns the first bound `Input` that is editable or focusable, or null when there is
		// none.
		for(Atom pAtom : m_alBindedAtoms) {
			if(pAtom.isClassOf(Input.class) && (!((InputAttrib) pAtom.getAttrib()).getIsReadOnly() || pAtom.isFocusable())) {
				if(bNextRow) {
					// The attribute class is checked exactly, so only `MatrixScrollAttrib` uses
					// the cap of max rows × all rows − 1. Other scrolls stop at the last row, so
					// 10 rows stop at 9.
					Class klass = getAttrib().getClass();
					if(MatrixScrollAttrib.class == klass) {
						if(m_nSeletedRow < m_nMaxRowSize * ((ScrollAttrib) getAttrib()).getAllRow() - 1) m_nSeletedRow++;
					} else if(m_nSeletedRow < m_nMaxRowSize - 1) {
						m_nSeletedRow++;
					}
				}
				return pAtom;
			}
		}
		return null;
	}

	@Override
	protected void setFocusControl(Atom pAtom) {
		// With no selection, focus goes to row 0. The item control is created if missing, then
		// made focusable in touch mode so `requestFocus` can succeed.
		if(m_nSeletedRow < 0) m_nSeletedRow = 0;
		View itemControl = m_wndScroll.getItemControl(m_nSeletedRow, pAtom.getVarName(), true);
		if(itemControl != null) {
			itemControl.setFocusableInTouchMode(true);
			itemControl.requestFocus();
		}
	}

	@Override
	public View getFocusControl(Atom pAtom) {
		// An unbound atom gives column -1, and nothing is returned while no row is selected.
		int nColIndex = m_hmVarNameToIndex.get(pAtom.getVarName()) == null ? -1 : m_hmVarNameToIndex.get(pAtom.getVarName()).intValue();
		return -1 != m_nSeletedRow ? m_wndScroll.getItemControl(m_nSeletedRow, nColIndex) : null;
	}

	public View getAtomView(Atom pAtom, int row, boolean bCreate) {
		// With an input row present, data row 0 is view row 1.
		int nRow = m_objAttrib.getInputRow() ? row + 1 : row;
		return m_wndScroll.getItemControl(nRow, pAtom.getVarName(), bCreate);
	}

	@Override
	public View getAtomView(Atom pAtom, int row) {
		return getAtomView(pAtom, row, false);
	}

	@Override
	public View getAtomView() {
		return m_wndScroll;
	}

	@Override
	public View getAlterView(Atom pAtom) {
		int nColIndex = m_hmVarNameToIndex.get(pAtom.getVarName()).intValue();
		return -1 != m_nSeletedRow ? m_wndScroll.getAlterView(m_nSeletedRow, nColIndex) : null;
	}

	@Override
	public View getAlterView(Atom pAtom, int row) {
		int nColIndex = m_hmVarNameToIndex.get(pAtom.getVarName()) == null ? -1 : m_hmVarNameToIndex.get(pAtom.getVarName()).intValue();
		return m_wndScroll.getAlterView(row, nColIndex);
	}

	@Override
	protected void setFocusable(int row, String varName) {
		// Only an item control whose class is exactly `EditofAtom` is made focusable.
		int nColIndex = m_hmVarNameToIndex.get(varName).intValue();
		if(nColIndex >= 0) {
			View itemControl = m_wndScroll.getItemControl(row, nColIndex);
			if(itemControl != null && itemControl.getClass() == EditofAtom.class) {
				((EditofAtom) itemControl).setEnableFocusable();
			}
		}
	}

	public void setSureRow() {
		int nSureRow = getCountSureInputRow_Prop();
		m_wndScroll.setWhenReadOnlyRow(nSureRow);
	}

	@Override
	public int getCountSureInputRow(boolean bCheck) {
		// Returns the adapter item count and ignores `bCheck`.
		return m_wndScroll.getAdapterItemCount();
	}

	@Override
	protected JBinDataTable makeDataTable(int rowCount)
	{
		JBinDataTable objDT = new JBinDataTable();
		// With no bound atoms the table is returned empty, without row count or columns.
		if(m_alBindedAtoms.size() == 0) return objDT;
		objDT.rowCount = rowCount;
		// For a zero row count the column arrays are allocated but left empty, and `rowData` is a
		// zero-length array.
		if(rowCount == 0) {
			objDT.colType = new String[m_alBindedAtoms.size()];
			objDT.colName = new String[m_alBindedAtoms.size()];
			objDT.rowData = new String[rowCount][rowCount];
			return objDT;
		}
		objDT.colType = new String[m_alBindedAtoms.size()];
		objDT.colName = new String[m_alBindedAtoms.size()];
		objDT.rowData = new String[rowCount][m_alBindedAtoms.size()];
		int nDataRow = 0;
		// Scans up to all rows and collects non-empty cells, skipping any bound atom whose
		// variable name equals the scroll's own. A row with no values uses no output slot: with a
		// row count of 2 and values only in rows 1 and 3, slots 0 and 1 get those rows.
		for(int row=0; row<getAllRow(); row++) {
			boolean bHasValue = false;
			for(int col=0; col<m_alBindedAtoms.size(); col++) {
				Atom pAtom = m_alBindedAtoms.get(col);
				if(pAtom != null && m_wndScroll != null && objDT.colName[col] == null) {
					objDT.colName[col] = pAtom.getAttrib().getFieldName().isEmpty() ? pAtom.getVarName() : pAtom.getAttrib().getFieldName();
					objDT.colType[col] = pAtom.getAttrib().getFieldTypeString();
				}
				// Column names and types are filled on the first pass only, from the field name
				// or, when it is empty, the variable name.
				if(pAtom != null && m_wndScroll != null && !pAtom.getVarName().equals(getVarName())
						&& !m_wndScroll.getControlValue(row, pAtom.getVarName()).isEmpty()) {
					objDT.rowData[nDataRow][col] = m_wndScroll.getControlValue(row, pAtom.getVarName());
					bHasValue = true;
				}
			}
			if(bHasValue) nDataRow++;
			if(nDataRow == rowCount) break;
		}
		return objDT;
	}

	public int getCountSureInputRow_Prop() {
		int nInputRow = 0;
		int nImageRow = 0;
		// Counts rows with any non-empty text and rows that pass the image check, then returns the
		// larger count: 3 text rows and 5 image rows give 5.
		for(int i=0; i<m_wndScroll.getStrDatas().size(); i++) {
			if(checkSureInputRow(i)) nInputRow++;
			if(checkSureImageInputRow(i)) nImageRow++;
		}
		return nInputRow <= nImageRow ? nImageRow : nInputRow;
	}

	private ArrayList<Integer> getSureInputRowIndexList() {
		ArrayList<Integer> alIndex = new ArrayList<>();
		// Returns the origin index of each `DataRow`, including rows added as "I".
		for(int i=0; i<m_alDataRow.size(); i++) {
			alIndex.add(m_alDataRow.get(i).getOriginIndex());
		}
		return alIndex;
	}

	public boolean getContainsStrValue(int row, String varName) {
		return m_wndScroll.getContainsStrValue(row, varName);
	}

	private boolean checkSureInputRow(int row) {
		if(m_wndScroll != null && m_wndScroll.getStrDatas().size() > 0) {
			// A row counts when any of its text values is non-empty.
			for(String strValue : (ArrayList<String>) (ArrayList) m_wndScroll.getStrDatas().get(row)) {
				if(!strValue.isEmpty()) return true;
			}
		}
		return false;
	}

	private boolean checkSureImageInputRow(int row) {
		// `row` only gates the check by requiring more image variable names than `row`. The answer
		// is true when any image map holds non-empty bytes for any image variable, and false on an
		// exception.
		if(m_wndScroll != null && m_wndScroll.getalImageDatasVarName().size() > row
				&& m_wndScroll.getAlImageDatas() != null && m_wndScroll.getAlImageDatas().size() > 0) {
			for(HashMap map : m_wndScroll.getAlImageDatas()) {
				for(String varName : m_wndScroll.getalImageDatasVarName()) {
					if(varName != null && !varName.isEmpty()) {
						try {
							if(map.get(varName) != null && ((byte[]) Objects.requireNonNull(map.get(varName))).length > 0) return true;
						} catch (Exception e) {
							Log.e("ExtensionScroll", "Error on checking sure input of Image");
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean checkSureInput() {
		String varName = getVarName();
		// Only scrolls marked sure-input are checked, and they fail when the adapter has no items.
		if(((ScrollAttrib) getAttrib()).getIsSureInputScroll()) {
			int nSureRow = getCountSureInputRow(true);
			String strMsg = m_wndScroll.getContext().getText(R.string.msg_scrollable_1).toString();
			if(nSureRow == 0) {
				String strKorMsg = varName + " " + strMsg;
				// The warning shows the variable name first when the display language is Korean,
				// and the message first otherwise.
				String displayLanguage = m_wndScroll.getContext().getResources().getConfiguration().locale.getDisplayLanguage();
				MessageDialog.showMessageDialog("",
						!displayLanguage.equals("Korean") && !displayLanguage.equals("한국어") ? strMsg + " " + varName : strKorMsg, MessageDialog.ICON_WARNING, MessageDialog.BUTTON_OK);
				return false;
			}
		}
		return true;
	}

	@Override
	public void removeDualView(Atom pAtom) {
		int nColIndex = m_hmVarNameToIndex.get(pAtom.getVarName()).intValue();
		m_wndScroll.removeDualView(m_nSeletedRow, nColIndex);
	}

	@Override
	public void insertDualView(Atom pAtom, View view) {
		int nColIndex = m_hmVarNameToIndex.get(pAtom.getVarName()).intValue();
		// The view is re-inserted only when a removed row was recorded; -1 means none.
		int nRemovedRow = m_wndScroll.getRemovedRow();
		if(-1 != nRemovedRow) m_wndScroll.insertDualView(view, nRemovedRow, nColIndex);
	}

	@Override
	public void resetRemovedRow() {
		m_wndScroll.resetRemovedRow();
	}

	@Override
	public void contextMenuProc(boolean bSelected, int row) {
		if(bSelected) {
			// When a selection was made, the serial-numbering flag decides between inserting and
			// deleting at that row.
			if(m_objAttrib.getIsUpdateSerialNum()) {
				insertRow(row);
			} else {
				deleteRow(row);
			}
		}
	}

	public boolean insertRow(int row) {
		// `DataRow` bookkeeping runs only when rows are loaded; the view insert below always runs.
		// The new row is blank and carries number row+1 in the scroll's own field column.
		if(m_alDataRow.size() > 0) {
			int nNextRow = row + 1;
			DataRow tmpRow = new DataRow(nNextRow, m_nDataColSize);
			tmpRow.setFlag("U");
			tmpRow.setCurIndex(row);
			for(int i=0; i<m_nDataColSize; i++) {
				tmpRow.setColOriginValue(m_hmDataRowColIndex.get(m_strColNames[i]).intValue(), "");
			}
			if(!getFieldName().equals("")) {
				tmpRow.setColOriginValue(m_hmDataRowColIndex.get(m_objAttrib.getFieldName()).intValue(), "" + nNextRow);
			}
			m_alDataRow.add(row, tmpRow);
			m_ninsertedRows++;
			// 뒤의 Row 들의 순번을 다시 매긴다.
			for(; nNextRow < m_alDataRow.size(); nNextRow++) {
				// Rows after the insert point are renumbered and marked "U" unless already "I".
				// Inserting at 1 among rows 0 to 3 gives the new row number 2 and moves old rows 1
				// to 3 to numbers 3, 4 and 5.
				DataRow nextRow = m_alDataRow.get(nNextRow);
				if(!nextRow.getFlag().equals("I")) nextRow.setFlag("U");
				nextRow.setCurIndex(nNextRow);
				if(!getFieldName().equals("")) {
					nextRow.setColOriginValue(getDataRowColIndex(getFieldName()), "" + (nNextRow + 1));
				}
			}
			// Walking from the end, the first row not flagged "I" is switched to "I".
			for(int i=m_alDataRow.size()-1; i>=0; i--) {
				DataRow lastRow = m_alDataRow.get(i);
				if(!lastRow.getFlag().equals("I")) {
					lastRow.setFlag("I");
					break;
				}
			}
		}
		return m_wndScroll.insertRow(row);
	}

	public boolean deleteRow(int row) {
		if(m_alDataRow.size() > 0) {
			// In serial mode, each non-"I" row from the target onward takes the next row's values
			// except the serial column. The last such row at the end of the list is flagged "D",
			// moved to the delete list and removed.
			if(((ScrollAttrib) m_pAttrib).getIsUpdateSerialNum()) {
				int nRemoveIndex = -1;
				for(int i=row; i<m_alDataRow.size(); i++) {
					DataRow tmpRow = m_alDataRow.get(i);
					String strFlag = tmpRow.getFlag();
					if(!strFlag.equals("I")) {
						tmpRow.setFlag("U");
						int nNext = i + 1;
						if(nNext < m_alDataRow.size()) {
							// 다음 Row 의 값을 당겨온다.
							DataRow nextRow = m_alDataRow.get(nNext);
							for(int k=0; k<nextRow.getColSize(); k++) {
								int nColIndex = getDataRowColIndex(m_strColNames[k]);
								if(!m_strColNames[k].equals(m_objAttrib.getFieldName())) {
									tmpRow.setColOriginValue(nColIndex, nextRow.getColValue(nColIndex));
								}
							}
						} else {
							tmpRow.setFlag("D");
							if(!strFlag.equals("I")) m_alDeleteRow.add(tmpRow);
							m_alDataRow.remove(i);
						}
					} else if(row == i) {
						// An "I" row at the target position is removed after the loop, so indexes
						// stay stable while the loop runs.
						nRemoveIndex = row;
					} else {
						// An "I" row after the target has its serial value and current index
						// reduced by one, so numbering stays continuous.
						int nColIndex = getDataRowColIndex(m_objAttrib.getFieldName());
						if(nColIndex != -1) {
							tmpRow.setDataChange(nColIndex, "" + (Integer.parseInt(tmpRow.getColValue(nColIndex)) - 1));
							tmpRow.setCurIndex(tmpRow.getCurIndex() - 1);
						}
					}
				}
				if(nRemoveIndex != -1) m_alDataRow.remove(nRemoveIndex);
			} else if(m_alDataRow.size() > row) {
				// Without serial numbering, the target row is flagged "D", kept in the delete list
				// unless it was "I", and removed.
				DataRow tmpRow = m_alDataRow.get(row);
				String strFlag = tmpRow.getFlag();
				tmpRow.setFlag("D");
				if(!strFlag.equals("I")) m_alDeleteRow.add(tmpRow);
				m_alDataRow.remove(row);
			}
		}
		// The counter drops on every call, including when no `DataRow`s exist.
		m_ninsertedRows--;
		return m_wndScroll.deleteRow(row);
	}

	private boolean deleteAll() {
		m_wndScroll.deleteAll();
		return true;
	}

	/**
	 * recyclerView Row TouchEvent 일어난 곳에서 처리되는 함수.
	 * @param row itemView의 position 값
	 * @param varName 변수명
	 */
	@Override
	public int scrollClickScript(int row, String varName){
		// The row becomes the selection before event 53 runs, with parameters "6", the 1-based row
		// and the variable. The after-action runs only when the result is not -1.
		setSelectedRow(row);

		String[] arribList = new String[]{String.valueOf(6), String.valueOf((row+1)), varName};

		int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 53, arribList, true);
		if (-1 != nResult)
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, arribList);

		return nResult;
	}

	@Override
	public int scrollDoubleClickScript(int row, String varName){
		// The double-click event 54 gets only the 1-based row and the variable.
		String[] arribList = new String[]{String.valueOf((row+1)), varName};
		int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 54, arribList, true);
		if(-1 != nResult)
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, arribList);

		return nResult;
	}

	/*
  - add Button(Add Image button) 스크립트를 호출시키는 부분.
   */
	@Override
	public int scrollAddScript(int row){
		// The third parameter slot is left null.
		String[] arribList = new String[3];
		arribList[0] = String.valueOf(6);
		arribList[1] = String.valueOf((row+1));
		int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 61, arribList, true);
		if(-1 != nResult)
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 61, arribList);

		return nResult;
	}

	/*
    - Touch 한 View 가 속하는 Item View 의 position 반환 함수
   */
	@Override
	public int getItemControlRowIndex(View control){
		return m_wndScroll.getItemControlRowIndex(control);
	}


	@Override
	public int getAllRow() {
		return ((ScrollAttrib)m_pAttrib).getAllRow();
	}

	@Override
	public boolean SetExcelValue(CObArray arrRow, int nColOffset) {
		ScrollAttrib pAttrib = (ScrollAttrib)getAttrib();
		// Returns false for null or empty input, a missing attribute, no bound atoms, or any
		// exception.
		if(arrRow == null || arrRow.size() == 0 || pAttrib == null) return false;

		try{
			if(m_alBindedAtoms == null || m_alBindedAtoms.size() == 0) return false;

			int nAllRow = pAttrib.getAllRow();
			int nMaxBindingCol = m_alBindedAtoms.size();
			int nCols = arrRow.getSize();

			// Each `arrRow` entry fills one scroll row at its position plus `nColOffset`, and its
			// cells fill bound columns in order. Entries beyond all rows and cells beyond the
			// bound-atom count are dropped.
			for(int col=0; col<nCols; col++)
			{
				if(col >= nAllRow) break;

				CStringArray arrCol = (CStringArray)arrRow.getAt(col);
				if(arrCol == null || arrCol.getSize() == 0) continue;

				for(int row=0; row<arrCol.getSize(); row++)
				{
					if(row >= nMaxBindingCol) break;
					// 엑셀 행, 열을 스크롤아톰의 행, 열에 맞게 치환해서 넣어준다.
					checkAndMakeRowViewSize(1 + col);
					setValue(col + nColOffset + 0, row, arrCol.getAt(row));
				}
			}
			m_wndScroll.recyclerNotify();

			return true;
		}catch(Exception e){ return false;}
	}

	/*
  	- Partial Cursor 의 DB Boundary 처리를 위한 interface. View 상의 Row Count 가 아닌 데이터 기준으로 처리한다.
   */
	@Override
	public void setMaxDataCount(int rowCount) { if(rowCount > getDataCount()) setDataCount(rowCount); }

	@Override
	public void setDataCount(int dataCount) { m_nDataRowCount = dataCount; }

	@Override
	public int getDataCount() { return m_nDataRowCount; }

	@Override
	public boolean getScrollTypeRect(android.graphics.Rect scaleRect, int x, int y) {
		// matrix x matrix row
		ScrollAttrib pAttrib = (ScrollAttrib) getAttrib();
		// The rectangle passed in is modified: its bottom moves down by height × page rows, so a
		// 40-high rectangle with 5 page rows becomes 240 high.
		scaleRect.set(scaleRect.left,scaleRect.top,scaleRect.right,scaleRect.bottom+ scaleRect.height()*pAttrib.getPageRow());

		if (scaleRect.contains(x, y)) {
			return true;
		}
		return false;
	}

	/**
	 * destTableName 과 연계되는 바인딩 Atom 들의 조건절을 AND 로 묶어 반환한다.
	 * @param destTableName 대상 테이블명
	 * @param dstTableIndex 대상 테이블 인덱스
	 * @return 조건절, 없으면 빈 문자열
	 */
	@Override
	public String getExternalWhere(String destTableName, int dstTableIndex){

		// Returns an empty string when there is no DB master, no bound atoms or no matching
		// clause.
		final String RETURN_STR_QUIT_PROC = "";

		String strReferFormula = destTableName.trim();
		if(m_objDBMaster == null) return RETURN_STR_QUIT_PROC;

		// An owner prefix is cut at the last dot, so "owner.items" is compared as "items".
		int lastPos = strReferFormula.lastIndexOf(".");
		if(-1 < lastPos){
			// owner명이 붙었을 경우 그 owner명을 떼어내야 한다.
			strReferFormula = strReferFormula.substring(lastPos+1);

		}
		String strAllocCond = "";
		if(m_alBindedAtoms==null) return RETURN_STR_QUIT_PROC;
		for(Atom atom : m_alBindedAtoms){
			// Every atom is skipped unless the scroll is DB I/O.
			if(atom == null || !isDBIO()) continue;

			int nFromIndex = atom.getFieldIndex();

			String strClause = "";

			// A load-field atom whose physical table matches adds its equality filter, once per
			// distinct clause, and then skips the sub-field step. Clauses join as "A=1 AND B=2".
			if(atom.isLoadField()) {
				// Field가 DBIO(Main)인 경우,
				String strDestPhysicalName = m_objDBMaster.getDBInfo(DBMaster.INFO_TABLE, nFromIndex, false).trim();
				if (0 < strDestPhysicalName.length() && strDestPhysicalName.equals(strReferFormula)) {
					strClause = m_objDBMaster.getFilter(nFromIndex, "==");
					if (0 < strClause.length() && -1 >= strAllocCond.indexOf(strClause)) {
						if (0 < strAllocCond.length())	strAllocCond = strAllocCond + " AND ";

						strAllocCond = strAllocCond + strClause;
						strClause = "";
					}

					continue;
				}
			}

			InputScndAttrib OwnerAtom = (atom.getAttrib() instanceof InputScndAttrib) ?
					(InputScndAttrib)atom.getAttrib() :
					null;
			// An atom with exactly one sub field whose sub table differs adds
			// `subField=externalValue`. An empty sub table or empty external value adds nothing.
			if(null!=OwnerAtom && 1 == OwnerAtom.getSubFieldList().size())
			{
				String strSubTable = OwnerAtom.getSubTableName(0).trim();
				if(0 == strSubTable.length())
					continue;

				// 자신의 부모필드가 의존하는 테이블이 해당 피시컬네임이 아니라면 조건을 추가한다.
				if(strSubTable != null && !strSubTable.equals(strReferFormula))
				{
					String strExternalValue = m_objDBMaster.getDBInfo(DBMaster.INFO_EXTERNAL, nFromIndex, false).trim();
					if(0 == strExternalValue.length())
						continue;

					String strTemp = OwnerAtom.getSubFieldName(0);
					strClause = strTemp + "=" + strExternalValue;
					if(0 < strClause.length())
					{
						if(0 < strAllocCond.length())
							strAllocCond = strAllocCond + " AND ";

						strAllocCond = strAllocCond + strClause;
						strClause = "";
					}
				}
			}
		}

		return strAllocCond;

	}
	// External End
	//------------------------------------------------------------------------------------------

	public boolean isChangedCondition()	{	return m_bChangedCondition;	}

	@Override
	public ExtensionScrollofAtom getControl() {	return m_wndScroll; }

	protected ArrayList<String> getArrayListRow(Object[] rowData, String[] alColNames, ArrayList<String> alStrVarName) {
		ArrayList<String> alReturnArrayList = new ArrayList<>();
		ArrayList<String> alRowColName = new ArrayList<>();

		// For each slot number, the first column mapped to that slot supplies the value. The slot
		// also advances when the last column is mapped elsewhere. With a mapped to 1 and b mapped
		// to 0, columns [a, b] give [b, a].
		int nCount = 0;
		for(int i = 0; i < m_hmQueryBindIndex.size(); i++) {
			for(int k = 0; k < alColNames.length; k++){
				if(m_hmQueryBindIndex.get(alColNames[k]) != null){
					if(nCount == m_hmQueryBindIndex.get(alColNames[k])){
						alReturnArrayList.add(TypeX.toString(rowData[k]));
						alRowColName.add(alColNames[k]);
						nCount++;
						break;
					}else{
						if(k == alColNames.length-1)
							nCount++;
					}
				}
			}

		}
		ArrayList<Integer> alEmptyIndex = new ArrayList<>();

		// Pads up to the view's variable count with empty strings. When at least one column
		// matched, those padded positions are then filled from defaults.
		if(alReturnArrayList.size() < alStrVarName.size()){
			for(int i=alReturnArrayList.size();i<alStrVarName.size();i++){
				if(alRowColName.size() <= i )
					alReturnArrayList.add("");
				if(alRowColName.size() == 0)
					continue;
				alEmptyIndex.add(i);
			}
			for(int i=0;i<alEmptyIndex.size();i++){

				// The variable for a padded slot is found by reverse lookup. An `Input` with a
				// default gets its scroll default, a `DateAtom` its current value, and anything
				// else an empty string.
				String strVarName = getKeyByValue(m_hmQueryBindIndex, alEmptyIndex.get(i));
				if(strVarName == null || strVarName.isEmpty()) continue;
				Atom pAtom = m_objDoc.getAtomByVarName(strVarName);
				if(pAtom == null)	pAtom = m_objDoc.getAtomByFieldName(strVarName);
				// The slot is recomputed from the atom's field name, or its variable name when
				// that is empty. A failed lookup is logged and the padded position is kept.
				int nIndex = alEmptyIndex.get(i);
				if(pAtom instanceof Input && !StringLib.isEmpty(((InputAttrib)pAtom.getAttrib()).getDefaultValue())){
					// default Value 가 있을 경우.
					try{
						nIndex = m_hmQueryBindIndex.get(pAtom.getFieldName().isEmpty() ? pAtom.getVarName() : pAtom.getFieldName());
					}catch (Exception e){
						Log.e("ExtesnsionScroll", "Error on Finding Real Index");
					}
					alReturnArrayList.set(nIndex,((Input)pAtom).getScrollDefaultValue());
				}else if(pAtom instanceof DateAtom) {
					try{
						nIndex = m_hmQueryBindIndex.get(pAtom.getFieldName().isEmpty() ? pAtom.getVarName() : pAtom.getFieldName());
					}catch (Exception e){
						Log.e("ExtesnsionScroll", "Error on Finding Real Index");
					}
					alReturnArrayList.set(nIndex,pAtom.getValue());
				}else{
					// default Value 가 없을 경우 'empty' 처리
					if (pAtom != null) {
						try {
							nIndex = m_hmQueryBindIndex.get(pAtom.getFieldName().isEmpty() ? pAtom.getVarName() : pAtom.getFieldName());
						} catch (Exception e) {
							Log.e("ExtesnsionScroll", "Error on Finding Real Index");
						}
					}
					alReturnArrayList.set(nIndex,"");
				}
			}
		}

		return alReturnArrayList;
	}
	/**
	 * Returns the first key with an equal value in `HashMap` iteration order, which is
	 * unspecified, or null when none matches.
	 */
	private static <T, E> T getKeyByValue(HashMap<T, E> map, E value) {
		for (Map.Entry<T, E> entry : map.entrySet()) {
			if (Objects.equals(value, entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
	protected JBinDataTable makeDataTable(boolean bEmpty)
	{
		// 기존 DataTable 의 컬럼 정보만 복사한 테이블을 만든다.
		JBinDataTable objDT = new JBinDataTable();
		// Copies only the column count, table name and, unless `bEmpty`, the names and types; no
		// rows are copied. `m_objDataTable` must be non-null.
		JBinDataTable oriDT = m_objDataTable;
		int nCol = oriDT.colCount;
		objDT.colCount = nCol;

		objDT.colType = new String[nCol];
		objDT.colName = new String[nCol];

		objDT.tableName = oriDT.tableName;

		for(int i=0;i<nCol;i++) {
			if(!bEmpty) {
				objDT.colName[i] = oriDT.colName[i];
				objDT.colType[i] = oriDT.colType[i];
			}
		}

		return objDT;
	}

	public String getQuery() {
		return m_strQuery;
	}

	public void setQuery(String query) {
		m_strQuery = query;
	}

	public void onScrollBottom()
	{
		// The request is posted to a `Handler` on the calling thread's looper. The flag is cleared
		// when the task runs, and the next page's `CURSOR_REMAIN` sets it again.
		if(m_bCursorRemain)
		{
			new Handler().post(new Runnable()
			{
				@Override
				public void run() {
					ExtensionScrollActionParam p = new ExtensionScrollActionParam();
					p.setQuery(getQuery());
					p.setCursor(true);
					// Clearing the flag before the request keeps later bottom events from starting
					// another load while this page is pending.
					m_bCursorRemain = false;
					m_objDoc.getActionManager().executeExtensionScrollAction(ExtensionScrollAtom.this, p);
				}
			});
		}
	}

	public int getCursorStartRow() {
		return m_nCursorStartRow;
	}

	public boolean isBindLabelNum() {
		return m_bIsBindLabelNum;
	}

	/**
	 * 입력된 값을 해당 Row 의 DataRow 에 반영하고 변경 플래그를 설정한다.
	 * @param rowPosition 변화가 일어난 rowPosition
	 * @param colIndex 변화가 일어난 colindex
	 * @param value 변화가 일어난 data
	 */
	public void addUpdateFlag(int rowPosition, int colIndex, String value) {
		// Column -1 means the field has no `DataRow` column, so nothing is recorded.
		if(colIndex == -1)	return;

		// rowPosition 에 해당하는 순번의 아이템이 이미 있는지 확인
		if(m_alDataRow.size() <= rowPosition){
			// For a position past the list, an existing row is searched by serial value. A serial
			// of "5" matches position 4, and that row's value is updated in place.
			boolean bExistItem = false;
			int nExistIndex =-1;
			for(int i=0;i<m_alDataRow.size();i++){
				DataRow tmpDataRow = m_alDataRow.get(i);
				try{
					nExistIndex = m_hmDataRowColIndex.get(m_objAttrib.getFieldName()).intValue();
					if(nExistIndex == -1)	break;
				}catch (Exception e){
					break;
				}
				// Without a serial column the lookup throws or returns -1, and the search stops.
				if(rowPosition == (TypeX.toInt(tmpDataRow.getColValue(nExistIndex))-1)){
					nExistIndex = i;
					bExistItem = true;
					break;
				}
			}
			if(bExistItem){
				DataRow originRow = m_alDataRow.get(nExistIndex);
				originRow.setColOriginValue(colIndex, value);	// data update
				return;
			}
			// Otherwise a new "I" row is appended: all columns blank, check and radio columns set
			// from their atoms' current values, the serial column set to position+1, then the
			// changed value.
			DataRow tmpDataRow = new DataRow(rowPosition, m_nDataColSize);
			tmpDataRow.setFlag("I");            // 신규 데이터에 대한 플래그 생성.
			for (int i = 0; i < m_nDataColSize; i++) {
				tmpDataRow.setColOriginValue(i, "");
			}
			for(Atom atom:m_alBindedAtoms){
				if(atom instanceof Check){
					String strKey = atom.getFieldName().isEmpty() ? atom.getVarName() : atom.getFieldName();
					int nColIndex = getDataRowColIndex(strKey);
					if(nColIndex > -1){
						tmpDataRow.setColOriginValue(nColIndex, atom.getValue());

					}
				}else if(atom instanceof Radio){
					String strKey = atom.getFieldName().isEmpty() ? atom.getVarName() : atom.getFieldName();
					int nColIndex = getDataRowColIndex(strKey);
					if(nColIndex > -1){
						tmpDataRow.setColOriginValue(nColIndex, atom.getValue());

					}
				}
			}
			if(m_hmDataRowColIndex.containsKey(m_objAttrib.getFieldName()))	tmpDataRow.setColOriginValue(m_hmDataRowColIndex.get(m_objAttrib.getFieldName()), (rowPosition+1)+"");
			tmpDataRow.setColOriginValue(colIndex, value);
			m_alDataRow.add(tmpDataRow);
		}else {
			// 기존의 dataRow 에 대한 값 변화 처리
			if (!m_alDataRow.get(rowPosition).getFlag().equals("I")) {
				// An existing row becomes "U" unless it is "I"; either way the value is updated.
				m_alDataRow.get(rowPosition).setFlag("U");
				m_alDataRow.get(rowPosition).setColOriginValue(colIndex, value);
			}else{
				m_alDataRow.get(rowPosition).setColOriginValue(colIndex, value);
			}
		}
	}

	/**
	 * 입력된 플래그에 해당하는 데이터 Row 를 반환한다.
	 * @return 플래그가 일치하는 DataRow 목록
	 */
	@Override
	public ArrayList<DataRow> getDataRowByFlag(String Flag){
		// Compares flags by string equality and keeps list order.
		ArrayList<DataRow> alDataRow = new ArrayList<>();
		for(int i=0;i<m_alDataRow.size();i++){
			DataRow tmpRow = m_alDataRow.get(i);
			String tmpFlag = tmpRow.getFlag();
			if(tmpFlag.equals(Flag)){
				alDataRow.add(tmpRow);
			}
		}
		return alDataRow;
	}

	@Override
	public ArrayList<DataRow> getAllDeleteRow(){
		return m_alDeleteRow;
	}

	public ArrayList<DataRow> getAlDataRow(){
		return m_alDataRow;
	}

	/**
	 * 이미지 업데이트 로우 set
	 * @param rowPosition 이미지가 변경된 row
	 */
	public void addImgUpdateRow(int rowPosition) {
		// Each entry pairs the view row with a row number, taken from the serial column when the
		// row has one and otherwise row+1: row 2 gives {2, 3}.
		boolean bInitCheck = false;
		boolean bRownumCheck = false;
		int nRowNum = rowPosition+1;

		if(m_alDataRow.size()>rowPosition){
			DataRow tmpRow = m_alDataRow.get(rowPosition);
			int tmpRowNum = getDataRowColIndex(m_objAttrib.getFieldName());

			if(tmpRowNum != -1){
				if(tmpRow.getColValue(tmpRowNum)!=null){
					bInitCheck = true;
					nRowNum = TypeX.toInt((tmpRow.getColValue(tmpRowNum)));
				}
			}
		}

		// Pairs are compared through `Arrays.toString`, so an identical pair is not added twice.
		for(int i=0;i<m_alImgUpdateRow.size();i++){
			Integer[] arrInt = m_alImgUpdateRow.get(i);
			if(Arrays.toString(arrInt).equals(Arrays.toString(new Integer[]{rowPosition, nRowNum}))){
				bInitCheck = true;
				bRownumCheck = true;
			}
		}

		// Without a serial value the number falls back to position+1.
		if(!bInitCheck)	nRowNum = rowPosition+1;
		if(!bRownumCheck){
			m_alImgUpdateRow.add(new Integer[]{rowPosition, nRowNum});
		}
	}

	public ArrayList<Integer[]> getImgUpdateRow(){
		return m_alImgUpdateRow;
	}

	/**
	 * DataTable 의 ColumnName 과 Column 위치를 맵핑한다.
	 * @param alColName 컬럼명 배열
	 * @param isForDoc true 면 변수명을 해당 Atom 의 필드명으로 맵핑
	 */
	public void setDataRowColIndex(String[] alColName, boolean isForDoc){
		// Rebuilds the map from scratch on every call.
		if(m_hmDataRowColIndex.size() != 0){
			m_hmDataRowColIndex.clear();
		}
		for(int i=0;i<alColName.length;i++){
			// For document columns, the prefix is stripped in the caller's own array. Names with
			// no document atom are skipped, and the key becomes the atom's field name at column i.
			if(isForDoc){
				if(alColName[i].startsWith("스크롤관계설정_")){
					alColName[i] = alColName[i].replace("스크롤관계설정_","");
				}
				if(null==m_objDoc.getAtomByVarName(alColName[i]))	continue;
				String fieldName = m_objDoc.getAtomByVarName(alColName[i]).getFieldName();
				m_hmDataRowColIndex.put(fieldName, i);
			}else{
				// Otherwise each raw column name maps to its position; the array is then cached by
				// reference.
				m_hmDataRowColIndex.put(alColName[i], i);
			}
		}

		// col 이름들 캐싱처리.
		m_strColNames = alColName;
	}

	/**
	 * colName 에 해당하는 Column 위치를 반환한다.
	 * @param colName 컬럼명
	 * @return Column 위치, 없으면 -1
	 */
	public int getDataRowColIndex(String colName){
		if(m_hmDataRowColIndex.containsKey(colName)){
			return m_hmDataRowColIndex.get(colName);
		}
		return -1;
	}

	/**
	 * 캐싱처리된 ColNames 를 반환한다.
	 * @return String[] colNames
	 */
	public String[] getColNames(){
		return m_strColNames;
	}

	/**
	 * BlankRow 일경우 visibility 등이 바뀌었을 때의 Property View 를 담아둠.
	 * @param rowPosition row 위치
	 * @param varName 변수명, 키는 row 위치 + ":" + varName
	 * @param binder 변경된 View
	 */
	public void addChangedPropertyView(int rowPosition, String varName, View binder){
		// The map object is handed to the view once, when it is still empty, so the view sees
		// later entries.
		if(m_hmChangedPropertyView.size()==0){
			m_wndScroll.setChangedPropertyView(m_hmChangedPropertyView);
		}
		// A view without an id gets a generated one.
		if(binder.getId() == -1)	binder.setId(View.generateViewId());
		m_hmChangedPropertyView.put(rowPosition+":"+varName, binder);
	}

	public HashMap<String, View> getChangedPropertyView(){
		return m_hmChangedPropertyView;
	}

	public void bindingComplete(boolean isCursor) {
		if(isCursor && m_objDataTable != null || m_objCheckTable != null) {
			// Scroll DBBindingFinishScript call
			String[] strParam = new String[3];
			// The condition reads as (cursor and a stored table) or any kept table. Event 80 gets
			// "2", the first row and the last row: cursor start 20, no inserted rows and 30 data
			// rows give "21" and "30".
			strParam[0] = "2";
			strParam[1] = (m_nCursorStartRow + m_ninsertedRows + 1) + "";
			strParam[2] = (m_nDataRowCount + m_ninsertedRows ) + "";
			getDocument().executeScriptAction(getScriptIndex(), 80, strParam, false);

			// The load count advances by the cursor size used for this load, and the size is then
			// restored from the attribute.
			m_nDBLoadCount += m_nCursorSize;
			m_nCursorSize = m_objAttrib.getCursorSize();
		}

		// The refresh-to-top flag is cleared after each binding.
		if(m_objAttrib.isRefreshScrollTopFlag()){
			m_objAttrib.setRefreshScrollTopFlag(false);
		}

		// data row 가 1 개이면서 cursor 가 남아있으면 다음 데이터를 요청한다.
		if(m_nPageColumn == 1 && m_nEntireColumn ==1 && m_alDataRow.size()==1 && m_bCursorRemain) onScrollBottom();
	}

	/**
	 * Query 문에 바인딩된 변수들과 현재 바인딩되어있는 atom들간의 연계를 위한 index 를 변수명 기준으로 설정한다.
	 * @param alQueryVariableStr SQL 문에 바인딩된 전체 변수의 배열
	 */
	private void setQueryBindIndexVar(String[] alQueryVariableStr){
		// Maps each query variable to the index of the bound atom with that variable name, or -1
		// when none matches.
		m_alQueryBindIndex = new ArrayList<>();

		for(int i = 0; i < alQueryVariableStr.length; i++) {
			String strQueryVar = alQueryVariableStr[i];
			int nAtomIndex = -1;
			for(int k = 0; k < m_alBindedAtoms.size(); k++) {
				if(strQueryVar.equals(m_alBindedAtoms.get(k).getVarName())){
					nAtomIndex = k;
					break;
				}
			}//inner for cycle

			m_alQueryBindIndex.add(nAtomIndex);
		}
	}

	public LinearLayout getInputRowLayout(){return m_wndScroll.getInputRowLayout();}

	public int getInputRowNum(){
		// The serial column must be in the map, since the lookup is unboxed without a check.
		int nRowNum = m_hmDataRowColIndex.get(m_objAttrib.getFieldName()).intValue();
		int ninputrowNum = -1;
		// row 번호 컬럼이 있을 시, 최대 번호를 찾는다.

		if(nRowNum != -1){
			// Returns the largest serial value plus one: serials 1, 2 and 5 give 6. With no rows
			// it returns -1.
			for(int i=0;i<m_alDataRow.size();i++){
				DataRow tmpRow = m_alDataRow.get(i);
				int nRow = TypeX.toInt((tmpRow.getColValue(nRowNum)));
				if(ninputrowNum < nRow){
					ninputrowNum = nRow;
				}
			}
		}

		if(ninputrowNum != -1){
			return ninputrowNum+1;
		}

		return ninputrowNum;
	}

	public JBinDataTable getDataTable(){
		// Returns the stored table when there is one. Otherwise it builds a table from the view's
		// text rows, with at least one row and at least one column.
		if(m_objDataTable != null){
			return m_objDataTable;
		}else if(m_wndScroll.getStrDatas() != null){
			JBinDataTable dataTable = null;

			int nRowCount = m_wndScroll.getStrDatas().size() > 0 ? m_wndScroll.getStrDatas().size() : 1;
			// Columns are the bound `Input` and `DateAtom` atoms in bound order, and their count
			// sets the table width.
			int nBindInputCount = 0;
			for(int i=0;i<m_alBindedAtoms.size();i++){
				if(m_alBindedAtoms.get(i) instanceof Input ||m_alBindedAtoms.get(i) instanceof DateAtom){
					nBindInputCount += 1;
				}
			}
			if(nBindInputCount == 0)	nBindInputCount = 1;
			dataTable = new JBinDataTable(this.getAttrib().getTableName(), nBindInputCount, nRowCount);
			dataTable.colName = new String[nBindInputCount];
			dataTable.colType = new String[nBindInputCount];
			dataTable.colNullable = new boolean[nBindInputCount];
			Object[][] rowData = new Object[nRowCount][nBindInputCount];
			boolean bTableNull = false;
			for(int i=0;i<nRowCount;i++){
				int nColCount = 0;				// rowData 의 컬럼 카운트.
				int nAtomCount = 0;				// BindAtom 간의 위치 탐색을 위한 카운트
				try {
					// Output column k reads position k of the view's row list, and headers come
					// from the atom's variable name on the first row.
					while (nAtomCount < m_alBindedAtoms.size()) {
						if (m_alBindedAtoms.get(nAtomCount) instanceof Input) {
							rowData[i][nColCount] = ((ArrayList) m_wndScroll.getStrDatas().get(i)).get(nColCount);
							if(!bTableNull){
								if(!((String)((ArrayList) m_wndScroll.getStrDatas().get(i)).get(nColCount)).isEmpty()){
									bTableNull = true;
								}
							}
							if(i==0){
								// 첫 번째 row 에서 테이블 헤더 정보를 설정한다.
								Input pInputAtom = (Input) m_alBindedAtoms.get(nAtomCount);
								dataTable.colType[nColCount] = pInputAtom.getAttrib().getFieldTypeString();
								dataTable.colName[nColCount] = pInputAtom.getVarName();
								dataTable.colNullable[nColCount] = false;
							}
							nColCount++;
						}else if(m_alBindedAtoms.get(nAtomCount) instanceof DateAtom){
							rowData[i][nColCount] = ((ArrayList) m_wndScroll.getStrDatas().get(i)).get(nColCount);
							if(i==0){
								// 첫 번째 row 에서 테이블 헤더 정보를 설정한다.
								DateAtom pInputAtom = (DateAtom) m_alBindedAtoms.get(nAtomCount);
								dataTable.colType[nColCount] = pInputAtom.getAttrib().getFieldTypeString();
								dataTable.colName[nColCount] = pInputAtom.getVarName();
								dataTable.colNullable[nColCount] = false;
							}
							nColCount++;
						}
						nAtomCount++;
					}
				}catch (Exception e){
					// Any failure while reading view rows returns null instead of a partial table.
					return null;
				}
			}
			dataTable.rowData = rowData;
			dataTable.rowCount = nRowCount;
			dataTable.colCount = nBindInputCount;

			// The table is returned only when some `Input` cell is non-empty; date values alone do
			// not count, and the result is null.
			if(bTableNull)	return dataTable;
		}
		return null;
	}

	public boolean isCursorRemain(){ return m_bCursorRemain; }


	/**
	 * 해당 Row 의 Range Slider 에 시작 값과 종료 값을 셋팅한다.
	 *
	 * @param startValue 시작 값
	 * @param endValue 종료 값
	 * @param varName 변수명
	 * @param row row 위치
	 */
	public void setRangeValue(float startValue, float endValue, String varName, int row){
		// Negative rows are ignored; otherwise the view stores the range for that row.
		if(row < 0)	return;
		m_wndScroll.setRangeValue(startValue, endValue, varName, row);
	}

	/**
	 * Left empty here, so callers that request rows, such as property 203 and the Excel fill, rely
	 * on the view handling rows itself.
	 */
	@Override
	public void checkAndMakeRowViewSize(int rowSize) {}

	@Override
	public void checkColtrolRow() {}

	@Override
	public boolean isBindAtomAction(int id) {
		// Exactly the IDs that `bindAtomAction` handles; every other ID returns false.
		switch(id) {
			case 299:
			case 343:
			case 344:
			case 347:
				return true;
			default:
				return false;
		}
	}

}
