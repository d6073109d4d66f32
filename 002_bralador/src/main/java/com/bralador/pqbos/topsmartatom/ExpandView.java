package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topsmartatom.control.ExpandViewofAtom;

/**
 * A tab view of two pages shown one above the other: one page is a handle of fixed height, and a
 * tap on it expands the other page (the page and the form grow, the atoms named in the attrib's
 * bounds status stretch or move down) or collapses it again. Its attrib is an ExpandViewAttrib;
 * it reads nothing of its own from the archive.
 */
public class ExpandView extends TabView
{
	private static final long serialVersionUID = 1L;

	private transient ExpandViewofAtom m_objExpandView;

	@Override
	protected View createControl(Context context)
	{
		m_objExpandView = new ExpandViewofAtom(context, this);
		m_objExpandView.setLandStyle(getAttrib());
		return m_objExpandView;
	}

	/**
	 * Puts the control on the page, then its two pages into it; from then on it is the tab view's
	 * control, which the page draws the tab pages by.
	 */
	@Override
	public void createWindowAtom(Context context, ViewGroup parent)
	{
		super.createWindowAtom(context, parent);
		if (m_objExpandView != null)
		{
			m_objExpandView.createTabViewControl(context, (ExpandViewAttrib) m_pAttrib, GraphicLib.getScaleRect(getRect()));
			m_objTabView = m_objExpandView;
		}
	}

	@Override
	public RelativeLayout getTabLayout(int nTabId)
	{
		return m_objExpandView.getTabLayout(nTabId - m_nTabStartIndex);
	}

	@Override
	public int getCurrentTabId()
	{
		return m_objExpandView.getCurrentTabId() + m_nTabStartIndex;
	}

	@Override
	public void setCurrentTab(int nTabId)
	{
		m_objExpandView.setCurrentTab(nTabId - m_nTabStartIndex);
	}
}
