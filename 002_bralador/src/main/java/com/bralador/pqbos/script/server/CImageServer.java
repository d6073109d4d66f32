package com.bralador.pqbos.script.server;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A script value holding binary data: an image, or the bytes of a recording or an attachment.
 */
public class CImageServer extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private byte[] m_arData;

	/** The document the script runs in; the value needs nothing from it. */
	public CImageServer(LightJDoc objDoc)
	{
	}

	public byte[] getLongBinary()
	{
		return m_arData;
	}

	public void setLongBinary(byte[] arData)
	{
		m_arData = arData;
	}
}
