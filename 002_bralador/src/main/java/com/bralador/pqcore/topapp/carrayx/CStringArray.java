/*
 * Wraps an ArrayList of strings with append, index reads and iteration, and has no serialize
 * override. An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An array of strings with index access from 0.
 */
public class CStringArray extends CObjectX implements Iterable<String>
{
	private static final long serialVersionUID = 1L;

	private ArrayList<String> m_alData = new ArrayList<String>();

	public int getSize()	{ return m_alData.size(); }

	public String get(int nIndex)	{ return m_alData.get(nIndex); }
	public String getAt(int nIndex)	{ return m_alData.get(nIndex); }

	public void add(String strItem)
	{
		m_alData.add(strItem);
	}

	@Override
	public Iterator<String> iterator()
	{
		return m_alData.iterator();
	}
}
