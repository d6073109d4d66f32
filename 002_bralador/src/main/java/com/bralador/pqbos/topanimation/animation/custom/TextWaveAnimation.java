package com.bralador.pqbos.topanimation.animation.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.TextWaveAnimationAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

/**
 * A wave that runs through an atom's text: each character in turn jumps up and comes back down.
 * While it plays, the text is drawn by a layer laid over the atom's view, and the view's own
 * children are hidden; when the wave has passed the last character the layer goes and the children
 * come back.
 */
public class TextWaveAnimation extends SmartBookAnimation {
	/** How many characters the wave spans at once. */
	private static final float WAVE_SPAN = 4f;

	private WaveView m_wndWave;
	private final ArrayList<View> m_lstHidden = new ArrayList<View>();
	private Atom m_objAtom;

	public TextWaveAnimation(TextWaveAnimationAttrib objAttrib) {
		super(objAttrib);
	}

	/**
	 * Starts drawing the wave of the text over the atom's view. The text is laid out in the width
	 * of rect (model units), or of the canvas when there is no rect.
	 */
	public void playAnimation(Canvas canvas, SpannableStringBuilder text, Rectangle rect, Attrib attrib, Atom atom) {
		if (isPlayingAnimation() || !(atom.getAtomView() instanceof ViewGroup))
			return;
		removeWave();
		setPlaying(true);
		m_objAtom = atom;

		int nWidth = rect != null ? GraphicLib.getScaleRect(rect).width() : canvas.getWidth();
		ViewGroup wndAtom = (ViewGroup) atom.getAtomView();
		m_lstHidden.clear();
		for (int i = 0; i < wndAtom.getChildCount(); i++) {
			View child = wndAtom.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.setVisibility(View.INVISIBLE);
				m_lstHidden.add(child);
			}
		}
		float fWaveHeight = ((TextWaveAnimationAttrib) getAnimationAttrib()).getWaveHeight() * GraphicLib.s_fScaleY;
		m_wndWave = new WaveView(wndAtom.getContext(), new SpannableStringBuilder(text), Math.max(nWidth, 1), fWaveHeight);
		atom.addView(m_wndWave);
	}

	@Override
	protected void applyTransformation(float fInterpolatedTime, Transformation t) {
		if (m_wndWave == null)
			return;
		m_wndWave.m_fProgress = fInterpolatedTime;
		m_wndWave.invalidate();
		if (fInterpolatedTime >= 1f)
			endWave();
	}

	@Override
	public void cancel() {
		removeWave();
		setPlaying(false);
		super.cancel();
	}

	private void removeWave() {
		if (m_wndWave != null && m_wndWave.getParent() instanceof ViewGroup)
			((ViewGroup) m_wndWave.getParent()).removeView(m_wndWave);
		m_wndWave = null;
		for (View child : m_lstHidden)
			child.setVisibility(View.VISIBLE);
		m_lstHidden.clear();
	}

	private void endWave() {
		removeWave();
		setPlaying(false);
		AnimationEnd();
		m_objAtom.invalidate();
	}

	/** Draws the laid-out text, each character lifted by the wave at the current progress. */
	private static class WaveView extends View {
		private final StaticLayout m_objLayout;
		private final float m_fWaveHeight;
		private final Rect m_rcChar = new Rect();
		float m_fProgress;

		WaveView(Context context, SpannableStringBuilder text, int nWidth, float fWaveHeight) {
			super(context);
			m_objLayout = new StaticLayout(text, new TextPaint(TextPaint.ANTI_ALIAS_FLAG), nWidth,
					Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
			m_fWaveHeight = fWaveHeight;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			CharSequence text = m_objLayout.getText();
			int nLength = text.length();
			// The crest moves from before the first character to past the last one.
			float fCrest = m_fProgress * (nLength + WAVE_SPAN) - WAVE_SPAN / 2;
			for (int i = 0; i < nLength; i++) {
				if (Character.isWhitespace(text.charAt(i)))
					continue;
				int nLine = m_objLayout.getLineForOffset(i);
				float fLeft = m_objLayout.getPrimaryHorizontal(i);
				float fRight = (i + 1 < m_objLayout.getLineEnd(nLine)) ? m_objLayout.getPrimaryHorizontal(i + 1) : m_objLayout.getLineRight(nLine);
				m_rcChar.set((int) Math.min(fLeft, fRight), m_objLayout.getLineTop(nLine),
						(int) Math.ceil(Math.max(fLeft, fRight)), m_objLayout.getLineBottom(nLine));
				float fDistance = Math.abs(i - fCrest);
				float fLift = fDistance < WAVE_SPAN / 2 ? (float) Math.cos(Math.PI * fDistance / WAVE_SPAN) * m_fWaveHeight : 0f;
				canvas.save();
				canvas.translate(0, -fLift);
				canvas.clipRect(m_rcChar);
				m_objLayout.draw(canvas);
				canvas.restore();
			}
		}
	}
}
