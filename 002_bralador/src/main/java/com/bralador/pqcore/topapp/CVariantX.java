package com.bralador.pqcore.topapp;

import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * A script value. Its type (getType) is one of
 * 0 empty, 1 integer, 2 decimal number, 3 string, 4 script server object (a CObjectX),
 * 5 boolean, 6 array of CVariantX, 7 other object (such as a byte[] image).
 * The to... methods convert leniently between them.
 */
public class CVariantX
{
	private static final int	VT_EMPTY	= 0;
	private static final int	VT_INT		= 1;
	private static final int	VT_DOUBLE	= 2;
	private static final int	VT_STRING	= 3;
	private static final int	VT_SERVER	= 4;
	private static final int	VT_BOOL		= 5;
	private static final int	VT_ARRAY	= 6;
	private static final int	VT_OBJECT	= 7;

	private int		m_nType		= VT_EMPTY;
	private Object	m_objValue;

	public int getType()
	{
		return m_nType;
	}

	/** The value itself: Integer, Double, String, CObjectX, Boolean, the array, another object or null. */
	public Object getValue()
	{
		return m_objValue;
	}

	public void setValue(int nValue)
	{
		m_nType = VT_INT;
		m_objValue = nValue;
	}

	public void setValue(double dValue)
	{
		m_nType = VT_DOUBLE;
		m_objValue = dValue;
	}

	public void setValue(boolean bValue)
	{
		m_nType = VT_BOOL;
		m_objValue = bValue;
	}

	/** A null string is stored as "". */
	public void setValue(String strValue)
	{
		m_nType = VT_STRING;
		m_objValue = (strValue == null) ? "" : strValue;
	}

	/**
	 * Takes the type from the object: another CVariantX is copied, a CObArray or CStringArray
	 * becomes an array of CVariantX, a CObjectX a server object, a boxed number, string or boolean
	 * that type, null and anything else an object.
	 */
	public void setValue(Object objValue)
	{
		if (objValue instanceof CVariantX) {
			m_nType = ((CVariantX) objValue).m_nType;
			m_objValue = ((CVariantX) objValue).m_objValue;
		} else if (objValue instanceof CObArray || objValue instanceof CStringArray) {
			CObArray arValue = new VariantArray();
			for (Object objItem : (Iterable<?>) objValue)
				arValue.add(objItem);
			m_nType = VT_ARRAY;
			m_objValue = arValue;
		} else if (objValue instanceof CObjectX) {
			m_nType = VT_SERVER;
			m_objValue = objValue;
		} else if (objValue instanceof Integer || objValue instanceof Short || objValue instanceof Byte) {
			setValue(((Number) objValue).intValue());
		} else if (objValue instanceof Number) {
			setValue(((Number) objValue).doubleValue());
		} else if (objValue instanceof String) {
			setValue((String) objValue);
		} else if (objValue instanceof Boolean) {
			setValue(((Boolean) objValue).booleanValue());
		} else {
			m_nType = VT_OBJECT;
			m_objValue = objValue;
		}
	}

	/** Makes the value an empty array (type 6). */
	public void makeVarArray()
	{
		m_nType = VT_ARRAY;
		m_objValue = new VariantArray();
	}

	public boolean isVarArray()
	{
		return m_nType == VT_ARRAY;
	}

	/**
	 * The array of an array value; changes to it change the value. Any other value gives a new
	 * array: empty for an empty value, else holding a copy of this value.
	 */
	public CObArray toArray()
	{
		if (m_nType == VT_ARRAY)
			return (CObArray) m_objValue;

		CObArray arValue = new VariantArray();
		if (m_nType != VT_EMPTY) {
			CVariantX varCopy = new CVariantX();
			varCopy.setValue((Object) this);
			arValue.add(varCopy);
		}
		return arValue;
	}

	public boolean isExeServer()
	{
		return m_nType == VT_SERVER;
	}

	/** The server object of a type 4 value, else null. */
	public CObjectX toExeServer()
	{
		return (m_nType == VT_SERVER) ? (CObjectX) m_objValue : null;
	}

	/** The value as it is stored (see getValue). */
	public Object toObject()
	{
		return m_objValue;
	}

	public int toInt()
	{
		return TypeX.toInt(m_objValue);
	}

	/** Text: "" for empty, numbers as TypeX writes them, booleans as "true" and "false". */
	public String toStringX()
	{
		if (m_nType == VT_ARRAY || m_nType == VT_SERVER)
			return "";
		return TypeX.toString(m_objValue);
	}

	/**
	 * Non-zero numbers are true, strings "true" (any case) or a non-zero number, and server
	 * objects, arrays and other objects when present.
	 */
	public boolean toBoolean()
	{
		switch (m_nType) {
		case VT_BOOL:
			return (Boolean) m_objValue;
		case VT_INT:
		case VT_DOUBLE:
			return TypeX.toDouble(m_objValue) != 0;
		case VT_STRING:
			return "true".equalsIgnoreCase(((String) m_objValue).trim()) || TypeX.toDouble(m_objValue) != 0;
		default:
			return m_objValue != null;
		}
	}

	/** Same as toStringX(). */
	@Override
	public String toString()
	{
		return toStringX();
	}

	/**
	 * The array of an array value. It holds CVariantX elements only: other values put into it are
	 * wrapped in a new CVariantX, and growing it adds empty values.
	 */
	private static class VariantArray extends CObArray
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void add(Object objItem)
		{
			super.add(toVariant(objItem));
		}

		@Override
		public void setSize(int nSize)
		{
			int nOldSize = getSize();
			super.setSize(nSize);
			for (int i = nOldSize; i < nSize; i++)
				super.setAtGrow(i, new CVariantX());
		}

		@Override
		public void setAtGrow(int nIndex, Object objItem)
		{
			super.setAtGrow(nIndex, toVariant(objItem));
		}

		private static CVariantX toVariant(Object objItem)
		{
			if (objItem instanceof CVariantX)
				return (CVariantX) objItem;
			CVariantX varItem = new CVariantX();
			varItem.setValue(objItem);
			return varItem;
		}
	}
}
