package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The text box of an Input atom: one line (or several for a multi-line input), styled with the
 * attrib's font, back colour and align, read-only when the attrib says so. Its value is its
 * text.
 */
public class EditofAtom extends EditText implements TouchControl {
	private InputAttrib m_objAttrib;
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	public EditofAtom(Context context, Atom objAtom) {
		super(context);
		setPadding(4, 0, 4, 0);
		setBackground(null);
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (InputAttrib) objAttrib;
		ObjectFont objFont = m_objAttrib.getFont(m_objAttrib.getFontKey());
		if (objFont != null) {
			GraphicLib.setFontStyle(this, objFont, m_objAttrib.isDisable());
		}
		setBackgroundColor(m_objAttrib.getBackColor().getRGB());

		if (m_objAttrib.getIsMultiline()) {
			setSingleLine(false);
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			setGravity(Gravity.TOP | getHorizontalGravity());
		} else {
			setSingleLine(true);
			setGravity(Gravity.CENTER_VERTICAL | getHorizontalGravity());
		}
		setFieldKind();

		boolean bReadOnly = m_objAttrib.getIsReadOnly() || m_objAttrib.isDisable();
		setFocusable(!bReadOnly);
		setFocusableInTouchMode(!bReadOnly);
		setCursorVisible(!bReadOnly);
	}

	/**
	 * A field of type 1 (integer) takes digits, 3 and 4 (decimal) digits and a point; a field
	 * length above 0 is the most characters the box takes.
	 */
	private void setFieldKind() {
		if (!(m_objAttrib instanceof InputScndAttrib)) {
			return;
		}
		InputScndAttrib objScnd = (InputScndAttrib) m_objAttrib;
		if (objScnd.getFieldType() == 1) {
			setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (objScnd.getFieldType() == 3 || objScnd.getFieldType() == 4) {
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		if (objScnd.getFieldLength() > 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(objScnd.getFieldLength()) });
		}
	}

	private int getHorizontalGravity() {
		int nAlign = m_objAttrib.getAlign();
		if (nAlign == LookAttrib.ALIGN_RIGHT) {
			return Gravity.END;
		} else if (nAlign == LookAttrib.ALIGN_CENTER) {
			return Gravity.CENTER_HORIZONTAL;
		}
		return Gravity.START;
	}

	/** Lets the box take the focus (and the keyboard) again. */
	public void setEnableFocusable() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setCursorVisible(true);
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
	public void setValue(String strValue) {
		setText(strValue == null ? "" : strValue);
	}

	@Override
	public String getValue() {
		return getText().toString();
	}

	@Override
	public void hideSoftInputWindow() {
		TouchControl.hideSoftInput(this);
	}

	/** Draws the text into the report cell, vertically centred, by the box's align. */
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
		Paint objPaint = new Paint(paint);
		objPaint.setTextSize(getTextSize());
		objPaint.setColor(getCurrentTextColor());
		objPaint.setTypeface(getTypeface());
		String strText = getValue();
		float fWidth = objPaint.measureText(strText);
		int nGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		float fX = rect.left + 4;
		if (nGravity == Gravity.CENTER_HORIZONTAL) {
			fX = rect.centerX() - fWidth / 2f;
		} else if (nGravity == Gravity.END || nGravity == Gravity.RIGHT) {
			fX = rect.right - 4 - fWidth;
		}
		Paint.FontMetrics fm = objPaint.getFontMetrics();
		float fY = rect.centerY() - (fm.ascent + fm.descent) / 2f;
		canvas.save();
		canvas.clipRect(rect);
		canvas.drawText(strText, fX, fY, objPaint);
		canvas.restore();
	}
}
