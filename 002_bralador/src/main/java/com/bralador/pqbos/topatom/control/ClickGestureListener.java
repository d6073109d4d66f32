package com.bralador.pqbos.topatom.control;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a view into a click and a long press into a long click. Atom views whose touch
 * listener consumes the raw events feed them to a detector with this listener, so the atom's
 * click and long click listeners still run.
 */
public class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final View m_wndView;

	public ClickGestureListener(View wndView) {
		m_wndView = wndView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		m_wndView.performClick();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		m_wndView.performLongClick();
	}
}
