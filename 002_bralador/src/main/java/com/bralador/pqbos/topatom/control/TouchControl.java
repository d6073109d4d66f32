package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A control that holds an atom's value and can stand in a scroll row: it knows its grid
 * position, hands its value in and out as text, hides the soft keyboard and draws itself into a
 * report cell.
 */
public interface TouchControl {
	void setScrollPosition(int nRowIndex, int nColIndex);

	int getScrollRowPos();

	int getScrollColPos();

	void setValue(String strValue);

	String getValue();

	void hideSoftInputWindow();

	void onDrawReport(Paint paint, Canvas canvas, Rect rect);

	/** Hides the soft keyboard of the view's window; the controls that take typing use it. */
	static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
