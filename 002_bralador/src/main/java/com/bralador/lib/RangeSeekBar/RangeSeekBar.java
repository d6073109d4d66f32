package com.bralador.lib.RangeSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqbos.topatom.RangeSliderAttrib;

/**
 * A slider with two thumbs that mark a range (left value <= right value) between a minimum and a
 * maximum. The part of the bar between the thumbs has the progress colour. Dragging a thumb tells
 * the listener while it moves and once more when it is let go.
 */
public class RangeSeekBar extends View {
	private final SeekBar m_objLeft;
	private final SeekBar m_objRight;
	private float m_fMin;
	private float m_fMax;
	private int m_nProgressColor = 0xFF2196F3;
	private OnRangeChangedListener m_objListener = null;
	private SeekBar m_objTouched = null;
	private final Paint m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The range and the thumbs start from the attrib's min, max, start and end values. */
	public RangeSeekBar(Context context, RangeSliderAttrib objAttrib) {
		super(context);
		m_objLeft = new SeekBar(this);
		m_objRight = new SeekBar(this);
		m_fMin = objAttrib.getMinValue();
		m_fMax = objAttrib.getMaxValue();
		initProgress(objAttrib.getStartValue(), objAttrib.getEndValue());
	}

	public SeekBar getLeftSeekBar() {
		return m_objLeft;
	}

	public SeekBar getRightSeekBar() {
		return m_objRight;
	}

	float getMinValue() {
		return m_fMin;
	}

	float getMaxValue() {
		return m_fMax;
	}

	public void setProgressColor(int nColor) {
		m_nProgressColor = nColor;
		invalidate();
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		m_objListener = listener;
	}

	/** A new range; the thumbs keep their places on the bar. */
	public void setRange(float fMin, float fMax) {
		m_fMin = fMin;
		m_fMax = fMax;
		invalidate();
	}

	/** Puts the thumbs at the two values of the current range. */
	public void initProgress(float fLeft, float fRight) {
		setProgress(fLeft, fRight);
	}

	/** Moves the thumbs to the two values (kept in the range, left not past right). */
	public void setProgress(float fLeft, float fRight) {
		if (fRight < fLeft) {
			fRight = fLeft;
		}
		m_objLeft.setCurrPercent(toPercent(fLeft));
		m_objRight.setCurrPercent(toPercent(fRight));
	}

	private float toPercent(float fValue) {
		float fSpan = m_fMax - m_fMin;
		return fSpan == 0 ? 0f : (fValue - m_fMin) / fSpan;
	}

	private float getThumbRadius() {
		return Math.max(4f, Math.min(getHeight() / 2f - 1f, 12f * getResources().getDisplayMetrics().density));
	}

	private float getLineLeft() {
		return getPaddingLeft() + getThumbRadius();
	}

	private float getLineWidth() {
		return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * getThumbRadius());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fRadius = getThumbRadius();
		float fCy = getHeight() / 2f;
		float fLeft = getLineLeft();
		float fWidth = getLineWidth();
		float fLineHeight = Math.max(2f, fRadius / 3f);
		float fX1 = fLeft + m_objLeft.getCurrPercent() * fWidth;
		float fX2 = fLeft + m_objRight.getCurrPercent() * fWidth;

		m_objPaint.setStyle(Paint.Style.FILL);
		m_objPaint.setColor(Color.LTGRAY);
		canvas.drawRect(fLeft, fCy - fLineHeight / 2, fLeft + fWidth, fCy + fLineHeight / 2, m_objPaint);
		m_objPaint.setColor(m_nProgressColor);
		canvas.drawRect(fX1, fCy - fLineHeight / 2, fX2, fCy + fLineHeight / 2, m_objPaint);

		drawThumb(canvas, m_objLeft, fX1, fCy, fRadius);
		drawThumb(canvas, m_objRight, fX2, fCy, fRadius);
	}

	private void drawThumb(Canvas canvas, SeekBar thumb, float fX, float fY, float fRadius) {
		m_objPaint.setStyle(Paint.Style.FILL);
		m_objPaint.setColor(thumb.getThumbColor());
		canvas.drawCircle(fX, fY, fRadius, m_objPaint);
		m_objPaint.setStyle(Paint.Style.STROKE);
		m_objPaint.setStrokeWidth(1f);
		m_objPaint.setColor(Color.DKGRAY);
		canvas.drawCircle(fX, fY, fRadius, m_objPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float fPercent = (event.getX() - getLineLeft()) / getLineWidth();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				float fDistLeft = Math.abs(fPercent - m_objLeft.getCurrPercent());
				float fDistRight = Math.abs(fPercent - m_objRight.getCurrPercent());
				// With both thumbs at one place, a touch to the right of them takes the right one.
				if (fDistLeft < fDistRight || (fDistLeft == fDistRight && fPercent < m_objLeft.getCurrPercent())) {
					m_objTouched = m_objLeft;
				} else {
					m_objTouched = m_objRight;
				}
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (m_objListener != null) {
					m_objListener.onStartTrackingTouch(this, m_objTouched == m_objLeft);
				}
				moveTouched(fPercent, true);
				return true;
			}
			case MotionEvent.ACTION_MOVE:
				if (m_objTouched != null) {
					moveTouched(fPercent, true);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (m_objTouched != null) {
					boolean bLeft = m_objTouched == m_objLeft;
					moveTouched(fPercent, false);
					m_objTouched = null;
					if (m_objListener != null) {
						m_objListener.onStopTrackingTouch(this, bLeft);
					}
				}
				return true;
			default:
				return false;
		}
	}

	private void moveTouched(float fPercent, boolean bTracking) {
		if (m_objTouched == m_objLeft) {
			m_objLeft.setCurrPercent(Math.min(fPercent, m_objRight.getCurrPercent()));
		} else {
			m_objRight.setCurrPercent(Math.max(fPercent, m_objLeft.getCurrPercent()));
		}
		if (m_objListener != null) {
			m_objListener.onRangeChanged(this, m_objLeft.getProgress(), m_objRight.getProgress(), true, bTracking);
		}
	}
}
