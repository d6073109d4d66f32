/*
 * Builds the vertical view of a web board: the row list fills the space between an optional search
 * bar at the top and an optional pager at the bottom. The constructor sets up only the list;
 * initLayout adds the bars later, and each bar is added once because initLayout checks the field
 * its builder sets. The pager keeps the total page count, the current page and the window of shown
 * numbers in m_arPageView. Its first, last and number buttons change these and then call the
 * board's LoadPageEvent, while previous and next are left to the board's GoPrevPage and
 * GoNextPage. createTextView redraws the numbers whenever the page count changes.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.control.BrowseListView;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebBoardAttrib;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

/**
 * The board of a WebBoard atom: an optional search bar (a column to search in, the text, a
 * search button), the list of rows under the column header, and an optional pager (first,
 * previous, the page numbers of the current page unit, next, last).
 */
public class WebBoardofAtom extends LinearLayout {
	/** The row the board's last event was about. */
	public int selectedIndex = -1;

	private final WebBoard m_objBoard;
	private final WebBoardAttrib m_objAttrib;
	private final BrowseListView m_wndList;
	private Spinner m_wndSpin = null;
	/**
	 * Column variables of the search spinner, in the same order as its entries, so a spinner
	 * position indexes this list.
	 */
	private final ArrayList<String> m_alSearchVars = new ArrayList<String>();
	private LinearLayout m_wndPager = null;
	private LinearLayout m_wndPageNumbers = null;
	/**
	 * Kept at least 1 by setTotalPage and createTextView.
	 */
	private int m_nTotalPage = 1;
	private int m_nCurrentPage = 1;
	/** The first and the last page number shown in the pager. */
	private final int[] m_arPageView = { 1, 1 };

	public WebBoardofAtom(Context context, WebBoard objBoard) {
		super(context);
		setOrientation(VERTICAL);
		m_objBoard = objBoard;
		m_objAttrib = (WebBoardAttrib) objBoard.getAttrib();

		m_wndList = new BrowseListView(context, objBoard);
		// The attrib's row height is scaled by the screen's vertical scale factor, so it is given
		// in pixels.
		m_wndList.setRowStyle((int) (m_objAttrib.getRowHeight() * GraphicLib.s_fScaleY),
				m_objAttrib.getSelectForeColor(), m_objAttrib.getSelectBackColor());
		if (m_objAttrib.isbTableGrid()) {
			TableLayout table = m_wndList.getTableLayout();
			// A ColorDrawable reports no intrinsic height, so without this override of 1 the table
			// would draw no grid lines; with it each line is one pixel high.
			table.setDividerDrawable(new ColorDrawable(Color.LTGRAY) {
				@Override
				public int getIntrinsicHeight() {
					return 1;
				}
			});
			// Lines go between rows and after the last row, but not above the first.
			table.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
		}
		// A height of 0 with weight 1 lets the list take all the height the search bar and the
		// pager leave free.
		addView(m_wndList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		if (m_objAttrib.isbTransparent()) {
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			setBackgroundColor(m_objAttrib.getBackColor().getRGB());
		}
	}

	public BrowseListView getBrowseListView() {
		return m_wndList;
	}

	/**
	 * A touch on the board keeps the page's scroll from taking it, so the rows scroll and pan
	 * themselves.
	 */
	public void setEventListener() {
		m_wndList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first touch of a gesture tells a map model screen that this board is
				// scrolling; returning false lets the list still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN && getContext() instanceof MapModelActivity
						&& ((MapModelActivity) getContext()).getModelView() != null) {
					((MapModelActivity) getContext()).getModelView().setOnWebBoardByScroll(WebBoardofAtom.this);
				}
				return false;
			}
		});
	}

	public void setClickOff() {
		m_wndList.setClickOn(false);
	}

	public void setClickOn() {
		m_wndList.setClickOn(true);
	}

	/** Adds the search bar and the pager the attrib asks for, and hides the header if it says so. */
	public void initLayout() {
		// The header is hidden only when the list has one.
		if (!m_objAttrib.isShowHeader() && m_wndList.getColumnHeader() != null) {
			m_wndList.getColumnHeader().setVisibility(View.GONE);
		}
		if (m_objAttrib.isShowSearch() && m_wndSpin == null) {
			// Index 0 puts the search bar above the list.
			addView(createSearchBar(getContext()), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (m_objAttrib.isShowPager() && m_wndPager == null) {
			// Added after the list, so the pager sits at the bottom; initPagerControl then fills
			// in the page numbers for the current total.
			addView(createPager(getContext()), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			initPagerControl();
		}
	}

	private View createSearchBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);

		ArrayList<String> alNames = new ArrayList<String>();
		// Only columns whose display-or-hide value is 0 are offered, and both lists get the same
		// entries, so spinner position i matches m_alSearchVars.get(i).
		for (int i = 0; i < m_objAttrib.getBrowseAtoms().getCount(); i++) {
			BrowseAtom objColumn = (BrowseAtom) m_objAttrib.getBrowseAtoms().get(i);
			if (objColumn.getDisplayOrHide() == 0) {
				m_alSearchVars.add(objColumn.getBrowseVar());
				alNames.add(objColumn.getBrowseVar());
			}
		}
		m_wndSpin = new Spinner(context, Spinner.MODE_DROPDOWN);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, alNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_wndSpin.setAdapter(adapter);
		bar.addView(m_wndSpin, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final EditText text = new EditText(context);
		text.setSingleLine();
		applyFont(text, m_objAttrib.getsearchFont(), m_objAttrib.getSearchForeColor());
		// Width 0 with weight 1 lets the text field take the rest of the row between the spinner
		// and the button.
		bar.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		View button;
		Bitmap image = m_objAttrib.getBoardSearchInfo().getimageButton();
		if (image != null) {
			ImageButton imageButton = new ImageButton(context);
			imageButton.setImageBitmap(image);
			button = imageButton;
		} else {
			Button textButton = new Button(context);
			textButton.setText(R.string.controls_browse_search);
			button = textButton;
		}
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the trimmed text is passed; the board reads the chosen column separately
				// through getSpinVal.
				m_objBoard.OnSearchControlSearchClick(text.getText().toString().trim());
			}
		});
		bar.addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	/** The browse variable of the column chosen in the search bar, or null. */
	public String getSpinVal() {
		if (m_wndSpin == null) {
			return null;
		}
		int nIndex = m_wndSpin.getSelectedItemPosition();
		// A position outside the list, such as -1 when the spinner has no entries, gives null.
		return nIndex >= 0 && nIndex < m_alSearchVars.size() ? m_alSearchVars.get(nIndex) : null;
	}

	private View createPager(Context context) {
		m_wndPager = new LinearLayout(context);
		m_wndPager.setOrientation(HORIZONTAL);
		m_wndPager.setGravity(Gravity.CENTER);
		m_wndPager.addView(createPagerButton(context, m_objAttrib.getPagerImageInfo().getimageFirst(), "<<", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current page and the shown window are set before LoadPageEvent, so the load
				// sees the new page; a click while already on page 1 does nothing.
				if (m_nCurrentPage != 1) {
					setPageUnitOf(1);
					setCurrentPage(1);
					m_objBoard.LoadPageEvent();
				}
			}
		}));
		m_wndPager.addView(createPagerButton(context, m_objAttrib.getPagerImageInfo().getimagePrev(), "<", new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_objBoard.GoPrevPage();
			}
		}));
		m_wndPageNumbers = new LinearLayout(context);
		m_wndPageNumbers.setOrientation(HORIZONTAL);
		m_wndPager.addView(m_wndPageNumbers);
		m_wndPager.addView(createPagerButton(context, m_objAttrib.getPagerImageInfo().getimageNext(), ">", new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_objBoard.GoNextPage();
			}
		}));
		m_wndPager.addView(createPagerButton(context, m_objAttrib.getPagerImageInfo().getmageLast(), ">>", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the first-page button, but for the last page.
				if (m_nCurrentPage != m_nTotalPage) {
					setPageUnitOf(m_nTotalPage);
					setCurrentPage(m_nTotalPage);
					m_objBoard.LoadPageEvent();
				}
			}
		}));
		return m_wndPager;
	}

	private View createPagerButton(Context context, Bitmap image, String strText, OnClickListener listener) {
		View view;
		if (image != null) {
			ImageButton button = new ImageButton(context);
			button.setImageBitmap(image);
			// Without a background only the bitmap shows, not a button frame.
			button.setBackground(null);
			view = button;
		} else {
			TextView text = new TextView(context);
			text.setText(strText);
			text.setPadding(16, 8, 16, 8);
			applyFont(text, m_objAttrib.getpageFont(), m_objAttrib.getPageForeColor());
			view = text;
		}
		view.setOnClickListener(listener);
		return view;
	}

	/** Shows the page unit that holds the page. */
	private void setPageUnitOf(int nPage) {
		int nUnit = Math.max(1, m_objAttrib.getPageUnit());
		// The unit size is at least 1, so the division is safe. Example: unit 5 and page 7 give
		// (6/5)*5+1 = 6 as the first number and min(10, total) as the last, so with 8 pages the
		// pager shows 6 to 8.
		m_arPageView[0] = ((nPage - 1) / nUnit) * nUnit + 1;
		m_arPageView[1] = Math.min(m_arPageView[0] + nUnit - 1, m_nTotalPage);
	}

	private void applyFont(TextView view, Font font, int nColor) {
		if (font != null) {
			// With a font the colour goes into the font style; without one only the text colour is
			// set.
			GraphicLib.setFontStyle(view, new ObjectFont(font, new com.bralador.pqcore.library.lightGdi.Color(nColor)));
		} else {
			view.setTextColor(nColor);
		}
	}

	/** Builds the page numbers from the first to the last shown one; the current page is bold. */
	public void createTextView(int nTotalPage) {
		// Without a pager there are no numbers to build.
		if (m_wndPageNumbers == null) {
			return;
		}
		m_nTotalPage = Math.max(1, nTotalPage);
		// The total is stored first because setPageUnitOf reads it. An empty window, or one
		// running past the new total, is moved to the unit of the current page; for example, with
		// 12 pages shrinking to 9 and a window of 6 to 10, the window becomes 6 to 9 for current
		// page 7.
		if (m_arPageView[1] < m_arPageView[0] || m_arPageView[1] > m_nTotalPage) {
			setPageUnitOf(m_nCurrentPage);
		}
		m_wndPageNumbers.removeAllViews();
		for (int nPage = m_arPageView[0]; nPage <= m_arPageView[1]; nPage++) {
			// A final copy per number, for the click listener.
			final int nTarget = nPage;
			TextView text = new TextView(getContext());
			text.setText(String.valueOf(nPage));
			text.setPadding(12, 8, 12, 8);
			applyFont(text, m_objAttrib.getpageFont(), m_objAttrib.getPageForeColor());
			if (nPage == m_nCurrentPage) {
				text.setTypeface(text.getTypeface(), Typeface.BOLD);
				text.setPaintFlags(text.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
			}
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click on the page already shown does nothing.
					if (nTarget != m_nCurrentPage) {
						setCurrentPage(nTarget);
						m_objBoard.LoadPageEvent();
					}
				}
			});
			m_wndPageNumbers.addView(text);
		}
	}

	/** Back to the first page unit, for a new count of pages. */
	public void initPagerControl() {
		m_arPageView[0] = 1;
		// Example: a unit of 5 with 3 pages shows 1 to 3.
		m_arPageView[1] = Math.min(Math.max(1, m_objAttrib.getPageUnit()), m_nTotalPage);
		createTextView(m_nTotalPage);
	}

	public int getTotalPage() {
		return m_nTotalPage;
	}

	public void setTotalPage(int nTotalPage) {
		// Only stores the count; the numbers change on the next createTextView.
		m_nTotalPage = Math.max(1, nTotalPage);
	}

	public int getCurrentPage() {
		return m_nCurrentPage;
	}

	public void setCurrentPage(int nPage) {
		// The page is not range-checked and the numbers are not redrawn here; createTextView marks
		// the new current page in bold.
		m_nCurrentPage = nPage;
	}

	/** The first ([0]) and last ([1]) page number the pager shows; callers may change them. */
	public int[] getPageViewlist() {
		// This is the pager's own array, so a change to it shows on the next createTextView.
		return m_arPageView;
	}

	/** The raw value of a cell. */
	public String getCellData(int nRow, int nCol) {
		return m_wndList.getRawValue(nRow, nCol);
	}

	/** Cells on one line, or wrapped, from the start; the rectangle is the board's. */
	public void setAutoWrapHeaderControl(WebBoardAttrib attrib, Rect rect, boolean bAutoWrap) {
		// Only bAutoWrap is used; the attrib and the rectangle are not read.
		m_wndList.setMultiLine(bAutoWrap);
	}

	public void setMultiLineAutoWrap(WebBoard board) {
		m_wndList.setMultiLine(true);
	}

	public void setSingleLineAutoWrap(WebBoard board) {
		m_wndList.setMultiLine(false);
	}
}
