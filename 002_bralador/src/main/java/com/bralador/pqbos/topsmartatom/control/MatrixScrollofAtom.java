/*
 * Lays bound atoms out in a grid of row groups. The inherited vertical scroll view is wrapped in a
 * horizontal one, so the content scrolls both ways. Added rows go into the row-group container
 * chosen by wrapping their group index into the row count. setClickOff and setClickOn switch click
 * and long-click handling off and on for the bound atom views, the root view and the horizontal
 * scroller.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.FixedScrollView;
import com.bralador.pqbos.topatom.control.HorzScrollView;
import com.bralador.pqbos.topatom.control.ScrollTableRow;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class MatrixScrollofAtom extends ScrollofAtom {

    private final boolean  MATRIX_SCROLL = true;

    protected TableLayout m_listView;

    protected HorzScrollView m_horzScroll;
    protected FixedScrollView m_fixedScroll;
    protected FrameLayout m_scrollContainer;

	private int m_nRowCount, m_nColumnCount;

    private int m_nAllColumnCount = 10;

	/**
	 * m_scrollView has to exist once super returns, since it is used right away. initListViewEx
	 * runs last, because it moves m_scrollView into the new horizontal scroller.
	 */
	public MatrixScrollofAtom(Context context, ArrayList<Atom> alAtom, LightJDoc objDoc, int nScrIndex, int nColumnCount, int nRowCount) {
		super(context, alAtom, objDoc, nScrIndex);

        m_scrollView.setMatrixScroll(MATRIX_SCROLL, nRowCount);

		m_nColumnCount = nColumnCount;
		m_nRowCount = nRowCount;

        this.setHorizontalScrollBarEnabled(true);
        this.setFillViewport(true);
        m_scrollView.setHorizontalScrollBarEnabled(true);

        initListViewEx(context);
	}

	public int getColumnCount()
	{
		return m_nColumnCount;
	}
	public int getRowCount()
	{
		return m_nRowCount;
	}

    /**
     * Ends with the horizontal scroller, holding m_scrollView, as the only child. The calls go
     * through super, which skips any addView or removeAllViews override in a subclass.
     */
    public void initListViewEx(Context context) {
        m_horzScroll = createHorzScrollView(context);
        m_horzScroll.setFillViewport(true);
        m_horzScroll.addView(m_scrollView);
        super.removeAllViews();
        super.addView(m_horzScroll);
    }

    protected HorzScrollView createHorzScrollView(Context context)
    {
        HorzScrollView horzScroll = new HorzScrollView(context);
        horzScroll.setHorizontalScrollBarEnabled(true);
        horzScroll.setHorizontalFadingEdgeEnabled(true);
        return horzScroll;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
    }

    @Override
    public void addTableRowItem(ScrollTableRow row, int RowGroupIndex) {

        int j;
        // The index wraps like a modulo. With 3 rows, index 7 gives j = 2 and index 7 − 6 = 1. An
        // index below the row count is used as it is.
        if ( (double)RowGroupIndex / (double)m_nRowCount >= 1 ) // 인덱스를 행 수 범위 안으로 맞춤
        {
            j = RowGroupIndex / m_nRowCount;
            RowGroupIndex = RowGroupIndex - (m_nRowCount * j);
        }

        // The container must already hold a LinearLayout at the wrapped index.
        LinearLayout linearLayout = (LinearLayout) this.m_scrollView.getScrollTableContainerLayout().getChildAt(RowGroupIndex);
        linearLayout.addView(row);
        Log.d("MatrixofAtom", RowGroupIndex + " View addTableRowItem, ControlRowCount : " + getControlRowCount());
    }

    public void setClickOff() {
		for (Atom objAtom : m_alBindAtom) {
			objAtom.getAtomView().setClickable(false);
			objAtom.getAtomView().setLongClickable(false);
		}
		// The root view is touched only while this view is attached to a parent.
		if (null != getParent()) getRootView().setClickable(false);

		m_horzScroll.setClickable(false);
		m_horzScroll.setLongClickable(false);
	}

	public void setClickOn() {
		for (Atom atom : m_alBindAtom) {
			atom.getAtomView().setClickable(true);
			atom.getAtomView().setLongClickable(true);
		}
		if(null != getParent()) getRootView().setClickable(true);

		m_horzScroll.setClickable(true);
		m_horzScroll.setLongClickable(true);

	}
}
