package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The vertical list of a scroll atom: one row per record, each row holding one control per bound
 * atom (made by the atom for that cell, tagged with the atom's var name and placed where the
 * atom lies relative to the scroll's first row). A subclass can keep its rows elsewhere (in a
 * RecyclerView): the cell look-ups below then go through getItemControl(row, varName, bool),
 * which it overrides, and the row and position helpers work on any parent layout.
 */
public class ScrollofAtom extends ScrollView {
	protected Context m_objContext;
	protected ArrayList<Atom> m_alBindAtom;
	protected LightJDoc m_objDoc;
	protected int m_nScrIndex;
	protected Rectangle m_rcScroll = new Rectangle(0, 0, 0, 0);
	protected Attrib m_objAttrib;
	/** Rows, top to bottom. */
	protected LinearLayout m_wndRows;
	/** Row height in pixels; 0 until resetLayout gives it (rows then take the scroll's height). */
	protected int m_nItemSize = 0;
	/**
	 * The table of a subclass that shows its rows in a table of its own (a matrix) rather than in
	 * the row list; it is on no view until that subclass puts it on one.
	 */
	protected FixedScrollView m_scrollView;

	/** Per-cell copies of an atom's attrib ("row:col"), made when a script restyles one cell. */
	private final HashMap<String, Attrib> m_hmCellAttrib = new HashMap<String, Attrib>();

	private ViewGroup m_objRemovedParent = null;
	private int m_nRemovedIndex = -1;
	private int m_nRemovedRow = -1;

	public ScrollofAtom(Context context, ArrayList<Atom> alAtoms, LightJDoc objDoc, int nScrIndex) {
		super(context);
		m_objContext = context;
		m_alBindAtom = alAtoms;
		m_objDoc = objDoc;
		m_nScrIndex = nScrIndex;
		m_wndRows = new LinearLayout(context);
		m_wndRows.setOrientation(LinearLayout.VERTICAL);
		addView(m_wndRows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_scrollView = new FixedScrollView(context);
	}

	/** Puts a row into the table, at row nRowGroupIndex (a subclass's matrix: into that row group). */
	public void addTableRowItem(ScrollTableRow row, int nRowGroupIndex) {
		m_scrollView.getScrollTableContainerLayout().addView(row, nRowGroupIndex);
	}

	public void setLandStyle(Attrib attrib) {
		m_objAttrib = attrib;
		if (attrib instanceof LandAttrib && ((LandAttrib) attrib).getBackColor() != null) {
			setBackgroundColor(((LandAttrib) attrib).getBackColor().getRGB());
		}
	}

	public void setRect(Rectangle rect) {
		m_rcScroll = rect;
	}

	public int getControlRowCount() {
		return m_wndRows.getChildCount();
	}

	public boolean isRowExist(int nRow) {
		return nRow >= 0 && nRow < getControlRowCount();
	}

	/** Adds rows up to and including nRow, each with a control per atom. */
	public void addScrollViewItem(ArrayList<Atom> alAtoms, int nRow) {
		while (m_wndRows.getChildCount() <= nRow) {
			m_wndRows.addView(createRow(alAtoms, m_wndRows.getChildCount()));
		}
	}

	/** A row of the table with a control per atom, each at its atom's place. */
	public ScrollTableRow createRow(ArrayList<Atom> alAtoms, int nRow) {
		ScrollTableRow row = new ScrollTableRow(m_objContext);
		int nHeight = m_nItemSize > 0 ? m_nItemSize : ViewGroup.LayoutParams.WRAP_CONTENT;
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nHeight));
		for (int nCol = 0; nCol < alAtoms.size(); nCol++) {
			Atom atom = alAtoms.get(nCol);
			View view = atom.createAtomControl(m_objContext, nCol, nRow);
			if (view == null) {
				continue;
			}
			view.setTag(atom.getVarName());
			placeCell(view, atom);
			if (atom.getAttrib() != null && atom.getAttrib().isHidden()) {
				view.setVisibility(View.GONE);
			}
			row.addView(view);
		}
		return row;
	}

	/** The cell at the atom's place relative to the scroll's top-left corner. */
	private void placeCell(View view, Atom atom) {
		Rectangle rc = atom.getRect();
		Rect rect = GraphicLib.getScaleRect(new Rectangle(rc.getX() - m_rcScroll.getX(), rc.getY() - m_rcScroll.getY(), rc.getWidth(), rc.getHeight()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		params.setMargins(rect.left, rect.top, 0, 0);
		view.setLayoutParams(params);
	}

	/** Keeps exactly nRows rows: extra rows go, missing ones are made. */
	public void setControlRow(int nRows) {
		while (m_wndRows.getChildCount() > nRows) {
			m_wndRows.removeViewAt(m_wndRows.getChildCount() - 1);
		}
		if (nRows > 0) {
			addScrollViewItem(m_alBindAtom, nRows - 1);
		}
	}

	public boolean deleteRow(int nRow) {
		if (!isRowExist(nRow)) {
			return false;
		}
		m_wndRows.removeViewAt(nRow);
		HashMap<String, Attrib> hmShifted = new HashMap<String, Attrib>();
		for (Map.Entry<String, Attrib> entry : m_hmCellAttrib.entrySet()) {
			String[] parts = entry.getKey().split(":");
			int nKeyRow = Integer.parseInt(parts[0]);
			if (nKeyRow < nRow) {
				hmShifted.put(entry.getKey(), entry.getValue());
			} else if (nKeyRow > nRow) {
				hmShifted.put((nKeyRow - 1) + ":" + parts[1], entry.getValue());
			}
		}
		m_hmCellAttrib.clear();
		m_hmCellAttrib.putAll(hmShifted);
		return true;
	}

	/** The row's layout, or null. */
	public View getItemControl(int nRow) {
		if (isRowExist(nRow)) {
			return m_wndRows.getChildAt(nRow);
		}
		for (Atom atom : m_alBindAtom) {
			View cell = getItemControl(nRow, atom.getVarName(), true);
			if (cell != null && cell.getParent() instanceof View) {
				return (View) cell.getParent();
			}
		}
		return null;
	}

	public View getItemControl(int nRow, int nCol) {
		if (nCol < 0 || nCol >= m_alBindAtom.size()) {
			return null;
		}
		return getItemControl(nRow, m_alBindAtom.get(nCol).getVarName(), false);
	}

	/** The control of the atom named varName in the row, or null. */
	public View getItemControl(int nRow, String varName, boolean isPropsChanged) {
		if (!isRowExist(nRow)) {
			return null;
		}
		return m_wndRows.getChildAt(nRow).findViewWithTag(varName);
	}

	public TouchControl getControlView(int nRow, int nCol) {
		View view = getItemControl(nRow, nCol);
		return view instanceof TouchControl ? (TouchControl) view : null;
	}

	/** The control that shows the cell; a cell's control is its own focus view. */
	public View getAlterView(int nRow, int nCol) {
		return getItemControl(nRow, nCol);
	}

	/** The row that holds the control (a RecyclerView's adapter position), or -1. */
	public int getItemControlRowIndex(View control) {
		View child = control;
		ViewParent parent = control == null ? null : control.getParent();
		while (parent != null) {
			if (parent == m_wndRows) {
				return m_wndRows.indexOfChild(child);
			}
			if (parent instanceof RecyclerView) {
				return ((RecyclerView) parent).getChildAdapterPosition(child);
			}
			if (!(parent instanceof View) || parent == this) {
				break;
			}
			child = (View) parent;
			parent = parent.getParent();
		}
		return -1;
	}

	/** Takes the cell's control out of its row (the atom shows it elsewhere meanwhile). */
	public void removeDualView(int nRow, int nCol) {
		View view = getItemControl(nRow, nCol);
		if (view == null || !(view.getParent() instanceof ViewGroup)) {
			return;
		}
		m_objRemovedParent = (ViewGroup) view.getParent();
		m_nRemovedIndex = m_objRemovedParent.indexOfChild(view);
		m_nRemovedRow = nRow;
		m_objRemovedParent.removeView(view);
	}

	public int getRemovedRow() {
		return m_nRemovedRow;
	}

	/** Puts a control back where removeDualView took one out, at the atom's cell place. */
	public void insertDualView(View view, int nRow, int nCol) {
		if (m_objRemovedParent == null || nRow != m_nRemovedRow) {
			return;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (nCol >= 0 && nCol < m_alBindAtom.size() && m_objRemovedParent instanceof RelativeLayout && m_objRemovedParent.getParent() == m_wndRows) {
			placeCell(view, m_alBindAtom.get(nCol));
		}
		int nIndex = Math.min(m_nRemovedIndex, m_objRemovedParent.getChildCount());
		m_objRemovedParent.addView(view, nIndex);
	}

	public void resetRemovedRow() {
		m_objRemovedParent = null;
		m_nRemovedIndex = -1;
		m_nRemovedRow = -1;
	}

	/** Hides the atoms' own page controls: they are shown in the rows. */
	public void hideScrollViewItem(ArrayList<Atom> alAtoms) {
		for (Atom atom : alAtoms) {
			View view = atom.getAtomView();
			if (view != null && view != this) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lays the rows out again: each row nItemSize pixels high, each cell at its atom's place
	 * (after a rect change); then the view scrolls to row nTopRow.
	 */
	public void resetLayout(ArrayList<Atom> alAtoms, boolean bChgRect, int nItemSize, int nTopRow) {
		m_nItemSize = nItemSize;
		for (int nRow = 0; nRow < m_wndRows.getChildCount(); nRow++) {
			View row = m_wndRows.getChildAt(nRow);
			row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nItemSize));
			if (bChgRect) {
				for (Atom atom : alAtoms) {
					View cell = row.findViewWithTag(atom.getVarName());
					if (cell != null) {
						placeCell(cell, atom);
					}
				}
			}
		}
		scrollTo(0, nTopRow * nItemSize);
	}

	/** Puts a control that stood in the dual view back into its cell of the selected row. */
	public void restoreLayout(ArrayList<Atom> alAtoms, View oldClient) {
		if (oldClient == null || oldClient.getTag() == null) {
			return;
		}
		for (int nCol = 0; nCol < alAtoms.size(); nCol++) {
			if (oldClient.getTag().equals(alAtoms.get(nCol).getVarName())) {
				if (m_nRemovedRow != -1) {
					insertDualView(oldClient, m_nRemovedRow, nCol);
				}
				return;
			}
		}
	}

	/** Draws every row's cells into the canvas at the scroll's place on the page. */
	public void onDrawReport(Canvas canvas, ArrayList<Atom> alAtoms) {
		Rect rcScroll = GraphicLib.getScaleRect(m_rcScroll);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int nRows = getControlRowCount();
		for (int nRow = 0; nRow < nRows; nRow++) {
			for (int nCol = 0; nCol < alAtoms.size(); nCol++) {
				View cell = getItemControl(nRow, nCol);
				if (cell == null || cell.getVisibility() != View.VISIBLE) {
					continue;
				}
				View row = cell.getParent() instanceof View ? (View) cell.getParent() : cell;
				int nLeft = rcScroll.left + cell.getLeft();
				int nTop = rcScroll.top + row.getTop() + cell.getTop() - getScrollY();
				Rect rc = new Rect(nLeft, nTop, nLeft + cell.getWidth(), nTop + cell.getHeight());
				if (cell instanceof TouchControl) {
					((TouchControl) cell).onDrawReport(paint, canvas, rc);
				} else {
					canvas.save();
					canvas.translate(rc.left, rc.top);
					cell.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	/** The cell's own attrib copy when one was made, else the atom's attrib. */
	public Attrib getAttrib(int nRow, int nCol) {
		Attrib attrib = m_hmCellAttrib.get(nRow + ":" + nCol);
		if (attrib != null) {
			return attrib;
		}
		return nCol >= 0 && nCol < m_alBindAtom.size() ? m_alBindAtom.get(nCol).getAttrib() : null;
	}

	/** The cell's own attrib copy, made from the atom's attrib the first time it is asked for. */
	public Attrib getLookAtomAttrib(int nRow, int nCol) {
		if (nCol < 0 || nCol >= m_alBindAtom.size()) {
			return null;
		}
		String strKey = nRow + ":" + nCol;
		Attrib attrib = m_hmCellAttrib.get(strKey);
		if (attrib == null) {
			Attrib source = m_alBindAtom.get(nCol).getAttrib();
			if (source == null) {
				return null;
			}
			try {
				attrib = source.getClass().newInstance();
				attrib.assignCopy(source);
			} catch (InstantiationException e) {
				return source;
			} catch (IllegalAccessException e) {
				return source;
			}
			m_hmCellAttrib.put(strKey, attrib);
		}
		return attrib;
	}

	/** Whether this list can still scroll by delta (> 0 down, < 0 up) itself. */
	public boolean canScroll(int delta) {
		if (delta == 0) {
			return true;
		}
		return canScrollVertically(delta > 0 ? 1 : -1);
	}
}
