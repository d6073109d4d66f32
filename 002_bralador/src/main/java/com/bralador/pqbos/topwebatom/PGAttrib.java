package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a payment atom. Each value is either the variable name of an atom whose value is
 * taken at payment time, or the value itself: product name, amount, buyer name, buyer e-mail,
 * buyer mobile number, pay method (card, mobile phone, bank transfer, virtual account), merchant
 * id, product type (1 or 2) and the merchant's sign key.
 */
public class PGAttrib extends LabelAttrib
{
	private static final long serialVersionUID = 1L;

	private String m_strProName		= "";
	private String m_strMoney		= "";
	private String m_strName		= "";
	private String m_strEmail		= "";
	private String m_strHP			= "";
	private String m_strPGPayment	= "";
	private String m_strSID			= "";
	private String m_strHppMethod	= "";
	private String m_strSignKey		= "";

	/**
	 * After the LabelAttrib part: product name, amount, buyer name, e-mail, mobile number, pay
	 * method, merchant id, product type, sign key.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strProName	= ar.toStringX();
			m_strMoney		= ar.toStringX();
			m_strName		= ar.toStringX();
			m_strEmail		= ar.toStringX();
			m_strHP			= ar.toStringX();
			m_strPGPayment	= ar.toStringX();
			m_strSID		= ar.toStringX();
			m_strHppMethod	= ar.toStringX();
			m_strSignKey	= ar.toStringX();
		}
	}

	public String getM_strProName()		{ return m_strProName; }
	public String getM_strMoney()		{ return m_strMoney; }
	public String getM_strName()		{ return m_strName; }
	public String getM_strEmail()		{ return m_strEmail; }
	public String getM_strHP()			{ return m_strHP; }
	public String getM_strPGPayment()	{ return m_strPGPayment; }
	public String getM_strSID()			{ return m_strSID; }
	public String getM_strHppMethod()	{ return m_strHppMethod; }
	public String getM_strSignKey()		{ return m_strSignKey; }
}
