package com.bralador.lib.rtfparserkit.parser;

import java.util.HashMap;

/**
 * A font named in the font table of a parsed RTF text (its name and \fcharset), kept by name. The
 * font scale is the factor the font's sizes are drawn at. RTF gives sizes per run and carries no
 * size correction of a font, so every entry draws at its size (scale 1).
 */
public class RtfFont {
	private static final HashMap<String, RtfFont> s_mapFonts = new HashMap<String, RtfFont>();

	private final String m_strName;
	private final int m_nCharset;

	private RtfFont(String strName, int nCharset) {
		m_strName = strName;
		m_nCharset = nCharset;
	}

	/** Records a font table entry; a later entry of the same name replaces the earlier one. */
	public static void register(String strName, int nCharset) {
		synchronized (s_mapFonts) {
			s_mapFonts.put(strName, new RtfFont(strName, nCharset));
		}
	}

	/** The entry of a font table read so far under that name, or null. */
	public static RtfFont getInstance(String strName) {
		synchronized (s_mapFonts) {
			return s_mapFonts.get(strName);
		}
	}

	public float getFontScale() {
		return 1.0f;
	}
}
