package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.topatom.Browse;

/**
 * The control of a report browse atom: its rows under the column header. Clicks can be switched
 * off while the page hands a touch over to the list.
 */
public class ReportBrowseofAtom extends FrameLayout {
	private final BrowseListView m_wndList;

	public ReportBrowseofAtom(Context context, Browse objBrowse) {
		super(context);
		m_wndList = new BrowseListView(context, objBrowse);
		addView(m_wndList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public BrowseListView getBrowseListView() {
		return m_wndList;
	}

	public void setClickOff() {
		m_wndList.setClickOn(false);
	}

	public void setClickOn() {
		m_wndList.setClickOn(true);
	}
}
