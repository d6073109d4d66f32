package com.bralador.lib.rtfparserkit.parser.controller;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout data of one line of rich text as its runs are added: the runs' texts and paints, the
 * summed width, the line and font heights, the font sizes and names met, and the largest paint.
 * For the masking animation the line's text can be cut into words.
 */
public class LineText {
	public enum Language { English, Korean, Mixed }

	private final ArrayList<TextPaint> m_lstPaints = new ArrayList<TextPaint>();
	private final ArrayList<String> m_lstTexts = new ArrayList<String>();
	private final ArrayList<Float> m_lstFontSizes = new ArrayList<Float>();
	private final ArrayList<String> m_lstFontNames = new ArrayList<String>();
	private ArrayList<String> m_lstWordTexts;
	private boolean m_bParagraph;
	private Language m_eLanguage = Language.English;
	private float m_fWidth;
	private float m_fHeight;
	private int m_nLineHeight;
	private float m_fFontSize;
	private float m_fLeftPadding;
	private String m_strMaxFontName;
	private TextPaint m_objLargestPaint;
	private int m_nColor;

	public void addPaint(TextPaint paint) {
		m_lstPaints.add(paint);
	}

	/** Adds a run's text; bParagraph tells that a paragraph break ends it. */
	public void addText(String strText, boolean bParagraph) {
		m_lstTexts.add(strText);
		m_bParagraph |= bParagraph;
	}

	public void setLanguage(Language eLanguage) {
		m_eLanguage = eLanguage;
	}


	public void addWidth(float fWidth) {
		m_fWidth += fWidth;
	}


	public void setHeight(float fHeight) {
		m_fHeight = fHeight;
	}


	/** The line height in tenths of the scale (9 = 0.9). */
	public void setLineHeight(int nLineHeight) {
		m_nLineHeight = nLineHeight;
	}


	public void setFontSize(float fFontSize) {
		m_fFontSize = fFontSize;
	}


	public void setLeftPadding(float fLeftPadding) {
		m_fLeftPadding = fLeftPadding;
	}

	public void addFontSize(float fFontSize) {
		m_lstFontSizes.add(fFontSize);
	}

	/** The largest font size added, 0 when none is. */
	public float getMaxFontSize() {
		float fMax = 0;
		for (float fSize : m_lstFontSizes)
			fMax = Math.max(fMax, fSize);
		return fMax;
	}

	public void addFontName(String strFontName) {
		m_lstFontNames.add(strFontName);
	}

	public void setMaxFontName(String strFontName) {
		m_strMaxFontName = strFontName;
	}

	/** True when fTextSize is at least the text size of the largest paint so far (or there is none). */
	public boolean isMaxFontSize(float fTextSize) {
		return m_objLargestPaint == null || fTextSize >= m_objLargestPaint.getTextSize();
	}

	public void setLargestPaint(TextPaint paint) {
		m_objLargestPaint = paint;
	}


	public void setColor(int nColor) {
		m_nColor = nColor;
	}

	/** The line's words, each with the spaces after it; null until createMaskingWordList. */
	public List<String> getWordTexts() {
		return m_lstWordTexts;
	}

	/** Cuts the line's text into words, each keeping the white space that follows it. */
	public void createMaskingWordList() {
		m_lstWordTexts = new ArrayList<String>();
		StringBuilder sbText = new StringBuilder();
		for (String strText : m_lstTexts)
			sbText.append(strText);
		int nStart = 0;
		for (int i = 1; i <= sbText.length(); i++) {
			boolean bEnd = i == sbText.length()
					|| (Character.isWhitespace(sbText.charAt(i - 1)) && !Character.isWhitespace(sbText.charAt(i)));
			if (bEnd) {
				m_lstWordTexts.add(sbText.substring(nStart, i));
				nStart = i;
			}
		}
	}
}
