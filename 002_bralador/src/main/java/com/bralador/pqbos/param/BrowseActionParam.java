package com.bralador.pqbos.param;

import java.util.ArrayList;

/**
 * What a browse search asks of the action manager: the extra conditions, each
 * {operator, browse variable, where expression} with an empty operator for the first one (null for
 * none), and whether it continues the open cursor (true) or starts a new search (false).
 */
public class BrowseActionParam
{
	private ArrayList<String[]>	m_alConditionWhere;
	private boolean				m_bCursor;

	public void setConditionWhere(ArrayList<String[]> alConditionWhere)	{ m_alConditionWhere = alConditionWhere; }
	public ArrayList<String[]> getConditionWhere()						{ return m_alConditionWhere; }

	public void setCursor(boolean bCursor)	{ m_bCursor = bCursor; }
	public boolean isCursor()				{ return m_bCursor; }
}
