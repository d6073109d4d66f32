/*
 * Builds three NumberPicker wheels in code, divided by ":" labels, and reads and writes the time
 * straight from their values; no state is kept beside the wheels.
 */
package com.bralador.pqbos.topatom.control.timepickerex;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * A time picker with seconds: three wheels, hour (0-23), minute and second, side by side.
 */
public class TimePickerEx extends LinearLayout {
	/** Told the picked time: hour of day (0-23), minute and second. */
	public interface OnTimeChangedListener {
		void onTimeChanged(TimePickerEx view, int hourOfDay, int minute, int second);
	}

	private final NumberPicker m_wndHour;
	private final NumberPicker m_wndMinute;
	private final NumberPicker m_wndSecond;

	public TimePickerEx(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// The order of these calls is the on-screen order: hour, separator, minute, separator,
		// second.
		m_wndHour = addWheel(context, 23);
		addSeparator(context);
		m_wndMinute = addWheel(context, 59);
		addSeparator(context);
		m_wndSecond = addWheel(context, 59);
	}

	private NumberPicker addWheel(Context context, int nMax) {
		NumberPicker wheel = new NumberPicker(context);
		wheel.setMinValue(0);
		wheel.setMaxValue(nMax);
		wheel.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Two digits with a leading zero, e.g. 5 shows as "05".
				return String.format(Locale.US, "%02d", value);
			}
		});
		// Blocking descendant focus keeps the wheel's inner text field from taking focus, so
		// values are picked by scrolling rather than typed.
		wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(wheel);
		return wheel;
	}

	private void addSeparator(Context context) {
		TextView separator = new TextView(context);
		separator.setText(":");
		separator.setPadding(8, 0, 8, 0);
		addView(separator);
	}

	/**
	 * No range check here; each wheel's own minimum 0 and maximum decide how an out-of-range value
	 * is handled.
	 */
	public void setTime(int nHour, int nMinute, int nSecond) {
		m_wndHour.setValue(nHour);
		m_wndMinute.setValue(nMinute);
		m_wndSecond.setValue(nSecond);
	}

	public int getCurrentHour() {
		return m_wndHour.getValue();
	}

	public int getCurrentMinute() {
		return m_wndMinute.getValue();
	}

	public int getCurrentSecond() {
		return m_wndSecond.getValue();
	}
}
