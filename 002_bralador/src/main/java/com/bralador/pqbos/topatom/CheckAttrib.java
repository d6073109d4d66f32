package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a check box: the value it stands for when checked and when not, and whether it
 * starts checked. The title is the text beside the box.
 */
public class CheckAttrib extends InputScndAttrib
{
	private static final long serialVersionUID = 1L;

	private String	m_strCheckValue		= "1";
	private String	m_strUnCheckValue	= "0";
	private boolean	m_bChecked;

	/** After the InputScndAttrib part: checked value, unchecked value, starts checked. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strCheckValue		= ar.toStringX();
			m_strUnCheckValue	= ar.toStringX();
			m_bChecked			= ar.toBoolean();
		}
	}

	public String getCheckValue()	{ return m_strCheckValue; }
	public String getUnCheckValue()	{ return m_strUnCheckValue; }
	public boolean isChecked()		{ return m_bChecked; }
}
