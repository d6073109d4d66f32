package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a file attachment: the folder the attached file is saved in (a project path).
 */
public class SmartAttachAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private String m_strSaveDirectory = "";

	/** After the LookAttrib part: save directory. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strSaveDirectory = ar.toStringX();
	}

	public String getSaveDirectory()	{ return m_strSaveDirectory; }
}
