package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a given Typeface object (a font loaded from a file), keeping the bold
 * and italic that other spans ask for: a style the typeface lacks is faked.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
	private final Typeface m_objTypeface;

	public CustomTypefaceSpan(Typeface typeface) {
		m_objTypeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(Paint paint) {
		Typeface objOld = paint.getTypeface();
		int nOldStyle = objOld == null ? 0 : objOld.getStyle();
		int nFake = nOldStyle & ~m_objTypeface.getStyle();
		if ((nFake & Typeface.BOLD) != 0)
			paint.setFakeBoldText(true);
		if ((nFake & Typeface.ITALIC) != 0)
			paint.setTextSkewX(-0.25f);
		paint.setTypeface(m_objTypeface);
	}
}
