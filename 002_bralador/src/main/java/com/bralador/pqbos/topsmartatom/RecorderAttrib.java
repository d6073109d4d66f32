package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a recorder: the record quality (0 low, 1 middle, 2 high), which sets the sample
 * rate of the WAV file it records.
 */
public class RecorderAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private int m_nRecordQuality;

	/** After the LookAttrib part: record quality. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_nRecordQuality = ar.toInt();
	}

	public int getRecordQuality()	{ return m_nRecordQuality; }
}
