package com.bralador.lib.RangeSeekBar;

/**
 * Told about the user moving a RangeSeekBar's thumbs. onRangeChanged gets the left and right
 * values; isFromUser is true for a touch, and isTracking is true while the finger is still down
 * (false once, when it is lifted).
 */
public interface OnRangeChangedListener {
	void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser, boolean isTracking);

	void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

	void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
