package com.bralador.pqbos.topatom.control.signal;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view that can be zoomed with two fingers (up to five times the fitted size), moved
 * with one, and reset with a double tap. The zoom works in the MATRIX scale type, which
 * setImagetop() and setEnableArea(true) switch on. A tap or long press goes to this view's own
 * listeners, or else to the owner control given by setAtom().
 */
public class ViewTouchImage extends ImageView {
	private static final float MAX_ZOOM = 5f;

	private final Matrix m_objMatrix = new Matrix();
	private float m_fBaseScale = 1f;
	private boolean m_bEnableArea = true;
	private boolean m_bTopAlign = false;
	private View m_objOwner = null;
	private final ScaleGestureDetector m_objScaleDetector;
	private final GestureDetector m_objGestureDetector;

	public ViewTouchImage(Context context) {
		super(context);
		m_objScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float fCurrent = getCurrentScale();
				float fFactor = detector.getScaleFactor();
				float fTarget = Math.max(m_fBaseScale, Math.min(m_fBaseScale * MAX_ZOOM, fCurrent * fFactor));
				fFactor = fTarget / fCurrent;
				m_objMatrix.postScale(fFactor, fFactor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				setImageMatrix(m_objMatrix);
				return true;
			}
		});
		m_objGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (hasOnClickListeners()) {
					performClick();
				} else if (m_objOwner != null) {
					m_objOwner.performClick();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (!performLongClick() && m_objOwner != null) {
					m_objOwner.performLongClick();
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!isZoomable()) {
					return false;
				}
				m_objMatrix.postTranslate(-distanceX, -distanceY);
				keepInside();
				setImageMatrix(m_objMatrix);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomable()) {
					fitImage();
				}
				return true;
			}
		});
	}

	/** The owner control that gets the taps this view's own listeners don't take. */
	public void setAtom(View objOwner) {
		m_objOwner = objOwner;
	}

	/** Fits the image of the given view (this one as callers use it) into it, at the top. */
	public void setImagetop(ViewTouchImage objView) {
		objView.m_bTopAlign = true;
		objView.setScaleType(ScaleType.MATRIX);
		objView.fitImage();
	}

	/** Switches the zoom and move on or off; on, the image is fitted into the view. */
	public void setEnableArea(boolean bEnable) {
		m_bEnableArea = bEnable;
		if (bEnable) {
			setScaleType(ScaleType.MATRIX);
			if (getWidth() > 0) {
				fitImage();
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						fitImage();
					}
				});
			}
		}
	}

	private boolean isZoomable() {
		return m_bEnableArea && getScaleType() == ScaleType.MATRIX && getDrawable() != null;
	}

	private float getCurrentScale() {
		float[] values = new float[9];
		m_objMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** The whole image in the view, centred (or at the top after setImagetop). */
	private void fitImage() {
		Drawable objDrawable = getDrawable();
		int nViewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int nViewH = getHeight() - getPaddingTop() - getPaddingBottom();
		if (objDrawable == null || nViewW <= 0 || nViewH <= 0
				|| objDrawable.getIntrinsicWidth() <= 0 || objDrawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float fW = objDrawable.getIntrinsicWidth();
		float fH = objDrawable.getIntrinsicHeight();
		m_fBaseScale = Math.min(nViewW / fW, nViewH / fH);
		m_objMatrix.setScale(m_fBaseScale, m_fBaseScale);
		float fDy = m_bTopAlign ? 0 : (nViewH - fH * m_fBaseScale) / 2f;
		m_objMatrix.postTranslate((nViewW - fW * m_fBaseScale) / 2f, fDy);
		setImageMatrix(m_objMatrix);
	}

	/** Keeps the image from being moved away: a side smaller than the view stays centred. */
	private void keepInside() {
		Drawable objDrawable = getDrawable();
		if (objDrawable == null) {
			return;
		}
		RectF rc = new RectF(0, 0, objDrawable.getIntrinsicWidth(), objDrawable.getIntrinsicHeight());
		m_objMatrix.mapRect(rc);
		float fViewW = getWidth() - getPaddingLeft() - getPaddingRight();
		float fViewH = getHeight() - getPaddingTop() - getPaddingBottom();
		float fDx = 0;
		float fDy = 0;
		if (rc.width() <= fViewW) {
			fDx = (fViewW - rc.width()) / 2f - rc.left;
		} else if (rc.left > 0) {
			fDx = -rc.left;
		} else if (rc.right < fViewW) {
			fDx = fViewW - rc.right;
		}
		if (rc.height() <= fViewH) {
			fDy = (m_bTopAlign ? 0 : (fViewH - rc.height()) / 2f) - rc.top;
		} else if (rc.top > 0) {
			fDy = -rc.top;
		} else if (rc.bottom < fViewH) {
			fDy = fViewH - rc.bottom;
		}
		m_objMatrix.postTranslate(fDx, fDy);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getScaleType() == ScaleType.MATRIX) {
			fitImage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isZoomable()) {
			m_objScaleDetector.onTouchEvent(event);
			if (getParent() != null && (event.getPointerCount() > 1 || getCurrentScale() > m_fBaseScale)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		if (!m_objScaleDetector.isInProgress()) {
			m_objGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
