package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.LabelNumofAtom;

/**
 * A row number: in each row of a scroll atom it shows the row's number from 1; on the page it
 * shows its value, the title, or 1 when the title is empty.
 */
public class LabelNum extends Label
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		if (m_strValue.isEmpty())
			m_strValue = "1";
		return createNumView(context, m_strValue);
	}

	/** The number of row nRow; with no row (-1) the atom's value. */
	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		return createNumView(context, (nRow < 0) ? m_strValue : String.valueOf(nRow + 1));
	}

	private LabelNumofAtom createNumView(Context context, String strNumber)
	{
		LabelNumofAtom view = new LabelNumofAtom(context, this);
		view.setLandStyle(m_pAttrib);
		view.setText(strNumber);
		return view;
	}
}
