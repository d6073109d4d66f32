package com.bralador.pqbos.topanimation.animation.custom;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;

/**
 * A text animation of an e-book atom (typing, wave). A play starts it on its target atom, after
 * the begin time and for the animation speed; the atom's view draws the text according to it.
 * Started tells that the view has begun the play; playing, that the animation draws the text
 * itself for now.
 */
public abstract class SmartBookAnimation extends AnimationBaseCore {
	private boolean m_bStarted;
	private boolean m_bPlaying;

	protected SmartBookAnimation(AnimationBaseAttrib objAttrib) {
		setAnimationAttrib(objAttrib);
	}

	@Override
	public void toPlay() {
		super.toPlay();
		m_bStarted = false;
		m_bPlaying = false;
		AnimationBaseAttrib objAttrib = getAnimationAttrib();
		setStartOffset(objAttrib.getBeginTime() * 1000L);
		setDuration(objAttrib.getAnimationSpeed());
		objAttrib.getTargetAtom().startAnimation(this);
	}

	public boolean isStarted()					{ return m_bStarted; }
	public void setStarted(boolean bStarted)	{ m_bStarted = bStarted; }

	public boolean isPlayingAnimation()			{ return m_bPlaying; }
	protected void setPlaying(boolean bPlaying)	{ m_bPlaying = bPlaying; }
}
