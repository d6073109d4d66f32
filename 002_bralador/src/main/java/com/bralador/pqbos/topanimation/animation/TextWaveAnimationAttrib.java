package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Settings of a text wave animation: how high, in model units, each character jumps as the wave
 * runs through the text.
 */
public class TextWaveAnimationAttrib extends AnimationBaseAttrib {
	private int m_nWaveHeight = 20;

	/** In the archive: the AnimationBaseAttrib fields, then int32 wave height in model units. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored())
			m_nWaveHeight = ar.toInt();
	}

	public int getWaveHeight() {
		return m_nWaveHeight;
	}
}
