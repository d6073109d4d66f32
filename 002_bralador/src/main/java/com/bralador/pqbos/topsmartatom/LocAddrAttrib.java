package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a location field: how the place is shown (display type 0 latitude and longitude,
 * 1 the address, 2 the postal code).
 */
public class LocAddrAttrib extends InputScndAttrib
{
	private static final long serialVersionUID = 1L;

	private int m_nDisplayType;

	/** After the InputScndAttrib part: display type. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_nDisplayType = ar.toInt();
	}

	public int getDisplayType()	{ return m_nDisplayType; }
}
