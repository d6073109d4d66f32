package com.bralador.lib.rtfparserkit.parser.output;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The header of a parsed RTF text: its font table (\fonttbl, font number to name), its colour
 * table (\colortbl, index to ARGB), the default font (\deff) and the code page of its \'hh bytes
 * (\ansicpg).
 */
public class RtfHeaderInfo {
	private static final int COLOR_AUTO = 0xFF000000;

	private final HashMap<Integer, String> m_mapFontTable = new HashMap<Integer, String>();
	private final ArrayList<Integer> m_lstColorTable = new ArrayList<Integer>();
	private int m_nDefaultFont = 0;
	private int m_nCodePage = 1252;

	public HashMap<Integer, String> getFontTable() {
		return m_mapFontTable;
	}

	public void addFont(int nFont, String strName) {
		m_mapFontTable.put(nFont, strName);
	}

	/** The name of font number nFont, or null when the table has no such font. */
	public String getFontName(int nFont) {
		return m_mapFontTable.get(nFont);
	}

	/** Appends the next colour table entry; an empty entry (the "auto" colour) is black. */
	public void addColor(int nArgb) {
		m_lstColorTable.add(nArgb);
	}

	/** The colour of table index nIndex; index 0 and indexes past the table are black. */
	public int getColor(int nIndex) {
		if (nIndex <= 0 || nIndex >= m_lstColorTable.size())
			return COLOR_AUTO;
		return m_lstColorTable.get(nIndex);
	}

	public static int getAutoColor() {
		return COLOR_AUTO;
	}

	public int getDefaultFont() {
		return m_nDefaultFont;
	}

	public void setDefaultFont(int nFont) {
		m_nDefaultFont = nFont;
	}

	public int getCodePage() {
		return m_nCodePage;
	}

	public void setCodePage(int nCodePage) {
		m_nCodePage = nCodePage;
	}
}
