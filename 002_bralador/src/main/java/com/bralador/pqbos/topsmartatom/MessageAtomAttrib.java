package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a message atom: the kind of message (0 mail, 1 SMS, 2 push) and, each as the
 * variable name of an atom or as the text itself, the receiver, content, subject, CC, BCC and the
 * attachment. A push message takes the package name from CC and the product code from BCC.
 */
public class MessageAtomAttrib extends LabelAttrib
{
	private static final long serialVersionUID = 1L;

	private int		m_nMessageType;
	private String	m_strReceiver	= "";
	private String	m_strContent	= "";
	private String	m_strSubject	= "";
	private String	m_strCC			= "";
	private String	m_strBCC		= "";
	private String	m_strAttach		= "";

	/** After the LabelAttrib part: message type, receiver, content, subject, CC, BCC, attachment. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nMessageType	= ar.toInt();
			m_strReceiver	= ar.toStringX();
			m_strContent	= ar.toStringX();
			m_strSubject	= ar.toStringX();
			m_strCC			= ar.toStringX();
			m_strBCC		= ar.toStringX();
			m_strAttach		= ar.toStringX();
		}
	}

	public int getMessageType()		{ return m_nMessageType; }
	public String getReceiver()		{ return m_strReceiver; }
	public String getContent()		{ return m_strContent; }
	public String getSubject()		{ return m_strSubject; }
	public String getCC()			{ return m_strCC; }
	public String getBCC()			{ return m_strBCC; }
	public String getAttach()		{ return m_strAttach; }
}
