package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the voice atoms: the language spoken or listened to (a language tag such as
 * "ko-KR"; "" for the device's language) and the speech rate (1.0 normal). The title is the text
 * the atom shows, and what a speaking atom says unless a script gives it another.
 */
public class VerbalAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private String	m_strLanguage	= "";
	private double	m_dSpeechRate	= 1.0;

	/** After the LookAttrib part: language, speech rate. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strLanguage	= ar.toStringX();
			m_dSpeechRate	= ar.toDouble();
		}
	}

	public String getLanguage()		{ return m_strLanguage; }
	public double getSpeechRate()	{ return m_dSpeechRate; }
}
