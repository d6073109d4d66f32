package com.bralador.pqbos.topanimation.animation.custom;

import android.view.animation.Transformation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.topview.RichTextAtomView;

/**
 * Masks the target e-book text over the animation's time: the frames run from 0 to five per
 * character, and the text view colours one more character with the mask colour every five frames
 * (RichTextAtomView.drawMasking, for a text whose attrib has the masking on).
 */
public class TextMaskingAnimation extends SmartBookAnimation {
	private static final int FRAMES_PER_CHARACTER = 5;

	public TextMaskingAnimation(AnimationBaseAttrib objAttrib) {
		super(objAttrib);
	}

	@Override
	protected void applyTransformation(float fInterpolatedTime, Transformation t) {
		EBookTextofAtom wndText = ((EBookText) getAnimationAttrib().getTargetAtom()).getTextAtom();
		RichTextAtomView wndRich = (RichTextAtomView) wndText.getView();
		if (!isStarted()) {
			setStarted(true);
			wndRich.prepareTextMaskingAnimation();
			wndRich.setAnimationFrameCount(wndText.getEbooktextView().getText().length() * FRAMES_PER_CHARACTER);
		}
		wndRich.setCurrentFrameCount((int) (fInterpolatedTime * wndRich.getAnimationFrameCount()));
		wndText.invalidate();
		if (fInterpolatedTime >= 1f)
			AnimationEnd();
	}
}
