package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The vertical scroll of a scroll atom's table. Its rows stand one under the other in the table
 * container; a matrix table (setMatrixScroll) instead holds a fixed number of row groups, lines
 * that its rows are dealt into side by side.
 */
public class FixedScrollView extends ScrollView {
	private final LinearLayout m_layTable;

	public FixedScrollView(Context context) {
		super(context);
		m_layTable = new LinearLayout(context);
		m_layTable.setOrientation(LinearLayout.VERTICAL);
		addView(m_layTable, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** For a matrix the table gets nRowCount row groups, each a horizontal line of rows. */
	public void setMatrixScroll(boolean bMatrix, int nRowCount) {
		m_layTable.removeAllViews();
		if (!bMatrix) {
			return;
		}
		for (int i = 0; i < nRowCount; i++) {
			LinearLayout layGroup = new LinearLayout(getContext());
			layGroup.setOrientation(LinearLayout.HORIZONTAL);
			m_layTable.addView(layGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** The table container: the rows, or for a matrix the row groups. */
	public ViewGroup getScrollTableContainerLayout() {
		return m_layTable;
	}
}
