package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A text box. Its value is what the box shows; it starts as the attrib's default value and a
 * new scroll row gets that value too. Typing keeps the value; Enter moves to the next atom in tab
 * order.
 */
public class Input extends Touch
{
	private static final long serialVersionUID = 1L;

	private boolean m_bSetting;

	/** The Atom part; the value starts as the default value. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored() && m_pAttrib instanceof InputAttrib)
			m_strValue = ((InputAttrib) m_pAttrib).getDefaultValue();
	}

	@Override
	protected View createControl(Context context)
	{
		EditofAtom view = createEditView(context);
		view.setValue(m_strValue);
		view.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				m_strValue = s.toString();
				m_bSetting = true;
			}
		});
		view.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event)
			{
				editorNextAction();
				return true;
			}
		});
		return view;
	}

	/**
	 * A cell of a scroll atom; what the user types into it goes to its row of an extension
	 * scroll, which keeps the row for the next save.
	 */
	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		final EditofAtom view = createEditView(context);
		view.setScrollPosition(nRow, nCol);
		view.setValue(getScrollDefaultValue());
		view.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (!view.hasFocus() || !(getScrollAtom() instanceof ExtensionScrollAtom))
					return;
				ExtensionScrollAtom objScroll = (ExtensionScrollAtom) getScrollAtom();
				int nRow = objScroll.getViewPosition(view);
				if (nRow < 0)
					return;
				objScroll.setValue(nRow, getVarName(), s.toString());
				objScroll.addUpdateFlag(nRow, objScroll.getDataRowColIndex(getFieldName()), s.toString());
			}
		});
		return view;
	}

	private EditofAtom createEditView(Context context)
	{
		EditofAtom view = new EditofAtom(context, this);
		view.setLandStyle(m_pAttrib);
		return view;
	}

	/** Keeps the value and shows it in the box. */
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		m_bSetting = true;
		if (m_wndView instanceof EditofAtom && !((EditofAtom) m_wndView).getValue().equals(m_strValue))
			((EditofAtom) m_wndView).setValue(m_strValue);
	}

	/** Whether the value was set by typing or by a script since the page was built. */
	public boolean isSetting()	{ return m_bSetting; }

	/** The text the box shows. */
	public String getDisplayValue()
	{
		return (m_wndView instanceof EditofAtom) ? ((EditofAtom) m_wndView).getValue() : m_strValue;
	}

	/** The value a new row of a scroll atom starts with. */
	public String getScrollDefaultValue()
	{
		return (m_pAttrib instanceof InputAttrib) ? ((InputAttrib) m_pAttrib).getDefaultValue() : "";
	}

	/** The editor's Enter: the focus goes to the next atom in tab order. */
	public void editorNextAction()
	{
		moveNextTabAtom(KeyEvent.KEYCODE_ENTER);
	}

	/** Draws the value into a report of the page, at the atom's place. */
	public void drawItemReport(Paint paint, Canvas canvas)
	{
		if (m_pAttrib.isHidden() || !(m_wndView instanceof EditofAtom))
			return;
		((EditofAtom) m_wndView).onDrawReport(paint, canvas, GraphicLib.getScaleRect(m_rc));
	}
}
