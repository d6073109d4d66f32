package com.bralador.pqandroid.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * Scrolls a page that is larger than the screen in both directions: a vertical scroller holding a
 * horizontal one, which holds the page.
 */
public class ScrollPanel extends ScrollView
{
	private HorizontalScrollView m_objHorzScroll;

	public ScrollPanel(Context context)
	{
		super(context);
		m_objHorzScroll = new HorizontalScrollView(context);
		addView(m_objHorzScroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Puts the page in; it keeps its own layout params. */
	public void addMainLayout(View objContent)
	{
		m_objHorzScroll.addView(objContent);
	}

	public ViewGroup getHorzScrollBar()
	{
		return m_objHorzScroll;
	}
}
