package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A touch on a browse list: type 1 header click, 2 row click, 3 row long click, 4 scrolled to
 * the bottom, 5 header long click, 6 header double click, 7 row double click. The index is the
 * column for header events and the row for row events; args are the key values of the row.
 */
public class BrowseEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private int m_nType;
	private int m_nIndex;
	private String[] m_astrArgs;

	public BrowseEvent(Object objSource, int nType, int nIndex, String[] astrArgs) {
		super(objSource);
		m_nType = nType;
		m_nIndex = nIndex;
		m_astrArgs = astrArgs;
	}

	public int getType() { return m_nType; }
	public int getIndex() { return m_nIndex; }
	public String[] getArgs() { return m_astrArgs; }
}
