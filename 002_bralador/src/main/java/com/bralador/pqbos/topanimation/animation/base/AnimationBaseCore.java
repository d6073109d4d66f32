package com.bralador.pqbos.topanimation.animation.base;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * Base of the model's animations. It is an Android animation, so an atom that starts it
 * (Atom.startAnimation) keeps it as its current model animation. It is played by toPlay and is done
 * once its end has been reported (AnimationEnd) or it was stopped.
 */
public abstract class AnimationBaseCore extends Animation {
	private AnimationBaseAttrib m_objAnimationAttrib;
	private boolean m_bDone;
	private int m_nEventId;

	public void setAnimationAttrib(AnimationBaseAttrib objAttrib) {
		m_objAnimationAttrib = objAttrib;
	}

	public AnimationBaseAttrib getAnimationAttrib() {
		return m_objAnimationAttrib;
	}

	/** The event of the owner atom that plays the animation (100 click, 101 long click, ...). */
	public int getEventId()					{ return m_nEventId; }
	public void setEventId(int nEventId)	{ m_nEventId = nEventId; }

	/** The page runs: the animation is ready to play, not done. */
	public void ToRunMode() {
		m_bDone = false;
	}

	/** Starts a play: the animation is no longer done. */
	public void toPlay() {
		m_bDone = false;
	}

	public void stopAnimation() {
		cancel();
		m_bDone = true;
	}

	/** The play has ended. */
	public void AnimationEnd() {
		m_bDone = true;
	}

	public boolean isDone() {
		return m_bDone;
	}

	/** Moves the atom and its control by dx, dy model units. */
	public void AnimationEndAtomMove(Atom objAtom, int nDeltaX, int nDeltaY) {
		Rectangle rc = objAtom.getRect().clone();
		rc.offset(nDeltaX, nDeltaY);
		View view = objAtom.getAtomView();
		if (view != null)
			view.clearAnimation();
		objAtom.moveControl(view, rc);
	}

	/** Keeps the atom's rotation (degrees, about its centre) while the set plays. */
	public void setRotateAngle(float fAngle, AnimationSet objSet) {
		if (fAngle == 0)
			return;
		objSet.addAnimation(new RotateAnimation(fAngle, fAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
	}
}
