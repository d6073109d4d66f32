package com.bralador.lib.rtfparserkit.parser.output;

import android.graphics.Paint;

import java.util.HashMap;

/**
 * One node of a parsed RTF text: a group ({...}) or a run of text inside a group.
 *
 * A group node holds its child nodes keyed 0..n-1 in document order: its nested groups and its
 * runs, which lie one level deeper than the group. A run holds text with the character and
 * paragraph formatting in force where it starts, and whether a line break (\par or \line) ends it.
 *
 * A formatting attribute that a node never had set is taken from its parent by
 * setUnChangedAttribute; one set nowhere has the RTF default (default font, \fs24, not bold,
 * colour "auto" (black), left aligned, no line spacing).
 */
public class RtfParseMap {
	private static final int DEFAULT_FONT_SIZE = 24;

	private int m_nGroupDepth;
	private RtfHeaderInfo m_objHeaderInfo;
	private HashMap<Integer, RtfParseMap> m_mapContentsGroup;
	private boolean m_bOptional;
	private StringBuilder m_sbContentText;
	private boolean m_bNextLine;
	private boolean m_bParagraph;

	private Integer m_nFont;
	private Integer m_nFontSize;
	private Integer m_nColor;
	private Integer m_nLineSpace;
	private Boolean m_bBold;
	private Boolean m_bItalic;
	private Boolean m_bUnderLine;
	private Boolean m_bStrikeThrough;
	private Paint.Align m_objAlign;

	public RtfParseMap() {
	}

	public RtfParseMap(int nGroupDepth, RtfHeaderInfo objHeaderInfo) {
		m_nGroupDepth = nGroupDepth;
		m_objHeaderInfo = objHeaderInfo;
	}

	public int getGroupDepth() {
		return m_nGroupDepth;
	}

	public boolean hasContentsGroup() {
		return m_mapContentsGroup != null && m_mapContentsGroup.size() > 0;
	}

	public HashMap<Integer, RtfParseMap> getContentsGroup() {
		return m_mapContentsGroup;
	}

	public void addContentsGroup(RtfParseMap objChild) {
		if (m_mapContentsGroup == null)
			m_mapContentsGroup = new HashMap<Integer, RtfParseMap>();
		m_mapContentsGroup.put(m_mapContentsGroup.size(), objChild);
	}

	/** A destination whose text is not shown (\* groups, \info, \stylesheet, \pict, ...). */
	public boolean isOptional() {
		return m_bOptional;
	}

	public void setOptional(boolean bOptional) {
		m_bOptional = bOptional;
	}

	public boolean hasContentText() {
		return m_sbContentText != null && m_sbContentText.length() > 0;
	}

	public String getContentText() {
		return m_sbContentText == null ? "" : m_sbContentText.toString();
	}

	public void appendContentText(String strText) {
		if (m_sbContentText == null)
			m_sbContentText = new StringBuilder();
		m_sbContentText.append(strText);
	}

	/** True when a line break ends this run. */
	public boolean isNextLine() {
		return m_bNextLine;
	}

	/** True when the line break that ends this run ends a paragraph (\par, not \line). */
	public boolean isParagraph() {
		return m_bParagraph;
	}

	public void setNextLine(boolean bParagraph) {
		m_bNextLine = true;
		m_bParagraph = bParagraph;
	}

	/**
	 * Applies a character or paragraph formatting control word. Returns false for a word that is
	 * not one.
	 */
	public boolean applyControlWord(String strWord, int nParam, boolean bHasParam) {
		boolean bOn = !bHasParam || nParam != 0;
		switch (strWord) {
		case "plain":
			m_nFont = m_objHeaderInfo == null ? 0 : m_objHeaderInfo.getDefaultFont();
			m_nFontSize = DEFAULT_FONT_SIZE;
			m_nColor = 0;
			m_bBold = m_bItalic = m_bUnderLine = m_bStrikeThrough = false;
			return true;
		case "pard":
			m_objAlign = Paint.Align.LEFT;
			m_nLineSpace = 0;
			return true;
		case "f":		m_nFont = nParam; return true;
		case "fs":		m_nFontSize = bHasParam ? nParam : DEFAULT_FONT_SIZE; return true;
		case "cf":		m_nColor = nParam; return true;
		case "b":		m_bBold = bOn; return true;
		case "i":		m_bItalic = bOn; return true;
		case "ul":		m_bUnderLine = bOn; return true;
		case "ulnone":	m_bUnderLine = false; return true;
		case "strike":	m_bStrikeThrough = bOn; return true;
		case "ql":
		case "qj":		m_objAlign = Paint.Align.LEFT; return true;
		case "qc":		m_objAlign = Paint.Align.CENTER; return true;
		case "qr":		m_objAlign = Paint.Align.RIGHT; return true;
		case "sl":		m_nLineSpace = Math.abs(nParam); return true;
		default:		return false;
		}
	}

	/** Takes from the parent every formatting attribute this node has not had set. */
	public void setUnChangedAttribute(RtfParseMap objParent) {
		if (m_objHeaderInfo == null)	m_objHeaderInfo = objParent.m_objHeaderInfo;
		if (m_nFont == null)			m_nFont = objParent.m_nFont;
		if (m_nFontSize == null)		m_nFontSize = objParent.m_nFontSize;
		if (m_nColor == null)			m_nColor = objParent.m_nColor;
		if (m_nLineSpace == null)		m_nLineSpace = objParent.m_nLineSpace;
		if (m_bBold == null)			m_bBold = objParent.m_bBold;
		if (m_bItalic == null)			m_bItalic = objParent.m_bItalic;
		if (m_bUnderLine == null)		m_bUnderLine = objParent.m_bUnderLine;
		if (m_bStrikeThrough == null)	m_bStrikeThrough = objParent.m_bStrikeThrough;
		if (m_objAlign == null)			m_objAlign = objParent.m_objAlign;
	}

	/** The font's name from the font table, or null when the table does not name it. */
	public String getFont() {
		if (m_objHeaderInfo == null)
			return null;
		return m_objHeaderInfo.getFontName(m_nFont == null ? m_objHeaderInfo.getDefaultFont() : m_nFont);
	}

	/** The size in half points (\fs24 is 12 pt). */
	public int getFontSize() {
		return m_nFontSize == null ? DEFAULT_FONT_SIZE : m_nFontSize;
	}

	/** ARGB colour of the text. */
	public int getColor() {
		int nIndex = m_nColor == null ? 0 : m_nColor;
		return m_objHeaderInfo == null ? RtfHeaderInfo.getAutoColor() : m_objHeaderInfo.getColor(nIndex);
	}

	/** Line spacing in twips (\sl), 0 when the paragraph has none. */
	public int getLineSpace() {
		return m_nLineSpace == null ? 0 : m_nLineSpace;
	}

	public boolean isBold() {
		return m_bBold != null && m_bBold;
	}

	public boolean isItalic() {
		return m_bItalic != null && m_bItalic;
	}

	public boolean isUnderLine() {
		return m_bUnderLine != null && m_bUnderLine;
	}

	public boolean isStrikeThrough() {
		return m_bStrikeThrough != null && m_bStrikeThrough;
	}

	/** LEFT for \ql and \qj, CENTER for \qc, RIGHT for \qr. */
	public Paint.Align getAlign() {
		return m_objAlign == null ? Paint.Align.LEFT : m_objAlign;
	}
}
