/*
 * A check box that stands for one of two strings: the checked state maps to the check value and
 * the unchecked state to the uncheck value, in both directions. setLandStyle applies the attrib's
 * font, title and disabled flag, and resetBackgroundResource swaps the theme look for the stock
 * check images scaled to the atom's rect. onDrawReport paints the box and title straight onto a
 * canvas, without drawing the view. The row and column positions are only stored for callers and
 * read back.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The check box of a Check atom. It stands for one of two values, the checked and the unchecked
 * one, and shows the attrib's title with the attrib's font next to the stock check images,
 * sized to the atom.
 */
public class CheckofAtom extends CheckBox implements TouchControl, ShapeControl {
	private Atom m_objAtom;
	private String m_strCheckValue;
	private String m_strUnCheckValue;
	/**
	 * Both stay -1 until setScrollPosition is called.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	public CheckofAtom(Context context, Atom objAtom, String strCheckValue, String strUnCheckValue) {
		super(context);
		m_objAtom = objAtom;
		// Null values become "", so getValue never returns null; with an empty check value,
		// setValue("") checks the box.
		m_strCheckValue = strCheckValue == null ? "" : strCheckValue;
		m_strUnCheckValue = strUnCheckValue == null ? "" : strUnCheckValue;
	}

	public void setLandStyle(Attrib objAttrib) {
		ObjectFont objFont = objAttrib.getFont(objAttrib.getFontKey());
		if (objFont != null) {
			GraphicLib.setFontStyle(this, objFont, objAttrib.isDisable());
		}
		String strTitle = objAttrib.getTitle();
		setText(strTitle == null ? "" : strTitle);
		setSingleLine();
		setEnabled(!objAttrib.isDisable());
	}

	/** The stock check images, scaled by the atom's height (the images are drawn 46 high). */
	@Override
	public void resetBackgroundResource(Rect rect) {
		// A 23-pixel-high rect gives 0.5, so the images are drawn at half size.
		float fRatio = rect.height() / 46f;
		Drawable objOn = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), fRatio);
		Drawable objOff = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), fRatio);
		Drawable objOnDisable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on_enable), fRatio);
		Drawable objOffDisable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off_enable), fRatio);
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so the disabled entries must come
		// first; otherwise a disabled checked box would match the plain checked entry.
		drawable.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, objOnDisable);
		drawable.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, objOffDisable);
		drawable.addState(new int[] { android.R.attr.state_checked }, objOn);
		drawable.addState(new int[] { -android.R.attr.state_checked }, objOff);
		// Drops the theme background so only the scaled check image shows.
		setBackground(null);
		setButtonDrawable(drawable);
	}

	public Atom getAtom() {
		return m_objAtom;
	}

	public String getVarName() {
		return m_objAtom.getVarName();
	}

	public String getCheckValue() {
		return m_strCheckValue;
	}

	public String getUnCheckValue() {
		return m_strUnCheckValue;
	}

	@Override
	public String getValue() {
		return isChecked() ? m_strCheckValue : m_strUnCheckValue;
	}

	/** Checks the box when the value is the checked value, and unchecks it otherwise. */
	@Override
	public void setValue(String strValue) {
		// With check "Y" and uncheck "N", both "N" and any unknown value such as "maybe" leave the
		// box unchecked.
		setChecked(m_strCheckValue.equals(strValue));
	}

	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	@Override
	public void hideSoftInputWindow() {
		TouchControl.hideSoftInput(this);
	}

	/** Draws a box (with a tick when checked) and the title into the report cell. */
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
		// A copy, so the caller's paint keeps its style, width and text size.
		Paint objPaint = new Paint(paint);
		// The side is the smaller of height less 4 and 70% of the height: 30 gives min(26, 21) =
		// 21, and 10 gives min(6, 7) = 6.
		int nSide = Math.min(rect.height() - 4, (int) (rect.height() * 0.7f));
		int nTop = rect.centerY() - nSide / 2;
		objPaint.setStyle(Paint.Style.STROKE);
		objPaint.setStrokeWidth(Math.max(1, nSide / 10));
		canvas.drawRect(rect.left + 2, nTop, rect.left + 2 + nSide, nTop + nSide, objPaint);
		if (isChecked()) {
			// The tick runs from (20%, 50%) down to (45%, 75%), then up to (80%, 25%) of the box.
			canvas.drawLine(rect.left + 2 + nSide * 0.2f, nTop + nSide * 0.5f, rect.left + 2 + nSide * 0.45f, nTop + nSide * 0.75f, objPaint);
			canvas.drawLine(rect.left + 2 + nSide * 0.45f, nTop + nSide * 0.75f, rect.left + 2 + nSide * 0.8f, nTop + nSide * 0.25f, objPaint);
		}
		objPaint.setStyle(Paint.Style.FILL);
		objPaint.setTextSize(getTextSize());
		Paint.FontMetrics fm = objPaint.getFontMetrics();
		canvas.save();
		canvas.clipRect(rect);
		// Subtracting half of ascent plus descent centres the text vertically; the text starts 6
		// pixels past the box, whose left edge is at left + 2.
		canvas.drawText(getText().toString(), rect.left + nSide + 8, rect.centerY() - (fm.ascent + fm.descent) / 2f, objPaint);
		canvas.restore();
	}
}
