package com.bralador.lib.RangeSeekBar;

/**
 * One thumb of a RangeSeekBar. It keeps its place as a fraction (0..1) of the bar, so changing
 * the bar's range keeps the thumb where it is and changes its value.
 */
public class SeekBar {
	private final RangeSeekBar m_objBar;
	private float m_fPercent = 0f;
	private int m_nThumbColor = 0xFF808080;

	SeekBar(RangeSeekBar objBar) {
		m_objBar = objBar;
	}

	public void setThumbColor(int nColor) {
		m_nThumbColor = nColor;
		m_objBar.invalidate();
	}

	int getThumbColor() {
		return m_nThumbColor;
	}

	/** The thumb's place, 0 at the left end and 1 at the right end (clamped). */
	public void setCurrPercent(float fPercent) {
		if (Float.isNaN(fPercent)) {
			fPercent = 0f;
		}
		m_fPercent = Math.max(0f, Math.min(1f, fPercent));
		m_objBar.invalidate();
	}

	float getCurrPercent() {
		return m_fPercent;
	}

	/** The value at the thumb's place in the bar's range. */
	public float getProgress() {
		return m_objBar.getMinValue() + m_fPercent * (m_objBar.getMaxValue() - m_objBar.getMinValue());
	}
}
