/*
 * Keeps objects in insertion order in an ArrayList, so the head is the first object added. Both
 * addTail and add append to the tail. An index outside 0 to size minus 1 throws
 * IndexOutOfBoundsException, and there is no serialize override.
 */
package com.bralador.pqcore.topapp.clistx;

import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered list of objects, from head (index 0) to tail.
 */
@SuppressWarnings("rawtypes")
public class CObList extends CObjectX implements Iterable
{
	private static final long serialVersionUID = 1L;

	private ArrayList<Object> m_alData = new ArrayList<Object>();

	public void addTail(Object objItem)
	{
		m_alData.add(objItem);
	}

	public void add(Object objItem)
	{
		m_alData.add(objItem);
	}

	public int getCount()	{ return m_alData.size(); }
	public int size()		{ return m_alData.size(); }

	public Object get(int nIndex)	{ return m_alData.get(nIndex); }

	@Override
	public Iterator iterator()
	{
		return m_alData.iterator();
	}
}
