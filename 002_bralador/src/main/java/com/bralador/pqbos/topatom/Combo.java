package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.topatom.control.ComboofAtom;

import java.util.ArrayList;

/**
 * A drop-down list. It offers the attrib's entries, or the rows a query loaded (first column the
 * display text, second the value, else the text), and its value is the chosen entry's value.
 * Choosing an entry runs the click script (event 53).
 */
public class Combo extends Touch
{
	private static final long serialVersionUID = 1L;

	private transient ArrayList<String>	m_alDisplay;
	private transient ArrayList<String>	m_alValue;

	@Override
	protected View createControl(Context context)
	{
		ComboofAtom view = createComboView(context);
		view.setValue(m_strValue);
		view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			private boolean m_bFirst = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int nPosition, long lId)
			{
				// A value a script set is reported here too, later; only a new value is a choice. The
				// list also reports its first entry once it is laid out, which is no choice either.
				String strValue = ((ComboofAtom) parent).getValue();
				boolean bChanged = !strValue.equals(m_strValue);
				m_strValue = strValue;
				if (bChanged && !m_bFirst)
					fireScriptEvent(53, null);
				m_bFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		return view;
	}

	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		ComboofAtom view = createComboView(context);
		view.setScrollPosition(nRow, nCol);
		return view;
	}

	private ComboofAtom createComboView(Context context)
	{
		if (m_alDisplay == null)
			initScrollAction();

		ComboofAtom view = new ComboofAtom(context, this);
		view.setItemList(m_alDisplay, m_alValue);
		view.setLandStyle(m_pAttrib);
		return view;
	}

	/**
	 * Takes the entries the controls offer from the attrib: the list a query loaded for the
	 * scroll's rows when there is one, else the model's entries. Runs before a scroll builds a row.
	 */
	public void initScrollAction()
	{
		ComboAttrib pAttrib = (ComboAttrib) m_pAttrib;
		if (pAttrib.getDBMemory() != null) {
			setEntries(pAttrib.getDBMemory());
		} else {
			m_alDisplay = new ArrayList<String>(pAttrib.getDisplayList());
			m_alValue = new ArrayList<String>(pAttrib.getValueList());
		}
	}

	/** Offers the rows of a query result in the combo on the page. */
	public void setOptionList(JBinDataTable objTable)
	{
		setEntries(objTable);
		if (m_wndView instanceof ComboofAtom) {
			ComboofAtom view = (ComboofAtom) m_wndView;
			view.setItemList(m_alDisplay, m_alValue);
			view.setItem();
		}
	}

	private void setEntries(JBinDataTable objTable)
	{
		m_alDisplay = new ArrayList<String>();
		m_alValue = new ArrayList<String>();
		for (int i = 0; i < objTable.rowCount; i++) {
			Object[] arRow = objTable.rowData[i];
			String strDisplay = (arRow.length > 0 && arRow[0] != null) ? arRow[0].toString() : "";
			String strValue = (arRow.length > 1 && arRow[1] != null) ? arRow[1].toString() : strDisplay;
			m_alDisplay.add(strDisplay);
			m_alValue.add(strValue);
		}
	}

	/** Keeps the value and chooses the entry that stands for it. */
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndView instanceof ComboofAtom)
			((ComboofAtom) m_wndView).setValue(m_strValue);
	}
}
