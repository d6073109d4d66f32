package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A web page inside the page. Its value is the page's address: a web address, or a page file of
 * the project; scripts open another page by setting it (203).
 */
public class WebIFrame extends Look
{
	private static final long serialVersionUID = 1L;

	/** The Atom part; the value starts as the attrib's page. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strValue = ((WebIFrameAttrib) m_pAttrib).getUrl();
	}

	@Override
	protected View createControl(Context context)
	{
		WebIFrameofAtom view = new WebIFrameofAtom(context);
		loadPage(view);
		return view;
	}

	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndView instanceof WebIFrameofAtom)
			loadPage((WebIFrameofAtom) m_wndView);
	}

	private void loadPage(WebIFrameofAtom view)
	{
		if (m_strValue.isEmpty())
			return;
		if (FileLib.isWebAddress(m_strValue) || m_strValue.toLowerCase().startsWith("file:"))
			view.loadUrl(m_strValue);
		else
			view.loadUrl("file://" + FileLib.getRealFilepath(m_strValue, getProjectName()));
	}
}
