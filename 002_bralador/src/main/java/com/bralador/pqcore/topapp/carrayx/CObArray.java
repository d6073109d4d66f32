package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An array of objects with index access from 0.
 */
@SuppressWarnings("rawtypes")
public class CObArray extends CObjectX implements Iterable
{
	private static final long serialVersionUID = 1L;

	private ArrayList<Object> m_alData = new ArrayList<Object>();

	/**
	 * In the archive: an int32 count, then that many objects as CArchiveX.readObject() reads them.
	 * They are added after the elements already here.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				add(ar.readObject());
		}
	}

	public int getCount()	{ return m_alData.size(); }
	public int getSize()	{ return m_alData.size(); }
	public int size()		{ return m_alData.size(); }

	public Object get(int nIndex)	{ return m_alData.get(nIndex); }
	public Object getAt(int nIndex)	{ return m_alData.get(nIndex); }

	public void add(Object objItem)
	{
		m_alData.add(objItem);
	}

	public void clear()
	{
		m_alData.clear();
	}

	/** Grows with null elements or cuts the array to nSize elements. */
	public void setSize(int nSize)
	{
		while (m_alData.size() > nSize)
			m_alData.remove(m_alData.size() - 1);
		while (m_alData.size() < nSize)
			m_alData.add(null);
	}

	/** Sets element nIndex, first growing the array with null elements when it is too short. */
	public void setAtGrow(int nIndex, Object objItem)
	{
		if (nIndex >= m_alData.size())
			setSize(nIndex + 1);
		m_alData.set(nIndex, objItem);
	}

	@Override
	public Iterator iterator()
	{
		return m_alData.iterator();
	}
}
