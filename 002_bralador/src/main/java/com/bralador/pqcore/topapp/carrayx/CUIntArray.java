package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

/**
 * An array of unsigned ints (kept in Java ints) with index access from 0.
 */
public class CUIntArray extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private ArrayList<Integer> m_alData = new ArrayList<Integer>();

	/**
	 * In the archive: an int32 count, then that many uint32 values. Loading replaces the elements.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_alData.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				m_alData.add(ar.toUInt());
		}
	}

	public int getCount()	{ return m_alData.size(); }

	public void add(int nItem)
	{
		m_alData.add(nItem);
	}

	public void clear()
	{
		m_alData.clear();
	}
}
