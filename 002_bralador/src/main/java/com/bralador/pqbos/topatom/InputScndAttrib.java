package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * Attributes of an input atom bound to a data field: the field type (1 integer, 3 and 4 decimal,
 * 6 image, others text), its length, the data source index, whether a value is required, how an
 * image or label is shown (getLabelDisplayType) with its image path, and the sub fields: fields of
 * other tables this one depends on, as table and field name pairs.
 */
public class InputScndAttrib extends InputAttrib
{
	private static final long serialVersionUID = 1L;

	private int		m_nFieldType;
	protected int	m_nFieldLength;
	private int		m_nDBIndex;
	private boolean	m_bSureInput;
	private int		m_nLabelDisplayType;
	private String	m_strImagePath	= "";

	private ArrayList<String>	m_alSubTable	= new ArrayList<String>();
	private ArrayList<String>	m_alSubField	= new ArrayList<String>();

	/**
	 * After the InputAttrib part: field type, field length, data source index, required flag,
	 * label display type, image path, then an int32 count of sub fields and for each its table
	 * name and field name.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nFieldType		= ar.toInt();
			m_nFieldLength		= ar.toInt();
			m_nDBIndex			= ar.toInt();
			m_bSureInput		= ar.toBoolean();
			m_nLabelDisplayType	= ar.toInt();
			m_strImagePath		= ar.toStringX();

			m_alSubTable.clear();
			m_alSubField.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				m_alSubTable.add(ar.toStringX());
				m_alSubField.add(ar.toStringX());
			}
		}
	}

	@Override
	public boolean assignCopy(Attrib pAttrib)
	{
		if (pAttrib instanceof InputScndAttrib)
		{
			InputScndAttrib pScnd = (InputScndAttrib) pAttrib;
			m_nFieldType		= pScnd.m_nFieldType;
			m_nFieldLength		= pScnd.m_nFieldLength;
			m_nDBIndex			= pScnd.m_nDBIndex;
			m_bSureInput		= pScnd.m_bSureInput;
			m_nLabelDisplayType	= pScnd.m_nLabelDisplayType;
			m_strImagePath		= pScnd.m_strImagePath;
			m_alSubTable		= new ArrayList<String>(pScnd.m_alSubTable);
			m_alSubField		= new ArrayList<String>(pScnd.m_alSubField);
		}
		return super.assignCopy(pAttrib);
	}

	public int getFieldType()	{ return m_nFieldType; }
	public int getFieldLength()	{ return m_nFieldLength; }
	public int getDBIndex()		{ return m_nDBIndex; }

	/** Whether the field holds text, so that its values are quoted in SQL. */
	public boolean isCharField()
	{
		String strType = getFieldTypeString();
		return "char".equalsIgnoreCase(strType) || "text".equalsIgnoreCase(strType);
	}

	/** Whether a value is required; for a scroll, whether at least one row must be entered. */
	public boolean getIsSureInputScroll()	{ return m_bSureInput; }

	public int getLabelDisplayType()	{ return m_nLabelDisplayType; }
	public String getImagePath()		{ return m_strImagePath; }
	public int getImageCompress()		{ return m_nImageCompress; }
	public int getimageAlign()			{ return m_imageAlign; }

	/** The sub field names, one per sub field. */
	public ArrayList<String> getSubFieldList()	{ return m_alSubField; }

	public String getSubTableName(int nIndex)
	{
		return (nIndex >= 0 && nIndex < m_alSubTable.size()) ? m_alSubTable.get(nIndex) : "";
	}

	public String getSubFieldName(int nIndex)
	{
		return (nIndex >= 0 && nIndex < m_alSubField.size()) ? m_alSubField.get(nIndex) : "";
	}
}
