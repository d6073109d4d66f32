package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topwebatom.control.WebHtmlTagofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * An HTML view. Its value is what it shows: a web or file address, or an HTML body; it starts as
 * the attrib's, and scripts show another by setting it (203, short id 0).
 */
public class WebHtmlTag extends Look
{
	private static final long serialVersionUID = 1L;

	/** The Atom part; the value starts as the attrib's HTML. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strValue = ((WebHtmlTagAttrib) m_pAttrib).getHtmlBody();
	}

	@Override
	protected View createControl(Context context)
	{
		WebHtmlTagofAtom view = new WebHtmlTagofAtom(context);
		view.setLandStyle(m_pAttrib);
		return view;
	}

	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndView instanceof WebHtmlTagofAtom && !m_strValue.isEmpty())
			((WebHtmlTagofAtom) m_wndView).setHtmlTag(m_strValue);
	}

	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		return super.getProperty(nId == 0 ? 203 : nId, params, value);
	}

	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		return super.setProperty(nId == 0 ? 203 : nId, params, value);
	}
}
