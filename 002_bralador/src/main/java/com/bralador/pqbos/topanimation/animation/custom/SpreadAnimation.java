package com.bralador.pqbos.topanimation.animation.custom;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Spreads an atom's view out from one edge, or folds it away, by scaling it along one axis about
 * an edge. nDirection is the way the moving edge goes (0 right, 1 down, 2 left, 3 up); nMajorType
 * 2 folds, other kinds spread. A fold that has ended marks the atom hidden. The end is reported to
 * the animation core set with setAnimationBaseCore.
 */
public class SpreadAnimation extends Animation {
	private final Atom m_objAtom;
	private final int m_nDirection;
	private final boolean m_bFold;
	private AnimationBaseCore m_objCore;
	private boolean m_bEnded;
	private float m_fPivotX;
	private float m_fPivotY;

	public SpreadAnimation(Atom objAtom, int nDuration, int nDirection, int nMajorType) {
		m_objAtom = objAtom;
		m_nDirection = nDirection;
		m_bFold = (nMajorType == 2);
		setDuration(nDuration);
	}

	public void setAnimationBaseCore(AnimationBaseCore objCore) {
		m_objCore = objCore;
	}

	/**
	 * The fixed edge: a spread keeps the edge behind the moving one, a fold the edge ahead of it.
	 */
	@Override
	public void initialize(int nWidth, int nHeight, int nParentWidth, int nParentHeight) {
		super.initialize(nWidth, nHeight, nParentWidth, nParentHeight);
		boolean bFromStart = (m_nDirection == 0 || m_nDirection == 1) != m_bFold;
		m_fPivotX = bFromStart ? 0 : nWidth;
		m_fPivotY = bFromStart ? 0 : nHeight;
		m_bEnded = false;
	}

	@Override
	protected void applyTransformation(float fInterpolatedTime, Transformation t) {
		float fScale = m_bFold ? 1f - fInterpolatedTime : fInterpolatedTime;
		if (m_nDirection == 1 || m_nDirection == 3)
			t.getMatrix().setScale(1f, fScale, 0, m_fPivotY);
		else
			t.getMatrix().setScale(fScale, 1f, m_fPivotX, 0);

		if (fInterpolatedTime >= 1f && !m_bEnded) {
			m_bEnded = true;
			if (m_bFold && m_objAtom.getAttrib() != null)
				m_objAtom.getAttrib().setHidden(true);
			if (m_objCore != null)
				m_objCore.AnimationEnd();
		}
	}
}
