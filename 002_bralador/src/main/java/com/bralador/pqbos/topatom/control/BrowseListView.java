/*
 * Lays out a column header and a table of rows inside a sideways-panning view, and turns taps and
 * scrolling into events for the browse event listener. The horizontal scroller holds a
 * RelativeLayout. The header sits at its top, and below it is a vertical ScrollView wrapping a
 * TableLayout. Each row is a MultiTableRow, kept both in m_alRows and as a child of the table, in
 * the same order. Cell widths come from the header, so createColumnHeader should run before rows
 * are added; until it does, rows use a fallback width. Selection, end-of-list notice and
 * double-tap detection are state shared by all rows and header items.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The rows of a browse atom under a column header: one row per found record, a check box and a
 * text cell per column, in the columns' display formats. The header and the rows pan sideways
 * together; the rows scroll up and down under the header.
 * <p>
 * What the user does goes to the browse event listener as BrowseEvent types: 1 header tap, 5
 * header long tap, 6 header double tap (index: column); 2 row tap, 3 row long tap, 7 row double
 * tap (index: row, args: the row's shown values); 4 the rows were scrolled to the end (index: row
 * count). A tap selects the row.
 */
public class BrowseListView extends HorizontalScrollView {
	/**
	 * Unscaled row height; the constructor multiplies it by the vertical screen scale.
	 */
	private static final int DEFAULT_ROW_HEIGHT = 30;

	private final Browse m_objBrowse;
	private BrowseAttrib m_objAttrib;
	private final RelativeLayout m_wndContent;
	private ColumnHeader m_wndHeader = null;
	private final ScrollView m_wndVScroll;
	private final TableLayout m_wndTable;
	/**
	 * Rows in display order; an index here is the row index given to events and getters.
	 */
	private final ArrayList<MultiTableRow> m_alRows = new ArrayList<MultiTableRow>();
	private BrowseEventListener m_objListener = null;
	private Rect m_rcList = new Rect();

	/**
	 * Selected row, or -1 for none; only one row is selected at a time.
	 */
	private int m_nSelectRow = -1;
	private int m_nRowHeight;
	private int m_nSelectForeColor = Color.WHITE;
	private int m_nSelectBackColor = Color.rgb(51, 102, 204);
	private int m_nSelectColumnColor = Color.rgb(255, 230, 160);
	/**
	 * When set, cells wrap onto several lines and rows grow; otherwise each cell is cut to one
	 * line.
	 */
	private boolean m_bMultiLine = false;
	/**
	 * When false, taps and long taps on the header and rows fire no events and change no
	 * selection.
	 */
	private boolean m_bClickOn = true;
	/**
	 * Row count at the last end-of-list event, or -1, so event 4 fires once per row count.
	 */
	private int m_nBottomNotified = -1;

	/**
	 * Time and target of the last single tap; isDoubleTap compares each new tap with these.
	 */
	private long m_lLastTapTime = 0;
	private Object m_objLastTapTarget = null;

	public BrowseListView(Context context, Browse objBrowse) {
		super(context);
		m_objBrowse = objBrowse;
		m_objAttrib = (BrowseAttrib) objBrowse.getAttrib();
		m_nRowHeight = (int) (DEFAULT_ROW_HEIGHT * GraphicLib.s_fScaleY);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);

		m_wndContent = new RelativeLayout(context);
		addView(m_wndContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		m_wndVScroll = new ScrollView(context);
		m_wndVScroll.setId(View.generateViewId());
		m_wndTable = new TableLayout(context);
		m_wndVScroll.addView(m_wndTable, new ScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_wndContent.addView(m_wndVScroll, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		m_wndVScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Fires only when scrolling downward and the list can scroll no further. It also
				// needs the row count to differ from the last notice, so adding rows allows one
				// more event at the new end.
				if (scrollY > oldScrollY && !m_wndVScroll.canScrollVertically(1) && m_nBottomNotified != m_alRows.size()) {
					m_nBottomNotified = m_alRows.size();
					fireEvent(4, m_alRows.size(), null);
				}
			}
		});
	}

	// ---- look ---------------------------------------------------------------------------------

	/** Row height in pixels (0 keeps the default), and the colours of the selected row. */
	public void setRowStyle(int nRowHeight, int nSelectForeColor, int nSelectBackColor) {
		// A height of 0 or less keeps the current height, but the colours are always replaced.
		if (nRowHeight > 0) {
			m_nRowHeight = nRowHeight;
		}
		m_nSelectForeColor = nSelectForeColor;
		m_nSelectBackColor = nSelectBackColor;
	}

	/** Cell texts on several lines (rows grow) or on one line cut with "...". */
	public void setMultiLine(boolean bMultiLine) {
		m_bMultiLine = bMultiLine;
		// Rows already built are restyled and resized, not only rows added later.
		for (MultiTableRow row : m_alRows) {
			for (int nCol = 0; nCol < row.getCellCount(); nCol++) {
				styleCellLines((TextView) row.getSubItemView(nCol));
			}
			sizeRow(row);
		}
	}

	public void setClickOn(boolean bClickOn) {
		m_bClickOn = bClickOn;
	}

	public void setBrowseEventListener(BrowseEventListener listener) {
		m_objListener = listener;
	}

	private void fireEvent(int nType, int nIndex, String[] arArgs) {
		if (m_objListener != null) {
			m_objListener.browseEventOccured(new BrowseEvent(m_objBrowse, nType, nIndex, arArgs));
		}
	}

	/** A tap on the same target within the double-tap time is a double tap. */
	private boolean isDoubleTap(Object objTarget) {
		// Example with a 300 ms timeout: a tap at 1000 on row A returns false. A second tap on A
		// at 1200 returns true and resets the time to 0, so a third tap at 1350 counts as a new
		// single tap. Callers fire the single-tap event first and the double-tap event on the
		// second tap.
		long lNow = System.currentTimeMillis();
		boolean bDouble = objTarget == m_objLastTapTarget && lNow - m_lLastTapTime <= ViewConfiguration.getDoubleTapTimeout();
		m_lLastTapTime = bDouble ? 0 : lNow;
		m_objLastTapTarget = objTarget;
		return bDouble;
	}

	// ---- header -------------------------------------------------------------------------------

	/** Builds the header from the attrib's columns, over the rows, within the list's rectangle. */
	public void createColumnHeader(Context context, ViewGroup parent, Rect rect, BrowseAttrib attrib) {
		m_objAttrib = attrib;
		m_rcList = new Rect(rect);
		// A rebuild removes the old header first, so two headers never stack.
		if (m_wndHeader != null) {
			m_wndContent.removeView(m_wndHeader);
		}
		m_wndHeader = new ColumnHeader(context);
		m_wndHeader.setId(View.generateViewId());
		m_wndHeader.setSizes(m_nRowHeight, m_nRowHeight);
		ObjectFont objFont = attrib.getFont(attrib.getFontKey());
		for (int nCol = 0; nCol < attrib.getBrowseAtoms().getCount(); nCol++) {
			final BrowseAtom objColumn = (BrowseAtom) attrib.getBrowseAtoms().get(nCol);
			final ColumnItemView item = new ColumnItemView(context);
			if (objFont != null) {
				GraphicLib.setFontStyle(item, objFont);
			}
			item.setText(objColumn.getBrowseVar());
			item.setOrderBy(objColumn.getOrderBy());
			item.setColors(Color.rgb(224, 224, 224), m_nSelectColumnColor);
			// Columns with getDisplayOrHide other than 0 keep a header item but are GONE. sizeRow
			// hides the matching cells.
			item.setVisibility(objColumn.getDisplayOrHide() == 0 ? View.VISIBLE : View.GONE);
			// Copied to a final local so each listener reports its own column.
			final int nIndex = nCol;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!m_bClickOn) {
						return;
					}
					fireEvent(isDoubleTap(item) ? 6 : 1, nIndex, null);
				}
			});
			item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (m_bClickOn) {
						fireEvent(5, nIndex, null);
					}
					// Returns true even when clicks are off, so the long press is consumed either
					// way.
					return true;
				}
			});
			m_wndHeader.addItem(item);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, m_nRowHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		m_wndContent.addView(m_wndHeader, params);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The rows are laid out below the header through its generated id, which is why setId runs
		// before this.
		listParams.addRule(RelativeLayout.BELOW, m_wndHeader.getId());
		m_wndVScroll.setLayoutParams(listParams);
		if (m_objBrowse instanceof WebBoard) {
			((WebBoard) m_objBrowse).setColumnLayoutAndPaams(m_wndHeader, params);
		}
		applyColumnWidths();
	}

	public ColumnHeader getColumnHeader() {
		return m_wndHeader;
	}

	public ColumnItemView getColumnItemView(int nIndex) {
		return m_wndHeader == null ? null : m_wndHeader.getItem(nIndex);
	}

	public int getColumnCount() {
		return m_objAttrib.getBrowseAtoms().getCount();
	}

	/** Frozen columns (kept in place while panning): a browse list has none. */
	public int getFixedColumn() {
		return 0;
	}

	/** Sizes the list for the rectangle: the columns share its width, at least a minimum each. */
	public void resetLayout(BrowseAttrib attrib, Rect rect) {
		m_objAttrib = attrib;
		m_rcList = new Rect(rect);
		applyColumnWidths();
	}

	/**
	 * Computes one total width for the shown columns. Example at scale 1: a 500 px list with a 30
	 * px row height and 4 shown columns gives (500-30)/4 = 117 px, which is at least 80, so the
	 * width stays 500. With 8 shown columns, 470/8 = 58 px is too narrow, so the width becomes 30
	 * + 80*8 = 670 and the list pans sideways.
	 */
	private void applyColumnWidths() {
		if (m_wndHeader == null) {
			return;
		}
		int nShown = 0;
		for (int i = 0; i < m_wndHeader.getItemCount(); i++) {
			if (m_wndHeader.getItem(i).getVisibility() != View.GONE) {
				nShown++;
			}
		}
		int nMinWidth = (int) (80 * GraphicLib.s_fScale);
		int nWidth = m_rcList.width();
		// The row height is taken off first because each row starts with a square check button
		// that wide.
		if (nShown > 0 && (nWidth - m_nRowHeight) / nShown < nMinWidth) {
			nWidth = m_nRowHeight + nMinWidth * nShown;
		}
		m_wndHeader.setColumnHeaderWidth(nWidth);
		// Existing rows are resized to the header's new column width.
		for (MultiTableRow row : m_alRows) {
			sizeRow(row);
		}
	}

	private void sizeRow(MultiTableRow row) {
		// Without a header, cells take the 80-pixel minimum, scaled.
		int nWidth = m_wndHeader == null ? (int) (80 * GraphicLib.s_fScale) : m_wndHeader.getColumnWidth();
		row.getCheckButton().setLayoutParams(new MultiTableRow.LayoutParams(m_nRowHeight, m_nRowHeight));
		for (int nCol = 0; nCol < row.getCellCount(); nCol++) {
			View cell = row.getSubItemView(nCol);
			// In multi-line mode the height wraps the text. The minimum height on the next line
			// keeps short cells at the row height.
			cell.setLayoutParams(new MultiTableRow.LayoutParams(nWidth, m_bMultiLine ? ViewGroup.LayoutParams.WRAP_CONTENT : m_nRowHeight));
			cell.setMinimumHeight(m_nRowHeight);
			ColumnItemView item = getColumnItemView(nCol);
			// A cell is hidden exactly when its column's header item is GONE.
			cell.setVisibility(item != null && item.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
		}
	}

	/** A bar at the list's right edge to drag through the rows quickly. */
	public void createIndexScrollBar(Context context, ViewGroup parent, Rect rect) {
		IndexBar bar = new IndexBar(context);
		// The bar is 16 dp wide. It is placed by margins at the rectangle's right edge and top,
		// with the rectangle's height.
		int nWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nWidth, rect.height());
		params.setMargins(rect.right - nWidth, rect.top, 0, 0);
		parent.addView(bar, params);
	}

	/** Shows where the rows stand and scrolls them to where it is touched. */
	private class IndexBar extends View {
		private final Paint m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		IndexBar(Context context) {
			super(context);
			// Redraws whenever the rows' scroll view moves, so the thumb follows scrolling done
			// elsewhere.
			m_wndVScroll.getViewTreeObserver().addOnScrollChangedListener(new android.view.ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					invalidate();
				}
			});
		}

		@Override
		protected void onDraw(Canvas canvas) {
			m_objPaint.setColor(0x30000000);
			canvas.drawRect(0, 0, getWidth(), getHeight(), m_objPaint);
			// Range is how far the table can scroll. When the table fits, only the track is drawn.
			int nRange = m_wndTable.getHeight() - m_wndVScroll.getHeight();
			if (nRange <= 0) {
				return;
			}
			// The thumb is an eighth of the bar. Example: bar 400 px, table 2000 px, scroller 500
			// px gives a range of 1500. At scrollY 750 the thumb top is (400-50)*750/1500 = 175.
			float fThumb = getHeight() / 8f;
			float fTop = (getHeight() - fThumb) * m_wndVScroll.getScrollY() / nRange;
			m_objPaint.setColor(0x90000000);
			canvas.drawRect(0, fTop, getWidth(), fTop + fThumb, m_objPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int nRange = m_wndTable.getHeight() - m_wndVScroll.getHeight();
			if (nRange > 0 && getHeight() > 0) {
				// The touch height is clamped to 0..1 of the bar and mapped onto the range, so
				// dragging past either end stops at the first or last row.
				float fRatio = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
				m_wndVScroll.scrollTo(0, (int) (nRange * fRatio));
			}
			if (getParent() != null) {
				// Keeps enclosing scroll views from taking over the drag while the bar is touched.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}
	}

	// ---- rows ---------------------------------------------------------------------------------

	public TableLayout getTableLayout() {
		return m_wndTable;
	}

	/** Adds a row of raw values (shown in the columns' display formats) in its colours. */
	public void addListViewItem(ArrayList<String> alValues, int nForeColor, int nBackColor) {
		// One cell is made per value, even where there are more values than columns. Cells without
		// a column show the raw value unformatted.
		final MultiTableRow row = new MultiTableRow(getContext(), alValues, nForeColor, nBackColor);
		ObjectFont objFont = m_objAttrib.getFont(m_objAttrib.getFontKey());
		for (int nCol = 0; nCol < alValues.size(); nCol++) {
			TextView cell = new TextView(getContext());
			if (objFont != null) {
				GraphicLib.setFontStyle(cell, objFont);
			}
			cell.setTextColor(nForeColor);
			int nAlign = m_objAttrib.getAlign();
			cell.setGravity(Gravity.CENTER_VERTICAL | (nAlign == LookAttrib.ALIGN_CENTER ? Gravity.CENTER_HORIZONTAL
					: nAlign == LookAttrib.ALIGN_RIGHT ? Gravity.RIGHT : Gravity.LEFT));
			cell.setPadding(6, 0, 6, 0);
			BrowseAtom objColumn = nCol < getColumnCount() ? (BrowseAtom) m_objAttrib.getBrowseAtoms().get(nCol) : null;
			// A null value is shown as an empty string; getRawValue also returns "" for it.
			String strValue = alValues.get(nCol) == null ? "" : alValues.get(nCol);
			cell.setText(objColumn == null ? strValue : getProcessValue(strValue, objColumn));
			styleCellLines(cell);
			row.addCell(cell);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_bClickOn) {
					return;
				}
				// The row's index is looked up at tap time rather than captured when the row is
				// added.
				int nRow = m_alRows.indexOf(row);
				selectRow(nRow);
				// Events carry the cell texts as shown, in display format; getRowValue gives the
				// raw ones.
				fireEvent(isDoubleTap(row) ? 7 : 2, nRow, getRowDisplay(nRow));
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (m_bClickOn) {
					int nRow = m_alRows.indexOf(row);
					selectRow(nRow);
					fireEvent(3, nRow, getRowDisplay(nRow));
				}
				return true;
			}
		});
		// The row goes into m_alRows and the table together, keeping both in the same order.
		m_alRows.add(row);
		m_wndTable.addView(row);
		sizeRow(row);
	}

	private void styleCellLines(TextView cell) {
		if (m_bMultiLine) {
			cell.setSingleLine(false);
			cell.setEllipsize(null);
		} else {
			cell.setSingleLine(true);
			cell.setEllipsize(android.text.TextUtils.TruncateAt.END);
		}
	}

	public void clearListViewItem() {
		// Resetting the end notice lets event 4 fire again for the new rows, and the scroll
		// returns to the top.
		m_alRows.clear();
		m_wndTable.removeAllViews();
		m_nSelectRow = -1;
		m_nBottomNotified = -1;
		m_wndVScroll.scrollTo(0, 0);
	}

	/**
	 * Repaints the old row plainly and the new one selected. An index outside the rows, such as
	 * -1, only clears the old highlight.
	 */
	private void selectRow(int nRow) {
		int nOld = m_nSelectRow;
		m_nSelectRow = nRow;
		if (nOld >= 0 && nOld < m_alRows.size()) {
			paintRow(m_alRows.get(nOld), false);
		}
		if (nRow >= 0 && nRow < m_alRows.size()) {
			paintRow(m_alRows.get(nRow), true);
		}
	}

	private void paintRow(MultiTableRow row, boolean bSelected) {
		// Unselected rows go back to their own colours from getBackColor and getForeColor.
		row.setBackgroundColor(bSelected ? m_nSelectBackColor : row.getBackColor());
		for (int nCol = 0; nCol < row.getCellCount(); nCol++) {
			TextView cell = (TextView) row.getSubItemView(nCol);
			cell.setTextColor(bSelected ? m_nSelectForeColor : row.getForeColor());
			ColumnItemView item = getColumnItemView(nCol);
			// Cells of a column whose header item is selected keep the column highlight, whether
			// or not the row is selected.
			cell.setBackgroundColor(item != null && item.getSelected() ? m_nSelectColumnColor : Color.TRANSPARENT);
		}
	}

	public int getRowSize() {
		return m_alRows.size();
	}

	public int getDataRowCount() {
		return m_alRows.size();
	}

	public View getMultiTableRow(int nRow) {
		return nRow >= 0 && nRow < m_alRows.size() ? m_alRows.get(nRow) : null;
	}

	public View getListViewSubItem(int nRow, int nCol) {
		return nRow >= 0 && nRow < m_alRows.size() ? m_alRows.get(nRow).getSubItemView(nCol) : null;
	}

	/** The row's raw values; empty outside the rows. */
	public String[] getRowValue(int nRow) {
		if (nRow < 0 || nRow >= m_alRows.size()) {
			return new String[0];
		}
		ArrayList<String> alValues = m_alRows.get(nRow).getValues();
		return alValues.toArray(new String[alValues.size()]);
	}

	private String[] getRowDisplay(int nRow) {
		MultiTableRow row = m_alRows.get(nRow);
		String[] arDisplay = new String[row.getCellCount()];
		for (int nCol = 0; nCol < arDisplay.length; nCol++) {
			arDisplay[nCol] = ((TextView) row.getSubItemView(nCol)).getText().toString();
		}
		return arDisplay;
	}

	/** The cell as shown; "" outside the rows or columns. */
	public String getValue(int nRow, int nCol) {
		View cell = getListViewSubItem(nRow, nCol);
		return cell instanceof TextView ? ((TextView) cell).getText().toString() : "";
	}

	/** The raw value of the cell; "" outside the rows or columns. */
	public String getRawValue(int nRow, int nCol) {
		if (nRow < 0 || nRow >= m_alRows.size()) {
			return "";
		}
		ArrayList<String> alValues = m_alRows.get(nRow).getValues();
		return nCol >= 0 && nCol < alValues.size() && alValues.get(nCol) != null ? alValues.get(nCol) : "";
	}

	public int getSelectRowIndex() {
		return m_nSelectRow;
	}

	public int[] getSelectRows() {
		// At most one index, since only one row can be selected.
		return m_nSelectRow >= 0 && m_nSelectRow < m_alRows.size() ? new int[] { m_nSelectRow } : new int[0];
	}

	public boolean isSelectedRow(int nRow) {
		return nRow >= 0 && nRow == m_nSelectRow;
	}

	public ArrayList<Integer> getAllCheckedRow() {
		ArrayList<Integer> alRows = new ArrayList<Integer>();
		for (int i = 0; i < m_alRows.size(); i++) {
			if (m_alRows.get(i).isChecked()) {
				alRows.add(i);
			}
		}
		return alRows;
	}

	/** The raw values of the column in the checked rows, or else in the selected rows. */
	public ArrayList<String> getColumnData(int nCol, boolean bChecked) {
		ArrayList<String> alValues = new ArrayList<String>();
		for (int i = 0; i < m_alRows.size(); i++) {
			// When bChecked is false, this collects the value of the single selected row, if there
			// is one.
			if (bChecked ? m_alRows.get(i).isChecked() : isSelectedRow(i)) {
				alValues.add(getRawValue(i, nCol));
			}
		}
		return alValues;
	}

	/** Colours a cell as in the selected column, or back as its row. */
	public void setCellBackColor(int nRow, int nCol, boolean bSelect) {
		View cell = getListViewSubItem(nRow, nCol);
		if (cell != null) {
			cell.setBackgroundColor(bSelect ? m_nSelectColumnColor : Color.TRANSPARENT);
		}
	}

	/** The same for the frozen part of a row; as there are no frozen columns, for the cell itself. */
	public void setFixedCellBackColor(int nRow, int nCol, boolean bSelect) {
		// Colours only columns below getFixedColumn.
		if (nCol < getFixedColumn()) {
			setCellBackColor(nRow, nCol, bSelect);
		}
	}

	// ---- values -------------------------------------------------------------------------------

	/** A shown value back in its raw form, to hand to a script. */
	public String checkReturnValue(String strValue, int nCol) {
		// A column out of range or a null value is returned unchanged.
		if (nCol < 0 || nCol >= getColumnCount() || strValue == null) {
			return strValue;
		}
		String strFormat = ((BrowseAtom) m_objAttrib.getBrowseAtoms().get(nCol)).getDisplay();
		if (strFormat != null && strFormat.length() > 0) {
			// An empty or missing display format leaves the value as it is.
			return ExpressionFormatter.reverseUserDisplay(strFormat, strValue);
		}
		return strValue;
	}

	/**
	 * A raw value in the column's display format: a number format ("#,##0.00", "$ #,##0") or a
	 * mask whose places ('#', '0', '9', '@' and letters) take the value's characters in turn
	 * ("###-####-####", "yyyy-MM-dd"). A value already in the format stays as it is.
	 */
	public String getProcessValue(String strValue, BrowseAtom objColumn) {
		String strFormat = objColumn.getDisplay();
		if (strFormat == null || strFormat.isEmpty() || strValue == null || strValue.isEmpty()) {
			return strValue;
		}
		// The value is first passed through reverseUserDisplay, and that result is what gets
		// formatted, by either the number branch or the mask branch below.
		String strRaw = ExpressionFormatter.reverseUserDisplay(strFormat, strValue);
		int nStart = 0;
		int nEnd = strFormat.length();
		// Trims literal text from both ends to find the number pattern. For "$ #,##0", nStart
		// becomes 2 and nEnd stays at the end, so the core is "#,##0".
		while (nStart < nEnd && "#0,.".indexOf(strFormat.charAt(nStart)) < 0) {
			nStart++;
		}
		while (nEnd > nStart && "#0,.".indexOf(strFormat.charAt(nEnd - 1)) < 0) {
			nEnd--;
		}
		String strCore = strFormat.substring(nStart, nEnd);
		// The core is a number pattern only if it holds a '#' or '0' and nothing but '#', '0', ','
		// and '.'. "###-####-####" fails on '-' and goes to the mask branch.
		boolean bNumber = strCore.length() > 0 && (strCore.indexOf('#') >= 0 || strCore.indexOf('0') >= 0);
		for (int i = 0; bNumber && i < strCore.length(); i++) {
			if ("#0,.".indexOf(strCore.charAt(i)) < 0) {
				bNumber = false;
			}
		}
		if (bNumber) {
			try {
				double dValue = Double.parseDouble(strRaw.trim());
				// Example: strRaw "1234567" with "$ #,##0" gives "$ " + "1,234,567" + "" = "$
				// 1,234,567", using the default locale's symbols.
				return strFormat.substring(0, nStart) + new DecimalFormat(strCore).format(dValue) + strFormat.substring(nEnd);
			} catch (NumberFormatException e) {
				// A value that does not parse as a number is shown as it came in.
				return strValue;
			}
		}
		StringBuilder sb = new StringBuilder();
		int nValue = 0;
		// Example: strRaw "01012345678" with "###-####-####" gives "010-1234-5678". The loop stops
		// once the value runs out, so literals after the last used place are dropped. A short
		// value like "0101" gives "010-1".
		for (int i = 0; i < strFormat.length() && nValue < strRaw.length(); i++) {
			char ch = strFormat.charAt(i);
			if ("#09@".indexOf(ch) >= 0 || Character.isLetter(ch)) {
				sb.append(strRaw.charAt(nValue++));
			} else {
				sb.append(ch);
			}
		}
		// Characters left after the mask's places are all filled are appended as they are.
		sb.append(strRaw.substring(nValue));
		return sb.toString();
	}
}
