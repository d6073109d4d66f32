package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Settings of a fly animation: the direction the atom flies (0 to 7), how far (-3 half way out of
 * the view, -2 right out of it, any other value a distance in model units), the size of the view
 * it flies in (model units), whether each play goes there and back (reverse), how many plays
 * (-1 for ever), whether it fades as it flies, and whether the atom is hidden at the end.
 */
public class FlyAnimationAttrib extends AnimationBaseAttrib {
	private int m_nFlyDirection;
	private int m_nFlyPosition = -2;
	private int m_nViewSizeWidth;
	private int m_nViewSizeHeight;
	private boolean m_bReverse;
	private int m_nPlayCount = 1;
	private boolean m_bFadeInOut;
	private boolean m_bEndHide;

	/**
	 * In the archive: the AnimationBaseAttrib fields, then int32 direction, int32 position, int32
	 * view width, int32 view height, boolean reverse, int32 play count, boolean fade, boolean hide
	 * at the end.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nFlyDirection = ar.toInt();
			m_nFlyPosition = ar.toInt();
			m_nViewSizeWidth = ar.toInt();
			m_nViewSizeHeight = ar.toInt();
			m_bReverse = ar.toBoolean();
			m_nPlayCount = ar.toInt();
			m_bFadeInOut = ar.toBoolean();
			m_bEndHide = ar.toBoolean();
		}
	}

	public int getFlyDirection()	{ return m_nFlyDirection; }
	public int getFlyPosition()		{ return m_nFlyPosition; }
	public int getViewSizeWidth()	{ return m_nViewSizeWidth; }
	public int getViewSizeHeight()	{ return m_nViewSizeHeight; }
	public boolean getReverse()		{ return m_bReverse; }
	public int getPlayCount()		{ return m_nPlayCount; }
	public boolean getFadeInOut()	{ return m_bFadeInOut; }
	public boolean isEndHide()		{ return m_bEndHide; }
}
