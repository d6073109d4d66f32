/*
 * Once the edit view exists, the HTML lives in it. setValue stores the string and pushes it into
 * the view, and getValue reads the view's current HTML back. Before that, getValue falls back to
 * the stored string. Property id 0 is read and written as 203.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * An editable HTML view. Scripts give it its HTML and read it back through the value (203, short
 * id 0); action 2 (831) answers the pages' basic authentication with realm, user id and password.
 */
public class WebDHtmlEdit extends Look
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		WebDHtmlEditofAtom view = new WebDHtmlEditofAtom(context);
		view.setLandStyle(m_pAttrib);
		return view;
	}

	@Override
	public void setValue(String strValue)
	{
		// The view gets the value just stored, so the field and the view hold the same HTML.
		super.setValue(strValue);
		if (m_wndView instanceof WebDHtmlEditofAtom)
			((WebDHtmlEditofAtom) m_wndView).setHtmlData(m_strValue);
	}

	@Override
	public String getValue()
	{
		// While m_wndView is not the edit view, the stored string is the value; afterwards the
		// HTML edited in the view is.
		return (m_wndView instanceof WebDHtmlEditofAtom) ? ((WebDHtmlEditofAtom) m_wndView).getHtmlData() : m_strValue;
	}

	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		// For example, reading property 0 gives the same as reading 203; every other id passes
		// through unchanged.
		return super.getProperty(nId == 0 ? 203 : nId, params, value);
	}

	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		return super.setProperty(nId == 0 ? 203 : nId, params, value);
	}

	@Override
	public int action(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		switch (nId)
		{
		case 2:
		case 831:
			// Returns 7 while there is no edit view.
			if (!(m_wndView instanceof WebDHtmlEditofAtom))
				return 7;
			// Realm, user id and password come from params[1] to params[3]; params[0] is not read,
			// hence at least four.
			if (params == null || params.length < 4)
				return 9;
			((WebDHtmlEditofAtom) m_wndView).setEnableBasicAuthorization(params[1].toStringX(), params[2].toStringX(), params[3].toStringX());
			return 0;
		default:
			// Other action ids go to Look.
			return super.action(nId, params, value);
		}
	}
}
