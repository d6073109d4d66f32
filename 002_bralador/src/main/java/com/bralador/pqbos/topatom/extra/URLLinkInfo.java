package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * The web address a link button opens. Link type 0 opens the constant URL, type 1 the URL given
 * for Android; either may be the variable name of an input atom holding the address.
 */
public class URLLinkInfo extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private int		m_nLinkType;
	private String	m_strConstURL	= "";
	private String	m_strAndroidURL	= "";

	/** In the archive: link type, constant URL and Android URL. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nLinkType		= ar.toInt();
			m_strConstURL	= ar.toStringX();
			m_strAndroidURL	= ar.toStringX();
		}
	}

	public int getM_LinkType()			{ return m_nLinkType; }
	public String getM_strConstURL()	{ return m_strConstURL; }
	public String getM_strAndroidURL()	{ return m_strAndroidURL; }
}
