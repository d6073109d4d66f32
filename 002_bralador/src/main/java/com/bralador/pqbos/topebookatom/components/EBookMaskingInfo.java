package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The masking animation of an e-book text: the colour that covers the text as it is revealed.
 */
public class EBookMaskingInfo {
	/** ARGB; 0 draws the mask in red. */
	private int m_nMaskColor;

	/** In the archive: int32 mask colour (ARGB). */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored())
			m_nMaskColor = ar.toInt();
	}

	public int getMaskColor() {
		return m_nMaskColor;
	}
}
