package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Settings of a spread animation: the way the moving edge goes while the atom spreads out (kind 0)
 * or folds away (kind 2): 0 to the right, 1 down, 2 to the left, 3 up. A spread to the right
 * grows from the left edge; a fold to the right shrinks towards the right edge.
 */
public class SpreadAnimationAttrib extends AnimationBaseAttrib {
	private int m_nSpreadDirection;

	/** In the archive: the AnimationBaseAttrib fields, then int32 direction. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored())
			m_nSpreadDirection = ar.toInt();
	}

	public int getSpreadDirection()	{ return m_nSpreadDirection; }
}
