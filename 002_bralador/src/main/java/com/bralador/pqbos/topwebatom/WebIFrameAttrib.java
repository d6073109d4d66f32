package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a web frame: the page it opens, a web address or a page file of the project.
 */
public class WebIFrameAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private String m_strUrl = "";

	/** After the LookAttrib part: the page address. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strUrl = ar.toStringX();
	}

	public String getUrl()	{ return m_strUrl; }
}
