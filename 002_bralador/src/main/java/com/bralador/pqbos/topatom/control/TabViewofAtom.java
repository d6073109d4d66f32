/*
 * Builds a tab control: for each tab page item it creates a hidden RelativeLayout for the page
 * body and a TextView used as its tab button, then positions both according to the tab alignment,
 * wrapping tabs into extra rows or columns when they overflow. setLandStyle must run before
 * createTabViewControl, because creation reads the item list, page style and alignment it stores.
 * Page colours, background images and scale types come from document-wide lists, indexed by this
 * view's offset among all tab views. Clicks do not switch pages here; they pass the old and new
 * index to the owning TabView, and setCurrentTab swaps visibility and tab highlighting.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.File;

public class TabViewofAtom extends	RelativeLayout {		
	/**
	 * -1 means no page shown yet, so setCurrentTab has no previous page to hide or restore.
	 */
	protected int m_nCurrentTab		= -1;

	/**
	 * Index i of the button, page and image arrays all refer to tab page item i, and each button
	 * carries i as its tag.
	 */
	private TextView[] m_alViewSelect;
	private RelativeLayout[] m_alViewLayout;	// 각각의 페이지 레이아웃

	private int m_nLabelColor;
	private CObArray m_oaTabPageItems;
	private int m_nTabLeftMost = 0;
	private int m_nTabTopMost = 0;
	private int m_nTabAlignment = 0;
	/**
	 * Created lazily, only for pages whose background image file exists; other entries stay null.
	 */
	ImageView [] imageViewforTabBack;
	/**
	 * 0 shows the tab name on a label drawable, 1 shows circle indicators with no text, and any
	 * other value shows the 1-based page number.
	 */
	private int m_nPageStyle = 0;
	
	private TabView m_objTabView;
	
	/**
	 * Sum of the page counts of the tab views listed before this one in the document; page i reads
	 * entry i + offset from the document lists.
	 */
	private int m_nCorrectIndex = 0;
	/**
	 * Set inside getCorrectIndex so the offset is computed only once, even when it is 0.
	 */
	private boolean indexChecked = false;
	
	private int m_nSlidingStyle;
	private Context context;
	
	public TabViewofAtom(Context context, TabView objTabView) {
		super(context);
		m_objTabView = objTabView;
		this.context = context;
	}

	/**
	 * Requires createTabViewControl to have filled m_alViewSelect.
	 */
	public void onDestroyProc() {
		if(m_nPageStyle!=2) {
			for(int i = 0 ; i < m_alViewSelect.length ; i++) {
				// 기존 이미지 제거
				Drawable before = m_alViewSelect[i].getBackground();
				before.setCallback(null);
			}
		}
	}
	
	/**
	 * The label colour is fixed light grey; it is multiplied into the tab drawables of unselected
	 * tabs.
	 */
	public void setLandStyle(Attrib attrib) {
		TabViewAttrib attr = (TabViewAttrib)attrib;
		m_oaTabPageItems = attr.getTabPageItemArray();
		m_nLabelColor = Color.argb(255, 238, 238, 238);
		m_nTabAlignment = attr.getTabAlignment();
		m_nPageStyle = attr.getPageStyle();
	}

	public void createTabViewControl(Context context, TabViewAttrib attr, Rect clientRect)
	{
		int k = m_oaTabPageItems.getCount();
		
		m_alViewSelect = new TextView[k];
		m_alViewLayout = new RelativeLayout[k];
		imageViewforTabBack = new ImageView[k];
		
		// Tab Item 추가
		for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
			
			RelativeLayout tLayout;
			tLayout = new RelativeLayout(context);
			tLayout.setVisibility(View.GONE);
			
			TextView tv;
			tv = new TextView(context);
			tv.setTag(i);
			
			TabPageItem tpi = (TabPageItem) m_oaTabPageItems.get(i);

			setStyleTabPageItem(tpi, tv, i);			
			
			m_alViewLayout[i] = tLayout;
			m_alViewSelect[i] = tv;
			
			// Example: if two earlier tab views have 3 and 2 pages, the offset is 5 and page 0
			// reads list entry 5.
			if(m_nCorrectIndex==0 && !indexChecked) {
				// 몆번째 인덱스인지 알기 위해
				m_nCorrectIndex = getCorrectIndex();
			}
			
			// Any exception here, such as a list shorter than i + offset, falls back to the tab
			// view's own back colour.
			try {
				// 배경 이미지 및 배경색 적용
				m_alViewLayout[i].setBackgroundColor(m_objTabView.getDocument().getFirstView().getDocument().get_TabViewColor().get(i+m_nCorrectIndex));
				
				if(m_objTabView.getDocument().getFirstView().getDocument().get_TabViewBackground()!=null) {
					
					String s_tabViewImage = m_objTabView.getDocument().getFirstView().getDocument().get_TabViewBackground().get(i+m_nCorrectIndex);
					// True only for a non-null, non-empty path.
					if(s_tabViewImage==null || s_tabViewImage.equals("")?false:true) {
						s_tabViewImage = StringLib.removePQPath(s_tabViewImage);
						if(s_tabViewImage.contains("\\")) {
							s_tabViewImage = StringLib.getPathString(s_tabViewImage);
						}
						// The stored path is resolved against the project folder; if no file
						// exists there, the page keeps only its colour.
						String strFilePath = FileLib.getProjectPath(m_objTabView.getDocument().getProjectName())+"/"+s_tabViewImage;
						File f = new File(strFilePath);
						if(f.exists()) {
							Drawable drawable = Drawable.createFromPath(strFilePath);
							ImageView imageView;
							// A second call reuses the image view already added to this page
							// instead of adding another.
							if(imageViewforTabBack[i]==null) {
								imageView = new ImageView(context);
								imageViewforTabBack[i] = imageView;
								m_alViewLayout[i].addView(imageView);
								imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							}
							else {
								imageView = imageViewforTabBack[i];
								imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							}

							// Scale code 1 stretches, 2 fits centred with horizontal tiling, and
							// any other value crops to fill. A drawable that is not a
							// BitmapDrawable makes the cast throw, which leads to the catch block.
							switch((int)m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(i+m_nCorrectIndex)) {
							case 1:
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);					
								break;
							case 2:	
								imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								((BitmapDrawable)drawable).setTileModeX(Shader.TileMode.REPEAT);
								break;
							default:
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
								break;
							}
							imageView.setImageDrawable(drawable);	
						}
					}
				}
			}catch(Exception e ) {
				m_alViewLayout[i].setBackgroundColor(((LandAttrib)m_objTabView.getAttrib()).getBackColor().getRGB());
			}
			
			// The page is added before its button, so the button draws above any page that
			// overlaps it.
			addView(tLayout);
			addView(tv);
		}
		
		// 이벤트처리
		setEventListner();
		// 크기를 조절한다
		resizeTabPageItem(attr, clientRect);
	}
	
	/**
	 * Style 1 buttons get no text, colour or font, only the circle background.
	 */
	protected void setStyleTabPageItem(TabPageItem tpi, TextView tv, int i) {
		if(m_nPageStyle!=1) {
			if(m_nPageStyle==0) {
				tv.setText(tpi.getTabName());
				tv.setBackgroundColor(m_nLabelColor);
			}
			else {
				tv.setText(TypeX.toString(i + 1));
			}
			tv.setTextColor(tpi.getForeColor().getRGB());	// 글자색상
		}
		// 배경 설정
		setTabBackgroundImage(tv, m_nLabelColor, false, tpi.getBackColor().getAlpha());
		if(m_nPageStyle!=1) {
			// 글자크기
			GraphicLib.setFontSize(tv, tpi.getSelectFont().getSize());
			GraphicLib.setTextAlign(tv, 2);
		}
	}
	
	/**
	 * Works in two passes: first it counts how many rows (or columns) of tabs are needed, then it
	 * places each page and button. Sizes are scaled by GraphicLib.s_fScale. Example: client width
	 * 300, tab width 100, start 0 and 4 tabs give 400 > 299, so the running sum goes 100, 200, 300
	 * (wraps), 100, 200 and nPageCount is 2.
	 */
	protected void resizeTabPageItem(TabViewAttrib attr, Rect clientRect) {
		int nTabWidth = (int) (attr.getTabWidth() * GraphicLib.s_fScale);
		int nTabHeight = (int) (attr.getTabHeight() * GraphicLib.s_fScale);
		int nTabStart = (int) (attr.getTabStart() * GraphicLib.s_fScale);

		int nPageCount = 1;
		int nTotalPages = m_oaTabPageItems.getCount();
		int nPerCalcu = nTabWidth;
		int nPageCalcu = nTabStart;
		
		switch (attr.getTabAlignment())
		{
		// Alignments 0 and 1 (top and bottom) wrap along the width; 2 and 3 (left and right) wrap
		// along the height.
		case 0: case 1:
			if (nTotalPages * nPerCalcu > clientRect.width()-1) {
				for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
					nPageCalcu += nPerCalcu;
					if (nPageCalcu > clientRect.width()-1) {
						nPageCount++;
						nPageCalcu = nTabStart + nPerCalcu;
					}
				}
			}
		break;
		case 2: case 3:
			if (nTotalPages * nPerCalcu > clientRect.height()-1) {
				for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
					nPageCalcu += nPerCalcu;
					if (nPageCalcu > clientRect.height()-1) {
						nPageCount++;
						nPageCalcu = nTabStart + nPerCalcu;
					}
				}
			}
		break;
		}

		// 탭 버튼 크기 (좌우 정렬이면 가로/세로가 바뀜)
		int cx_tl = nTabWidth, cy_tl = nTabHeight;
		// 현재 줄에서의 탭 순번
		int nTabIndex = 0;
		// 줄바꿈에 따른 누적 오프셋
		int x_offset = 0, y_offset = 0;

		for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
			int x_tv = 0, y_tv = 0, x_tl = 0, y_tl = 0;

			int cx = clientRect.width()-1;
			int cy = clientRect.height()-1;

			switch (attr.getTabAlignment())
			{
			case 0:
			{
				// A tab that would cross the right edge restarts at nTabStart one row lower;
				// resetting the index and then incrementing it places the next tab after this one.
				x_tl = nTabIndex * cx_tl + nTabStart;
				if (x_tl + cx_tl > cx) {
					x_tl = 0 + nTabStart;
					y_offset += cy_tl;
					nTabIndex = 0;
				}
				y_tl = y_offset + 1;
				// The page starts below all tab rows, and m_nTabTopMost records that shift.
				y_tv = cy_tl * nPageCount;
				m_nTabTopMost = y_tv;
				cy -= y_tv;
				nTabIndex++;
			}
			break;
			case 1:
			{
				x_tl = nTabIndex * cx_tl + nTabStart;
				if (x_tl + cx_tl > cx) {
					x_tl = 0 + nTabStart;
					y_offset += cy_tl;
					nTabIndex = 0;
				}
				// Bottom tabs shrink the page height by all tab rows and are placed just below it,
				// so m_nTabTopMost is negative.
				cy -= cy_tl * nPageCount;
				y_tl = cy - 1 + y_offset;
				m_nTabTopMost = - cy_tl * nPageCount;
				nTabIndex++;
			}
			break;

			case 2:
			{
				y_tl = nTabIndex * nTabWidth + nTabStart;
				if (cy_tl + y_tl > cy) {
					x_offset += cx_tl;
					y_tl = 0 + nTabStart;
					nTabIndex = 0;
				}
				x_tl = x_offset + 1;
				// Left tabs use tab height as the column width, and the page starts right of all
				// columns.
				x_tv = nTabHeight * nPageCount;
				m_nTabLeftMost = x_tv;
				cx -= x_tv;
				nTabIndex++;
				// For side alignments width and height swap, so later tabs step down by the tab
				// width.
				cy_tl = nTabWidth;
				cx_tl = nTabHeight;
			}
			break;
			case 3:
			{
				y_tl = nTabIndex * nTabWidth + nTabStart;
				if (cy_tl + y_tl > cy) {
					x_offset += cx_tl;
					y_tl = 0 + nTabStart;
					nTabIndex = 0;
				}
				// Right tabs shrink the page width and sit past its right edge, so m_nTabLeftMost
				// is negative.
				cx -= nTabHeight * nPageCount;
				x_tl = cx - 1 + x_offset;
				m_nTabLeftMost = - nTabHeight * nPageCount;
				nTabIndex++;
				cy_tl = nTabWidth;
				cx_tl = nTabHeight;
			}
			break;
			}

			// TabView의 크기를 수정한다
			RelativeLayout tLayout = m_alViewLayout[i];
			MarginLayoutParams tMp = new MarginLayoutParams(cx, cy);
			LayoutParams tParmas = new LayoutParams(tMp);
			tParmas.setMargins(x_tv, y_tv, 0, 0);	// left, top, *, *
			tLayout.setLayoutParams(tParmas);
			
			int cx_btn = cx_tl;
			int cy_btn = cy_tl;
			// Non-label styles use square buttons sized to the smaller side.
			if(m_nPageStyle!=0) {
				if(cx_btn>cy_btn)	cx_btn = cy_btn;
				else cy_btn = cx_btn;
			}
			TextView tv = m_alViewSelect[i];
			MarginLayoutParams tMp2 = new MarginLayoutParams(cx_btn, cy_btn);
			LayoutParams tParmas2 = new LayoutParams(tMp2);
			tParmas2.setMargins(x_tl, y_tl, 0, 0);
			tv.setLayoutParams(tParmas2);
		}
	}
	
	/**
	 * Returns null past the end; a negative index throws.
	 */
	public RelativeLayout getTabLayout(int nIndex) {
		if(nIndex<m_alViewLayout.length) {
			return m_alViewLayout[nIndex];
		}
		else {
			return null;
		}
	}
	
	// 탭페이지의 배경 색상
	private void setTabBackgroundImage(TextView view, int nColor, boolean bHot, int nAlpha) {
		// Alpha 0 makes the tab transparent; style 1 then shows the opposite circle image from the
		// nonzero-alpha case.
		if(nAlpha!=0) {
			// 결국 배경이미지 설정
			if(m_nPageStyle==0) {
				// Each alignment has its own pressed/normal drawable pair; the MULTIPLY filter
				// tints it with the given colour.
				switch(m_nTabAlignment) {
				case 0:
					GraphicLib.setBackgroundDrawable(view, R.drawable.tab_basic_top_press, R.drawable.tab_basic_top);
					break;
				case 1:
					GraphicLib.setBackgroundDrawable(view, R.drawable.tab_basic_press, R.drawable.tab_basic);
					break;
				case 2:
					GraphicLib.setBackgroundDrawable(view, R.drawable.tab_basic_left_press, R.drawable.tab_basic_left);
					break;
				case 3:
					GraphicLib.setBackgroundDrawable(view, R.drawable.tab_basic_right_press, R.drawable.tab_basic_right);
					break;
				}
				// 색상 적용
				view.getBackground().setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);
				// 패딩
				view.setPadding(0, 0, 0, 2);
			}
			// 원형페이지처리
			else if(m_nPageStyle == 1) {
				Drawable drawable;
				if(bHot) {
					drawable = getResources().getDrawable(R.drawable.tab_circle_02);
				}
				else {
					drawable = getResources().getDrawable(R.drawable.tab_circle_01);
				}
				view.setGravity(Gravity.CENTER);
				view.setBackgroundDrawable(drawable);
			}
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
			if(m_nPageStyle==1) {
				if(bHot) {
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_circle_01));
				}
				else {
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_circle_02));
				}
			}
		}
	}
	
	/**
	 * Ignores an out-of-range index or the current one. It hides the old page and restores its
	 * unselected look, then shows the new page and tints its tab with that page's back colour.
	 */
	public void setCurrentTab(int pageNumber) {
		if (pageNumber >= 0 && m_nCurrentTab != pageNumber && pageNumber < m_oaTabPageItems.size()) {
			if (m_nCurrentTab >= 0) {
				m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
				
				int nAlpha = ((TabPageItem) m_oaTabPageItems.get(m_nCurrentTab)).getBackColor().getAlpha();
				setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nLabelColor, false, nAlpha);
			}
			com.bralador.pqcore.library.lightGdi.Color backColor = ((TabPageItem) m_oaTabPageItems.get(pageNumber)).getBackColor();
			
			m_alViewLayout[pageNumber].setVisibility(View.VISIBLE);

			setTabBackgroundImage(m_alViewSelect[pageNumber], backColor.getRGB(), true, backColor.getAlpha());

			m_nCurrentTab = pageNumber;

			invalidate();
		}
	}
	
	public int getCurrentTabId() {
		return m_nCurrentTab;
	}
	
	/**
	 * Changes only the stored index, not visibility; a later setCurrentTab with the same index is
	 * then ignored.
	 */
	public void setCurrentTabId(int nIndex ) {
		m_nCurrentTab = nIndex;
	}
	
	/**
	 * The tag set at creation gives the clicked index; switching is left to tabChangeScript, and
	 * it is called only when the index changes.
	 */
	protected void setEventListner() {
		for(int i = 0; i < m_alViewSelect.length; i++) {
			m_alViewSelect[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int nOldTab = m_nCurrentTab;
					int nNewTab = (Integer)v.getTag();
					
					if(nOldTab!=nNewTab) {
						m_objTabView.tabChangeScript(nOldTab, nNewTab);
					}
				}
			});
		}
	}

	/**
	 * Recomputes positions for a new client rect and reapplies each item's font size.
	 */
	public void resetLayout(TabViewAttrib attr, Rect clientRect) {
		resizeTabPageItem(attr, clientRect);
		
		for (int i = 0; i < m_alViewSelect.length; i++) {
			int nFontSize = ((TabPageItem) m_oaTabPageItems.get(i)).getSelectFont().getSize();
			GraphicLib.setFontSize(m_alViewSelect[i], nFontSize);
		}
	}

	/**
	 * Set by the last resizeTabPageItem, and 0 until a left or right alignment sets it.
	 */
	public int getTabLeftMost() {
		return m_nTabLeftMost;
	}
	
	public int getTabTopMost() {
		return m_nTabTopMost;
	}
	
	/**
	 * Walks the document's tab view list in order, summing page counts until it meets this view.
	 * If this view is absent, the full total is returned, and a missing document or list gives 0.
	 */
	public int getCorrectIndex() {
		// 자신보다 앞선 탭뷰들의 탭페이지 수 합계
		indexChecked = true;
		int nTempIndex = 0;
		if(m_objTabView.getDocument().getFirstView().getDocument()==null || m_objTabView.getDocument().getFirstView().getDocument().getTabViewList()==null) {
			return 0;
		}
		for(TabView tview : m_objTabView.getDocument().getFirstView().getDocument().getTabViewList() ) {
			if(!tview.equals(m_objTabView)) {
				nTempIndex+=((TabViewAttrib)tview.getAttrib()).getTabPageCount();
			}
			else {
				return nTempIndex;
			}
		}
		return nTempIndex;
		
	}
}
