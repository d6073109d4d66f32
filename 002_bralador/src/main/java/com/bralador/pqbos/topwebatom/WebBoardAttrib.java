/*
 * Holds the display, paging, picture, reply and search settings of a board that lists browse rows,
 * loaded from an archive after the BrowseAttrib fields. Scalars are read only on load, in a fixed
 * order, with blocks gated by the "__WebBoard" version, so fields added later keep their declared
 * defaults for older archives. Collections are serialized in both directions, but the column
 * parameter, column tracking and search info depend on the version. Getters return the live
 * collections, so callers share and can change them.
 */
package com.bralador.pqbos.topwebatom;

import android.graphics.Color;

import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topwebatom.data.BoardSearchInfo;
import com.bralador.pqbos.topwebatom.data.PagerImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CUIntArray;

public class WebBoardAttrib extends BrowseAttrib {

	private int m_nPageUnit = 5;
	private int m_nVisibleRow = 10;
	private boolean m_bShowHeader = true;
	private boolean m_bShowPager = true;
	private boolean m_bShowSearch = false;
	private boolean m_bShowSeparate = true;
	private boolean m_bHoverTracking = true;
	private int m_nLinkType = 0;
	private boolean m_bOneClick = true;
	private boolean m_bTransparent = false;
	private boolean m_bAutoSizable = true;
	private boolean m_bTableGrid = false;
	
	private Font m_selectFont = null;
	private int m_nSelectForeColor = Color.BLACK;
	private int m_nSelectBackColor = Color.rgb(0xf9, 0xf9, 0xec);
	private Font m_pageFont = null;
	private int m_nPageForeColor = Color.BLACK;	
	
	private String m_strPrimaryItem = "";
	private String m_strReplyItem = "";
	private String m_strReplyFilter = "";
	private String m_strReplyContent = "";
	private String m_strPictureItem = "";
	private int m_nPictureWidth = 100;
	private int m_nPictureHeight = 100;
	private int m_nPictureType = 0;
	private String m_strPictureText = "";
	
	/**
	 * Stay "" for archives below version 102.
	 */
	private String m_strReferenceItem = ""; 
	private String m_strReferenceWhere = ""; 
	
	
	private int m_nRowHeight = 30;
	
	/**
	 * These three keep 0 and false for archives below version 100.
	 */
	private int m_nRefreshTime = 0;
	private boolean m_bDummyData = false;
	private int m_nDummyData = 0;
	
	private PagerImageInfo m_pPagerImageInfo = new PagerImageInfo();
	private CObArray m_oaBoardCondition = new CObArray();
	private CObArray m_oaBoundsStatus = new CObArray();
	private CObArray m_oaColumnParameter = new CObArray();
	
	private CUIntArray m_iaColumnTracking = new CUIntArray();
	
	private BoardSearchInfo m_pBoardSearchInfo = new BoardSearchInfo();
	/**
	 * For archives below version 103 search stays hidden, with a null font and black text.
	 */
	private Font m_searchFont = null;
	private int m_nSearchForeColor = Color.BLACK;
	/**
	 * Not part of the archive; only setRecordCount changes it.
	 */
	private int nRecordCount =0;
	
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// When storing, nVer stays -1, so every version-gated step below is skipped: only the
		// first three collections are written and column tracking is rebuilt.
		int nVer = -1;
		boolean bStored = ar.isStored();
		if(!bStored) {
			nVer = ar.getVersion("__WebBoard");
			
			// The visible row count comes before the page unit; reads must match the archive
			// layout exactly or every later field shifts.
			m_nVisibleRow = ar.toInt();
			m_nPageUnit = ar.toInt();
			
			m_bShowHeader = ar.toBoolean();
			m_bShowPager = ar.toBoolean();
			m_bShowSeparate = ar.toBoolean();
			m_bHoverTracking = ar.toBoolean();
			
			m_nLinkType = ar.toInt();
			m_bOneClick = ar.toBoolean(); 
			m_bTransparent = ar.toBoolean();
			m_bAutoSizable = ar.toBoolean();
			m_bTableGrid = ar.toBoolean();
			
			m_strPrimaryItem = ar.toStringX();
			m_strReplyItem = ar.toStringX();
			m_strReplyFilter = ar.toStringX();
			m_strReplyContent = ar.toStringX();
			m_strPictureItem = ar.toStringX();
			
			m_nPictureWidth = ar.toInt();
			m_nPictureHeight = ar.toInt();
			m_nPictureType = ar.toInt();
			m_strPictureText = ar.toStringX();
			m_nRowHeight = ar.toInt();
			
			m_selectFont = ar.toFont();
			m_nSelectForeColor = ar.toInt();
			m_nSelectBackColor = ar.toInt();
			
			m_pageFont = ar.toFont();
			m_nPageForeColor = ar.toInt();
			
			if(100 <= nVer) {
				m_nRefreshTime = ar.toInt();
				m_bDummyData = ar.toBoolean();
				m_nDummyData = ar.toInt();
			}
			
			if( 102 <= nVer ) {
				m_strReferenceItem = ar.toStringX();
				m_strReferenceWhere = ar.toStringX();
			}
			
			if(103 <= nVer) {
				m_bShowSearch = ar.toBoolean();
				m_searchFont = ar.toFont();
				m_nSearchForeColor = ar.toInt();
			}
		}
		
		// These three are serialized on both load and store.
		m_oaBoardCondition.serialize(ar);
		m_pPagerImageInfo.serialize(ar);
		m_oaBoundsStatus.serialize(ar);
		
		if(100 <= nVer) 
			m_oaColumnParameter.serialize(ar);
		
		// Archives below 101 have no tracking array; the default maps each browse atom to its own
		// index, e.g. three atoms give 0, 1, 2.
		if(101 <= nVer)
			m_iaColumnTracking.serialize(ar);
		else
			InitDefaultColumnTracking();
		
		if(103 <= nVer) {
			m_pBoardSearchInfo.serialize(ar);
		}
	}
		
	private void InitDefaultColumnTracking() {
		// Clearing first stops repeated serialization from appending duplicate indices.
		m_iaColumnTracking.clear();
		for(int iLoop = 0; iLoop < m_oaBrowseAtom.getCount(); iLoop++) 
			m_iaColumnTracking.add(iLoop);
	}	
	
	public String getReferenceItem() {
		return m_strReferenceItem;
	}
	
	public String getReferenceWhere() {
		return m_strReferenceWhere;
	}
	
	public int getPageUnit() {
		return m_nPageUnit;
	}

	public int getVisibleRow() {
		return m_nVisibleRow;
	}

	public boolean isShowHeader() {
		return m_bShowHeader;
	}

	public boolean isShowPager() {
		return m_bShowPager;
	}

	public boolean isShowSearch() {
		return m_bShowSearch;
	}
	
	public boolean isShowSeparate() {
		return m_bShowSeparate;
	}

	public boolean isHoverTracking() {
		return m_bHoverTracking;
	}

	public boolean isOneClick() {
		return m_bOneClick;
	}

	public boolean isbTransparent() {
		return m_bTransparent;
	}

	public boolean isbTableGrid() {
		return m_bTableGrid;
	}

	public Font getselectFont() {
		return m_selectFont;
	}

	public int getSelectForeColor() {
		return m_nSelectForeColor;
	}

	public int getSelectBackColor() {
		return m_nSelectBackColor;
	}

	public Font getpageFont() {
		return m_pageFont;
	}

	public int getPageForeColor() {
		return m_nPageForeColor;
	}

	public String getPrimaryItem() {
		return m_strPrimaryItem;
	}

	public String getReplyItem() {
		return m_strReplyItem;
	}

	public String getReplyFilter() {
		return m_strReplyFilter;
	}

	public String getReplyContent() {
		return m_strReplyContent;
	}

	public String getPictureItem() {
		return m_strPictureItem;
	}

	public int getPictureWidth() {
		return m_nPictureWidth;
	}

	public int getPictureHeight() {
		return m_nPictureHeight;
	}

	public int getPictureType() {
		return m_nPictureType;
	}
	
	public String getPictureText() {
		return m_strPictureText;
	}

	public int getRowHeight() {
		return m_nRowHeight;
	}

	public int getRefreshTime() {
		return m_nRefreshTime;
	}

	public boolean isDummyData() {
		return m_bDummyData;
	}

	public int getDummyData() {
		return m_nDummyData;
	}

	public PagerImageInfo getPagerImageInfo() {
		return m_pPagerImageInfo;
	}

	public CObArray getBoardCondition() {
		return m_oaBoardCondition;
	}

	public CObArray getBoundsStatus() {
		return m_oaBoundsStatus;
	}

	public CObArray getColumnParameter() {
		return m_oaColumnParameter;
	}

	/**
	 * Returns the live array, so changes made by callers persist in this attribute.
	 */
	public CUIntArray getColumnTracking() {
		return m_iaColumnTracking;
	}

	public BoardSearchInfo getBoardSearchInfo() {
		return m_pBoardSearchInfo;
	}

	public Font getsearchFont() {
		return m_searchFont;
	}

	public int getSearchForeColor() {
		return m_nSearchForeColor;
	}

	public int getLinkType() {
		return m_nLinkType;
	}

	public boolean isAutoSizable() {
		return false;
	}

	public int getRecordCount() {
		return nRecordCount;
	}

	public void setRecordCount(int nRecordCount) {
		this.nRecordCount = nRecordCount;
	}
	
	
}
