package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A choice made in a report column menu: the type is the menu item (0 to 3 sort the column), the
 * index is the column.
 */
public class ReportEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private int m_nType;
	private int m_nIndex;

	public ReportEvent(Object objSource, int nType, int nIndex) {
		super(objSource);
		m_nType = nType;
		m_nIndex = nIndex;
	}

	public int getType() { return m_nType; }
	public int getIndex() { return m_nIndex; }
}
