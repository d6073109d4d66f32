package com.bralador.pqbos.topanimation.animation.base;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * What every model animation has: the atom it plays on, its index in the page's animation order,
 * its kind (0 entrance, 1 emphasis, 2 exit), the delay before it starts and how long it runs.
 */
public class AnimationBaseAttrib {
	private Atom m_objTargetAtom;
	private int m_nAnimationIndex;
	private int m_nAnimationMajorType;
	private int m_nBeginTime;
	private int m_nAnimationSpeed = 1000;

	/**
	 * In the archive (read by the owner, without a tag): int32 animation index, int32 major type
	 * (0 entrance, 1 emphasis, 2 exit), int32 begin time in seconds, int32 speed (duration) in ms.
	 * The target atom is set by the owner.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_nAnimationIndex = ar.toInt();
			m_nAnimationMajorType = ar.toInt();
			m_nBeginTime = ar.toInt();
			m_nAnimationSpeed = ar.toInt();
		}
	}

	public Atom getTargetAtom()					{ return m_objTargetAtom; }
	public void setTargetAtom(Atom objAtom)		{ m_objTargetAtom = objAtom; }
	public int getAnimationIndex()				{ return m_nAnimationIndex; }
	public int getAnimationMajorType()			{ return m_nAnimationMajorType; }
	/** Seconds before the animation starts. */
	public int getBeginTime()					{ return m_nBeginTime; }
	/** Milliseconds the animation runs. */
	public int getAnimationSpeed()				{ return m_nAnimationSpeed; }
}
