/*
 * Stand-in for the outside GIF view library (com.example.gifview.GifView), which no package
 * registry serves. It keeps the members the engine calls: an ImageView that plays an animated
 * GIF given as bytes, frame by frame with android.graphics.Movie, scaled by its scale type.
 */
package com.example.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

public class GifView extends ImageView {
	/** Type 0 plays the GIF over and over; any other type plays it setCount() times. */
	private int m_nType = 0;
	private int m_nCount = 1;
	private Movie m_objMovie = null;
	private boolean m_bPlaying = false;
	private long m_lStart = 0;

	public GifView(Context context) {
		super(context);
	}

	public void setType(int nType) {
		m_nType = nType;
	}

	public void setCount(int nCount) {
		m_nCount = nCount;
	}

	/**
	 * Takes the GIF's bytes. The first frame is shown as the still image, so the view shows the
	 * picture before (and after) the animation runs.
	 */
	public void setBytes(byte[] bytes) {
		m_objMovie = null;
		if (bytes == null || bytes.length == 0) {
			setImageDrawable(null);
			return;
		}
		Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0) {
			m_objMovie = movie;
		}
		Bitmap first = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		setImageBitmap(first);
		m_lStart = 0;
	}

	public void startAnimation() {
		if (m_objMovie == null) {
			return;
		}
		m_bPlaying = true;
		m_lStart = SystemClock.uptimeMillis();
		invalidate();
	}

	public void stopAnimation() {
		m_bPlaying = false;
		invalidate();
	}

	/** Stops and forgets the GIF. */
	public void clear() {
		m_bPlaying = false;
		m_objMovie = null;
		setImageDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!m_bPlaying || m_objMovie == null) {
			super.onDraw(canvas);
			return;
		}
		int nDuration = m_objMovie.duration();
		long lElapsed = SystemClock.uptimeMillis() - m_lStart;
		if (m_nType != 0 && lElapsed >= (long) nDuration * Math.max(1, m_nCount)) {
			m_bPlaying = false;
			m_objMovie.setTime(nDuration - 1);
		} else {
			m_objMovie.setTime((int) (lElapsed % nDuration));
		}

		float fViewW = getWidth() - getPaddingLeft() - getPaddingRight();
		float fViewH = getHeight() - getPaddingTop() - getPaddingBottom();
		float fMovieW = m_objMovie.width();
		float fMovieH = m_objMovie.height();
		float fScaleX = 1f;
		float fScaleY = 1f;
		switch (getScaleType()) {
			case FIT_XY:
				fScaleX = fViewW / fMovieW;
				fScaleY = fViewH / fMovieH;
				break;
			case CENTER:
				break;
			case CENTER_CROP:
				fScaleX = fScaleY = Math.max(fViewW / fMovieW, fViewH / fMovieH);
				break;
			default:
				fScaleX = fScaleY = Math.min(fViewW / fMovieW, fViewH / fMovieH);
				break;
		}
		canvas.save();
		canvas.translate(getPaddingLeft() + (fViewW - fMovieW * fScaleX) / 2f,
				getPaddingTop() + (fViewH - fMovieH * fScaleY) / 2f);
		canvas.scale(fScaleX, fScaleY);
		m_objMovie.draw(canvas, 0, 0);
		canvas.restore();

		if (m_bPlaying) {
			postInvalidateOnAnimation();
		}
	}
}
