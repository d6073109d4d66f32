package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The column header of a browse list: a leading cell over the rows' check boxes, then one
 * ColumnItemView per column. The widths it gives its columns are the widths of the rows' cells.
 */
public class ColumnHeader extends LinearLayout {
	private final View m_wndLead;
	private final ArrayList<ColumnItemView> m_alItems = new ArrayList<ColumnItemView>();
	private int m_nLeadWidth = 0;
	private int m_nHeight = 0;
	private int m_nColumnWidth = 0;

	public ColumnHeader(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		m_wndLead = new View(context);
		addView(m_wndLead);
	}

	/** The check-box column's width and the header's height. */
	public void setSizes(int nLeadWidth, int nHeight) {
		m_nLeadWidth = nLeadWidth;
		m_nHeight = nHeight;
		m_wndLead.setLayoutParams(new LayoutParams(nLeadWidth, nHeight));
		applyWidths();
	}

	public void addItem(ColumnItemView item) {
		m_alItems.add(item);
		addView(item);
		applyWidths();
	}

	public ColumnItemView getItem(int nIndex) {
		return nIndex >= 0 && nIndex < m_alItems.size() ? m_alItems.get(nIndex) : null;
	}

	public int getItemCount() {
		return m_alItems.size();
	}

	/** Shares the width (less the check-box column) equally among the shown columns. */
	public void setColumnHeaderWidth(int nWidth) {
		int nShown = 0;
		for (ColumnItemView item : m_alItems) {
			if (item.getVisibility() != GONE) {
				nShown++;
			}
		}
		m_nColumnWidth = nShown == 0 ? 0 : Math.max(1, (nWidth - m_nLeadWidth) / nShown);
		applyWidths();
	}

	public int getColumnWidth() {
		return m_nColumnWidth;
	}

	private void applyWidths() {
		for (ColumnItemView item : m_alItems) {
			item.setLayoutParams(new LayoutParams(m_nColumnWidth, m_nHeight));
		}
	}
}
