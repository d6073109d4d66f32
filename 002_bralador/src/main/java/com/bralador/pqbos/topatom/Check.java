package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * A check box. Its value is the attrib's checked or unchecked value; a tap changes it and runs the
 * click script (event 53). Besides the Look ids it answers 375, whether it is checked.
 */
public class Check extends Touch
{
	private static final long serialVersionUID = 1L;

	/** Set while a script's value is put into the box, so that no click script runs for it. */
	private transient boolean m_bUpdating;

	/** The Atom part; the value starts as the checked or unchecked value. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			CheckAttrib pAttrib = (CheckAttrib) m_pAttrib;
			m_strValue = pAttrib.isChecked() ? pAttrib.getCheckValue() : pAttrib.getUnCheckValue();
		}
	}

	@Override
	protected View createControl(Context context)
	{
		CheckofAtom view = createCheckView(context);
		view.setValue(m_strValue);
		view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean bChecked)
			{
				m_strValue = ((CheckofAtom) button).getValue();
				if (!m_bUpdating)
					fireScriptEvent(53, null);
			}
		});
		return view;
	}

	/** A row's box; the scroll keeps its state and runs the click script. */
	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		CheckofAtom view = createCheckView(context);
		view.setScrollPosition(nRow, nCol);
		view.setValue(m_strValue);
		return view;
	}

	private CheckofAtom createCheckView(Context context)
	{
		CheckAttrib pAttrib = (CheckAttrib) m_pAttrib;
		CheckofAtom view = new CheckofAtom(context, this, pAttrib.getCheckValue(), pAttrib.getUnCheckValue());
		view.setLandStyle(pAttrib);
		view.resetBackgroundResource(GraphicLib.getScaleRect(m_rc));
		return view;
	}

	/** Keeps the value and checks the box when it is the checked value. */
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndView instanceof CheckofAtom) {
			m_bUpdating = true;
			((CheckofAtom) m_wndView).setValue(m_strValue);
			m_bUpdating = false;
		}
	}

	public boolean isChecked()
	{
		return ((CheckAttrib) m_pAttrib).getCheckValue().equals(m_strValue);
	}

	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (375 == nId) {
			value.setValue(isChecked());
			return 0;
		}
		return super.getProperty(nId, params, value);
	}

	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (375 == nId) {
			CheckAttrib pAttrib = (CheckAttrib) m_pAttrib;
			setValue(value.toBoolean() ? pAttrib.getCheckValue() : pAttrib.getUnCheckValue());
			return 0;
		}
		return super.setProperty(nId, params, value);
	}
}
