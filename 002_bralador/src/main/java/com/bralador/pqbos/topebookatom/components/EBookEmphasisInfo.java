package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * How an e-book image blinks to draw attention (the emphasis animation): the delay before it
 * starts, the time of one blink and how many blinks it makes.
 */
public class EBookEmphasisInfo {
	/** Seconds before the first blink. */
	public float m_fEmphasisDelay;
	/** Milliseconds of one blink. */
	public int m_nEmphasisSpeed;
	/** Number of blinks; 0 blinks until stopped. */
	public int m_nEmphasisRepeat;

	/** In the archive: float64 delay in seconds, int32 speed in ms, int32 repeat count. */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_fEmphasisDelay = (float) ar.toDouble();
			m_nEmphasisSpeed = ar.toInt();
			m_nEmphasisRepeat = ar.toInt();
		}
	}
}
