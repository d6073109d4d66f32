package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an HTML view: what it shows, a web or file address, or an HTML body.
 */
public class WebHtmlTagAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private String m_strHtmlBody = "";

	/** After the LookAttrib part: the address or HTML body. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strHtmlBody = ar.toStringX();
	}

	public String getHtmlBody()	{ return m_strHtmlBody; }
}
