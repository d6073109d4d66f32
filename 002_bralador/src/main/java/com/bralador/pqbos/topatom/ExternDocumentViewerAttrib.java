package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an external document viewer: the document it opens, a file of the project or a
 * web address. The title is the text the atom shows.
 */
public class ExternDocumentViewerAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private String m_strDocumentPath = "";

	/** After the LookAttrib part: the document path. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strDocumentPath = ar.toStringX();
	}

	public String getDocumentPath()	{ return m_strDocumentPath; }
}
