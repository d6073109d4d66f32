package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * How an atom of the page follows a part that grows or shrinks (an expand view, a web board):
 * the atom's variable name (proper var) and its bound status, 0 it stretches by the change of
 * height, 1 it moves down or up by it.
 */
public class BoundsStatus extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private String	m_strProperVar	= "";
	private int		m_nBoundStatus;

	/** string proper var, int32 bound status. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strProperVar	= ar.toStringX();
			m_nBoundStatus	= ar.toInt();
		}
	}

	public String getProperVar()	{ return m_strProperVar; }
	public int getBoundStatus()		{ return m_nBoundStatus; }
}
