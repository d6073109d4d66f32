package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;

/**
 * The picker dialog of a date atom, in three kinds: a date, a date with a time, or a time with
 * seconds. The picked value goes to the listeners once, when the user confirms.
 */
public class DatePickerDialogEx extends AlertDialog {
	private DatePicker m_wndDatePicker = null;
	private TimePicker m_wndTimePicker = null;
	private TimePickerEx m_wndTimePickerEx = null;
	private int m_nFormatIndex;

	/** A date picker; month0 counts from 0. */
	public DatePickerDialogEx(Context context, final DatePickerDialog.OnDateSetListener listener, int nYear, int nMonth0, int nDay) {
		super(context);
		m_wndDatePicker = new DatePicker(context);
		m_wndDatePicker.init(nYear, nMonth0, nDay, null);
		setView(m_wndDatePicker);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_wndDatePicker.clearFocus();
				listener.onDateSet(m_wndDatePicker, m_wndDatePicker.getYear(), m_wndDatePicker.getMonth(), m_wndDatePicker.getDayOfMonth());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
	}

	/**
	 * A date picker over a time picker (hours and minutes; the seconds are kept as they are). The
	 * var name is the title until setTitle gives another one.
	 */
	public DatePickerDialogEx(Context context, final DatePicker.OnDateChangedListener dateListener,
			final TimePicker.OnTimeChangedListener timeListener, String strVarName,
			int nYear, int nMonth0, int nDay, int nHour, int nMinute, int nSecond) {
		super(context);
		setTitle(strVarName);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		m_wndDatePicker = new DatePicker(context);
		m_wndDatePicker.setCalendarViewShown(false);
		m_wndDatePicker.init(nYear, nMonth0, nDay, null);
		m_wndTimePicker = new TimePicker(context);
		m_wndTimePicker.setIs24HourView(true);
		m_wndTimePicker.setHour(nHour);
		m_wndTimePicker.setMinute(nMinute);
		layout.addView(m_wndDatePicker);
		layout.addView(m_wndTimePicker);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_wndDatePicker.clearFocus();
				m_wndTimePicker.clearFocus();
				dateListener.onDateChanged(m_wndDatePicker, m_wndDatePicker.getYear(), m_wndDatePicker.getMonth(), m_wndDatePicker.getDayOfMonth());
				timeListener.onTimeChanged(m_wndTimePicker, m_wndTimePicker.getHour(), m_wndTimePicker.getMinute());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
	}

	/** A time picker with seconds. */
	public DatePickerDialogEx(Context context, final TimePickerEx.OnTimeChangedListener listener, int nHour, int nMinute, int nSecond) {
		super(context);
		m_wndTimePickerEx = new TimePickerEx(context);
		m_wndTimePickerEx.setTime(nHour, nMinute, nSecond);
		setView(m_wndTimePickerEx);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_wndTimePickerEx.clearFocus();
				listener.onTimeChanged(m_wndTimePickerEx, m_wndTimePickerEx.getCurrentHour(),
						m_wndTimePickerEx.getCurrentMinute(), m_wndTimePickerEx.getCurrentSecond());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
	}

	/**
	 * The atom's format index, kept with the picker. The index picks the date order of a date
	 * and time display (DateofAtom); the time wheels run 0-23 with seconds for every format, so
	 * no index changes them.
	 */
	public void setFormatIndex(int nFormatIndex) {
		m_nFormatIndex = nFormatIndex;
	}

	/**
	 * Closes the keyboard the atom's screen may have open, then shows the dialog, unless the
	 * dialog's activity is already closing.
	 */
	public void showDialog(Context viewContext, Context dialogContext) {
		if (dialogContext instanceof Activity && ((Activity) dialogContext).isFinishing()) {
			return;
		}
		if (viewContext instanceof Activity) {
			View focus = ((Activity) viewContext).getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) viewContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (focus != null && imm != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
		show();
	}
}
