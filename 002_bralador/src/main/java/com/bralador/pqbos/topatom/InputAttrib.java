package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an atom the user types into: read-only, multi-line, whether a new record takes the
 * next number (auto increase), whether the value is saved, the default value and the display
 * pattern (such as "YYYY-MM-DD").
 */
public class InputAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private boolean	m_bReadOnly;
	private boolean	m_bMultiline;
	private boolean	m_bAutoIncrease;
	private boolean	m_bSaveField	= true;
	private String	m_strDefaultValue	= "";
	private String	m_strDispType		= "";

	/**
	 * After the LookAttrib part: read-only, multi-line, auto increase, save field, default value
	 * and display pattern.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_bReadOnly			= ar.toBoolean();
			m_bMultiline		= ar.toBoolean();
			m_bAutoIncrease		= ar.toBoolean();
			m_bSaveField		= ar.toBoolean();
			m_strDefaultValue	= ar.toStringX();
			m_strDispType		= ar.toStringX();
		}
	}

	@Override
	public boolean assignCopy(Attrib pAttrib)
	{
		if (pAttrib instanceof InputAttrib)
		{
			InputAttrib pInput = (InputAttrib) pAttrib;
			m_bReadOnly			= pInput.m_bReadOnly;
			m_bMultiline		= pInput.m_bMultiline;
			m_bAutoIncrease		= pInput.m_bAutoIncrease;
			m_bSaveField		= pInput.m_bSaveField;
			m_strDefaultValue	= pInput.m_strDefaultValue;
			m_strDispType		= pInput.m_strDispType;
		}
		return super.assignCopy(pAttrib);
	}

	public boolean getIsReadOnly()		{ return m_bReadOnly; }
	public boolean getIsMultiline()		{ return m_bMultiline; }
	public boolean getAutoIncrease()	{ return m_bAutoIncrease; }
	public void setAutoIncurease(boolean bAutoIncrease)	{ m_bAutoIncrease = bAutoIncrease; }
	public boolean isSaveField()		{ return m_bSaveField; }
	public String getDefaultValue()		{ return m_strDefaultValue; }
	public String getStrDispType()		{ return m_strDispType; }
}
