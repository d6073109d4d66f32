package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * What a share button shares: a title, a message and an image path. Each may instead be the
 * variable name of an atom whose value is shared (Action resolves that).
 */
public class ShareButtonInfo extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private String m_strTitle		= "";
	private String m_strMessage		= "";
	private String m_strImagePath	= "";

	/** In the archive: title, message and image path. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strTitle		= ar.toStringX();
			m_strMessage	= ar.toStringX();
			m_strImagePath	= ar.toStringX();
		}
	}

	public String getM_strTitle()		{ return m_strTitle; }
	public String getM_strMessage()		{ return m_strMessage; }
	public String getM_strImagePath()	{ return m_strImagePath; }
}
