package com.bralador.pqbos.topanimation.animation.custom;

import android.view.animation.Transformation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topatom.Atom;

/**
 * Types the target atom's text in: over the animation's time the atom's value grows from empty to
 * its whole text, one character after another, and the atom is redrawn with it.
 */
public class TextTypingAnimation extends SmartBookAnimation {
	private String m_strFullText;

	public TextTypingAnimation(AnimationBaseAttrib objAttrib) {
		super(objAttrib);
	}

	@Override
	protected void applyTransformation(float fInterpolatedTime, Transformation t) {
		Atom objAtom = getAnimationAttrib().getTargetAtom();
		if (m_strFullText == null)
			m_strFullText = objAtom.getValue();
		if (fInterpolatedTime >= 1f) {
			objAtom.setValue(m_strFullText);
			m_strFullText = null;
			AnimationEnd();
		} else {
			objAtom.setValue(m_strFullText.substring(0, (int) (fInterpolatedTime * m_strFullText.length())));
		}
		objAtom.invalidate();
	}

	@Override
	public void cancel() {
		if (m_strFullText != null) {
			Atom objAtom = getAnimationAttrib().getTargetAtom();
			objAtom.setValue(m_strFullText);
			m_strFullText = null;
			objAtom.invalidate();
		}
		super.cancel();
	}
}
