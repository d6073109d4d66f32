package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.library.GraphicLib;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

/**
 * The drop-down list of a Combo atom. It shows display texts and stands for the value of the
 * chosen entry: setItemList() gives both lists, setItem() (re)loads them into the list, and
 * setValue()/getValue() work with values. The entries wear the attrib's font, text colour and
 * align.
 */
public class ComboofAtom extends Spinner implements TouchControl {
	private LookAttrib m_objAttrib;
	private ArrayList<String> m_alDisplay = new ArrayList<String>();
	private ArrayList<String> m_alValue = new ArrayList<String>();
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	private String m_strKeep;

	public ComboofAtom(Context context, Atom objAtom) {
		super(context, Spinner.MODE_DROPDOWN);
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (LookAttrib) objAttrib;
		setBackgroundColor(m_objAttrib.getBackColor().getRGB());
		setEnabled(!m_objAttrib.isDisable());
		setItem();
	}

	/** The entries: display texts and, at the same index, their values (null: the texts). */
	public void setItemList(ArrayList<String> alDisplay, ArrayList<String> alValue) {
		if (m_strKeep == null && getAdapter() != null) {
			m_strKeep = getValue();
		}
		m_alDisplay = alDisplay == null ? new ArrayList<String>() : new ArrayList<String>(alDisplay);
		m_alValue = alValue == null ? new ArrayList<String>(m_alDisplay) : new ArrayList<String>(alValue);
	}

	/**
	 * The entries from a query's rows (column 0 the display text, column 1 the value, the text
	 * when there is none), loaded into the list objView.
	 */
	public void setOptionList(JBinDataTable objTable, ComboofAtom objView) {
		ArrayList<String> alDisplay = new ArrayList<String>();
		ArrayList<String> alValue = new ArrayList<String>();
		for (int i = 0; i < objTable.rowCount; i++) {
			Object[] arRow = objTable.rowData[i];
			String strDisplay = (arRow.length > 0 && arRow[0] != null) ? arRow[0].toString() : "";
			alDisplay.add(strDisplay);
			alValue.add((arRow.length > 1 && arRow[1] != null) ? arRow[1].toString() : strDisplay);
		}
		objView.setItemList(alDisplay, alValue);
		objView.setItem();
	}

	/** Loads the entries into the list, keeping the chosen value when it is still there. */
	public void setItem() {
		if (m_objAttrib == null) {
			return;
		}
		String strValue = m_strKeep != null ? m_strKeep : getAdapter() == null ? null : getValue();
		m_strKeep = null;
		setAdapter(new ItemAdapter(new ArrayList<String>(m_alDisplay)));
		if (strValue != null) {
			setValue(strValue);
		}
	}

	@Override
	public void setValue(String strValue) {
		int nIndex = m_alValue.indexOf(strValue);
		if (nIndex < 0) {
			nIndex = m_alDisplay.indexOf(strValue);
		}
		if (nIndex >= 0 && getAdapter() != null && nIndex < getAdapter().getCount()) {
			setSelection(nIndex);
		}
	}

	@Override
	public String getValue() {
		int nIndex = getSelectedItemPosition();
		if (nIndex < 0 || nIndex >= m_alValue.size()) {
			return "";
		}
		return m_alValue.get(nIndex);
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
		// A list has no keyboard.
	}

	/** Draws the chosen entry's text into the report cell. */
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
		int nIndex = getSelectedItemPosition();
		String strText = nIndex >= 0 && nIndex < m_alDisplay.size() ? m_alDisplay.get(nIndex) : "";
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.save();
		canvas.clipRect(rect);
		canvas.drawText(strText, rect.left + 4, rect.centerY() - (fm.ascent + fm.descent) / 2f, paint);
		canvas.restore();
	}

	/** One styled text row per entry, in the list and in the drop-down. */
	private class ItemAdapter extends ArrayAdapter<String> {
		ItemAdapter(ArrayList<String> alItems) {
			super(ComboofAtom.this.getContext(), android.R.layout.simple_spinner_item, alItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return style((TextView) super.getView(position, convertView, parent));
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return style((TextView) super.getDropDownView(position, convertView, parent));
		}

		private TextView style(TextView text) {
			ObjectFont objFont = m_objAttrib.getFont(m_objAttrib.getFontKey());
			if (objFont != null) {
				GraphicLib.setFontStyle(text, objFont);
			}
			int nAlign = m_objAttrib.getAlign();
			text.setTextAlignment(nAlign == LookAttrib.ALIGN_CENTER ? View.TEXT_ALIGNMENT_CENTER
					: nAlign == LookAttrib.ALIGN_RIGHT ? View.TEXT_ALIGNMENT_TEXT_END : View.TEXT_ALIGNMENT_TEXT_START);
			return text;
		}
	}
}
