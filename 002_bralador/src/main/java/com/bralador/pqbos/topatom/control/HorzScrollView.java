package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal pan of a scroll atom that is wider than its place. It takes a touch only when
 * it moves more sideways than up or down, so the vertical list inside still scrolls.
 */
public class HorzScrollView extends HorizontalScrollView {
	private float m_fDownX;
	private float m_fDownY;

	public HorzScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_fDownX = ev.getX();
				m_fDownY = ev.getY();
				super.onInterceptTouchEvent(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getY() - m_fDownY) > Math.abs(ev.getX() - m_fDownX)) {
					return false;
				}
				return super.onInterceptTouchEvent(ev);
			default:
				return super.onInterceptTouchEvent(ev);
		}
	}
}
