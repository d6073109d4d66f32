package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectGDI;

/**
 * A date, time or date-time field (DateAttrib says which and how it is shown). A tap opens the
 * picker; a picked value runs the atom's operation and its click script (event 53), and the focus
 * moves on.
 */
public class DateAtom extends Touch
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		DateofAtom view = createDateView(context);
		if (!m_strValue.isEmpty())
			view.setValue(m_strValue);
		return view;
	}

	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		DateofAtom view = createDateView(context);
		view.setScrollPosition(nRow, nCol);
		return view;
	}

	private DateofAtom createDateView(Context context)
	{
		final DateofAtom view = new DateofAtom(context, this);
		if (getActivityContext() instanceof Activity)
			view.setOwnerActivity((Activity) getActivityContext());
		view.setLandStyle(m_pAttrib);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_pAttrib.isDisable())
					return;
				view.setFocusControl();
				view.onClickProc(getActivityContext());
			}
		});
		return view;
	}

	/** The value the control holds, in the stored form (see DateofAtom.getValue). */
	@Override
	public String getValue()
	{
		return (m_wndView instanceof DateofAtom) ? ((DateofAtom) m_wndView).getValue() : m_strValue;
	}

	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndView instanceof DateofAtom)
			((DateofAtom) m_wndView).setValue(m_strValue);
	}

	/**
	 * The key of a GDI object (a font) in the document's GDI manager: nKey when it already holds an
	 * equal object, else the key it gets on being added; -1 without a manager.
	 */
	public int getKeyFromGDIObj(ObjectGDI objGDI, int nKey)
	{
		GDIMgr objGDIMgr = m_pAttrib.getGDIManager();
		return (objGDIMgr == null) ? -1 : objGDIMgr.getKey(nKey, objGDI);
	}

	/**
	 * A value was picked in row nRow (-1 on the page): the page atom keeps it, then the atom's
	 * operation and the click script run, the script with {"6", row from 1, variable name} for a
	 * row.
	 */
	public void doValueChange(int nRow, int nCol)
	{
		if (getScrollAtom() == null && m_wndView instanceof DateofAtom)
			m_strValue = ((DateofAtom) m_wndView).getValue();

		if (m_objDoc == null)
			return;
		if (!m_pAttrib.getOperateTarget().isEmpty() || !m_pAttrib.getOperateTargetString().isEmpty()) {
			if (getScrollAtom() != null && nRow >= 0)
				m_objDoc.executeScrollAtomOperation(this, nRow);
			else
				m_objDoc.executeAtomOperation(this);
		}
		fireScriptEvent(53, (nRow >= 0) ? new String[] { "6", String.valueOf(nRow + 1), getVarName() } : null);
	}

	/** After a pick the focus goes to the next atom in tab order. */
	public void nextFocusMove()
	{
		moveNextTabAtom(KeyEvent.KEYCODE_ENTER);
	}

	/** Draws the shown date into a report of the page, at the atom's place. */
	public void drawItemReport(Paint paint, Canvas canvas)
	{
		if (m_pAttrib.isHidden() || !(m_wndView instanceof DateofAtom))
			return;
		((DateofAtom) m_wndView).onDrawReport(paint, canvas, GraphicLib.getScaleRect(m_rc));
	}
}
