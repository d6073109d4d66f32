/*
 * Turns an RTF character stream into controller calls and header entries in a single pass. parse
 * reads characters through next, which first returns any character that readControl pushed back.
 * Braces push and pop the group stack, backslashes go to readControl and readSymbol, and other
 * characters go to addChar. Decoded text builds up in m_sbText, and flushText hands it on at each
 * brace, at each control word that is not a special character, and at the end. Each group inherits
 * its parent's destination kind; a fonttbl, colortbl or \* word can change that kind, and only
 * groups of kind BODY are reported to the controller.
 */
package com.bralador.lib.rtfparserkit.parser.standard;

import com.bralador.lib.rtfparserkit.parser.RtfFont;
import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads RTF text: groups, control words (letters, an optional signed number, one optional space),
 * control symbols, \'hh bytes in the header's code page, Unicode characters (the u word) and plain text.
 *
 * The font table and colour table go into the header info; everything else goes to the controller,
 * which builds the node tree that parse returns.
 */
public class RtfParser {
	private static final int BODY = 0;
	private static final int FONT_TABLE = 1;
	private static final int COLOR_TABLE = 2;
	private static final int SKIP = 3;

	private RtfHeaderInfo m_objHeaderInfo;
	private RtfController m_objController;
	private RtfStreamSource m_objSource;
	/**
	 * The value -2 means nothing is pushed back; -1 cannot serve here because it is the
	 * end-of-stream value and may itself be pushed back.
	 */
	private int m_nPushBack = -2;

	/** Per open group: its destination kind, whether the controller saw its start, and the Unicode skip count before it. */
	private final ArrayList<int[]> m_lstGroups = new ArrayList<int[]>();
	private final ByteArrayOutputStream m_objBytes = new ByteArrayOutputStream();
	private final StringBuilder m_sbText = new StringBuilder();
	private int m_nUnicodeSkip = 1;
	private int m_nSkipCount = 0;

	/**
	 * The font or colour entry being read; these values carry over between flushes until a ';'
	 * ends the entry.
	 */
	private int m_nFontNumber, m_nFontCharset;
	private int m_nRed, m_nGreen, m_nBlue;
	private boolean m_bColorSet;

	/** The header of the text parsed last. */
	public RtfHeaderInfo getRtfHeaderInfo() {
		return m_objHeaderInfo;
	}

	public RtfParseMap parse(RtfStreamSource objSource, RtfController objController) throws IOException {
		m_objHeaderInfo = new RtfHeaderInfo();
		m_objController = objController;
		m_objController.setHeaderInfo(m_objHeaderInfo);
		m_objSource = objSource;
		m_lstGroups.clear();
		m_nUnicodeSkip = 1;
		m_nSkipCount = 0;
		m_sbFontName.setLength(0);

		int ch;
		while ((ch = next()) != -1) {
			if (ch == '{') {
				// Text before the brace belongs to the enclosing group's destination, so it is
				// handed on first.
				flushText();
				int nKind = getKind();
				boolean bForward = nKind == BODY;
				if (bForward)
					m_objController.processGroupStart();
				// Whether the start was forwarded is recorded here, so the closing brace reports
				// an end only for a reported start, even if the group's kind changes in between.
				m_lstGroups.add(new int[] { nKind, bForward ? 1 : 0, m_nUnicodeSkip });
			} else if (ch == '}') {
				flushText();
				// An unmatched '}' is ignored.
				if (!m_lstGroups.isEmpty()) {
					int[] arGroup = m_lstGroups.remove(m_lstGroups.size() - 1);
					m_nUnicodeSkip = arGroup[2];
					if (arGroup[1] == 1)
						m_objController.processGroupEnd();
				}
			} else if (ch == '\\') {
				readControl();
			} else if (ch != '\r' && ch != '\n') {
				// Raw line breaks are not text; an escaped line break becomes par in readSymbol.
				addChar((char) ch);
			}
		}
		flushText();
		return m_objController.getParseMap();
	}

	private int next() throws IOException {
		if (m_nPushBack != -2) {
			int ch = m_nPushBack;
			m_nPushBack = -2;
			return ch;
		}
		return m_objSource.read();
	}

	private int getKind() {
		return m_lstGroups.isEmpty() ? BODY : m_lstGroups.get(m_lstGroups.size() - 1)[0];
	}

	private void readControl() throws IOException {
		int ch = next();
		if (ch == -1)
			return;
		if (!Character.isLetter(ch)) {
			readSymbol(ch);
			return;
		}
		StringBuilder sbWord = new StringBuilder();
		while (ch != -1 && Character.isLetter(ch)) {
			sbWord.append((char) ch);
			ch = next();
		}
		boolean bHasParam = false;
		boolean bNegative = false;
		int nParam = 0;
		// A '-' with no digits after it leaves the word with no parameter and a value of 0.
		if (ch == '-') {
			bNegative = true;
			ch = next();
		}
		while (ch != -1 && Character.isDigit(ch)) {
			bHasParam = true;
			nParam = nParam * 10 + (ch - '0');
			ch = next();
		}
		if (bNegative)
			nParam = -nParam;
		// One space ends the word; anything else belongs to what follows.
		if (ch != ' ')
			m_nPushBack = ch;
		// For example, "\fs24 Hello" gives fs with 24 and consumes the space, while "\b\i" pushes
		// back '\' so the next loop turn reads \i.
		processWord(sbWord.toString(), nParam, bHasParam);
	}

	private void readSymbol(int ch) throws IOException {
		switch (ch) {
		case '\\':
		case '{':
		case '}':
			addChar((char) ch);
			break;
		case '~':
			addChar('\u00A0');
			break;
		case '_':
			addChar('-');
			break;
		case '\'':
			// If next returns -1 or a non-hex character, Character.digit gives -1 and the escape
			// is dropped, though both characters are still consumed.
			int nHigh = Character.digit(next(), 16);
			int nLow = Character.digit(next(), 16);
			if (nHigh >= 0 && nLow >= 0)
				addByte((nHigh << 4) | nLow);
			break;
		case '\r':
		case '\n':
			processWord("par", 0, false);
			break;
		case '*':
			processWord("*", 0, false);
			break;
		default:
			// "\-" (optional hyphen) and unknown symbols show nothing.
			break;
		}
	}

	private void processWord(String strWord, int nParam, boolean bHasParam) {
		switch (strWord) {
		case "tab":			addChar('\t'); return;
		case "emdash":		addChar('\u2014'); return;
		case "endash":		addChar('\u2013'); return;
		case "bullet":		addChar('\u2022'); return;
		case "lquote":		addChar('\u2018'); return;
		case "rquote":		addChar('\u2019'); return;
		case "ldblquote":	addChar('\u201C'); return;
		case "rdblquote":	addChar('\u201D'); return;
		case "u":
			addChar((char) (nParam < 0 ? nParam + 65536 : nParam));
			m_nSkipCount = m_nUnicodeSkip;
			return;
		case "uc":			m_nUnicodeSkip = nParam; return;
		case "ansicpg":		m_objHeaderInfo.setCodePage(nParam); return;
		case "deff":		m_objHeaderInfo.setDefaultFont(nParam); return;
		default:
			break;
		}
		// Text before this word goes with the state before it; for example, a colour's ';' is
		// counted before the next \red changes the component values.
		flushText();
		int nKind = getKind();
		if (m_lstGroups.isEmpty())
			return;
		int[] arGroup = m_lstGroups.get(m_lstGroups.size() - 1);
		if (strWord.equals("fonttbl") || strWord.equals("colortbl")) {
			// Only the current group switches kind; groups opened inside it inherit the new kind
			// at '{'.
			arGroup[0] = strWord.equals("fonttbl") ? FONT_TABLE : COLOR_TABLE;
			m_bColorSet = false;
			// A group the controller has seen is marked so that its (empty) node is skipped.
			if (arGroup[1] == 1)
				m_objController.processCommand("*", 0, false);
		} else if (nKind == BODY) {
			m_objController.processCommand(strWord, nParam, bHasParam);
		} else if (strWord.equals("*")) {
			// A \* group inside a table is dropped, because flushText passes SKIP text nowhere and
			// its subgroups inherit SKIP.
			arGroup[0] = SKIP;
		} else if (nKind == FONT_TABLE) {
			if (strWord.equals("f")) {
				m_nFontNumber = nParam;
				m_nFontCharset = 0;
			} else if (strWord.equals("fcharset")) {
				m_nFontCharset = nParam;
			}
		} else if (nKind == COLOR_TABLE) {
			if (strWord.equals("red"))			m_nRed = nParam;
			else if (strWord.equals("green"))	m_nGreen = nParam;
			else if (strWord.equals("blue"))	m_nBlue = nParam;
			else return;
			m_bColorSet = true;
		}
	}

	private void addChar(char ch) {
		// Pending bytes are decoded first so they stay ahead of this character in the text.
		flushBytes();
		// Each dropped fallback uses up one count, whether it arrives as a character or as a byte.
		if (m_nSkipCount > 0) {
			m_nSkipCount--;
			return;
		}
		m_sbText.append(ch);
	}

	private void addByte(int nByte) {
		if (m_nSkipCount > 0) {
			m_nSkipCount--;
			return;
		}
		m_objBytes.write(nByte);
	}

	/** Decodes the pending \'hh bytes in the header's code page. */
	private void flushBytes() {
		if (m_objBytes.size() == 0)
			return;
		m_sbText.append(new String(m_objBytes.toByteArray(), getCharset(m_objHeaderInfo.getCodePage())));
		m_objBytes.reset();
	}

	private static Charset getCharset(int nCodePage) {
		// Java names a code page in several ways, and Charset.forName throws an unchecked
		// exception for an unknown or illegal name, so each form is tried in turn; for example,
		// 1252 resolves as windows-1252.
		for (String strName : new String[] { "windows-" + nCodePage, "x-windows-" + nCodePage, "MS" + nCodePage, "cp" + nCodePage }) {
			try {
				return Charset.forName(strName);
			} catch (RuntimeException e) {
				// not known under this name
			}
		}
		return Charset.forName("ISO-8859-1");
	}

	/** Hands the collected text to the header tables or the controller. */
	private void flushText() {
		flushBytes();
		if (m_sbText.length() == 0)
			return;
		String strText = m_sbText.toString();
		m_sbText.setLength(0);
		switch (getKind()) {
		case BODY:
			m_objController.processText(strText);
			break;
		case FONT_TABLE:
			readFontTableText(strText);
			break;
		case COLOR_TABLE:
			for (int i = 0; i < strText.length(); i++) {
				if (strText.charAt(i) == ';') {
					// A ';' after \red255\green0\blue0 adds 0xFFFF0000, and a ';' with no
					// component words since the previous entry adds the auto colour.
					m_objHeaderInfo.addColor(m_bColorSet ? (0xFF000000 | (m_nRed << 16) | (m_nGreen << 8) | m_nBlue) : RtfHeaderInfo.getAutoColor());
					m_nRed = m_nGreen = m_nBlue = 0;
					m_bColorSet = false;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This builder persists across calls because a font name can reach flushText in several
	 * pieces, split by control words, until its ';' arrives.
	 */
	private final StringBuilder m_sbFontName = new StringBuilder();

	/** A font's name runs up to ';'. */
	private void readFontTableText(String strText) {
		for (int i = 0; i < strText.length(); i++) {
			char ch = strText.charAt(i);
			if (ch == ';') {
				String strName = m_sbFontName.toString().trim();
				m_objHeaderInfo.addFont(m_nFontNumber, strName);
				// The name is registered together with the \fcharset seen since the last \f, which
				// is 0 when the entry had none.
				RtfFont.register(strName, m_nFontCharset);
				m_sbFontName.setLength(0);
			} else {
				m_sbFontName.append(ch);
			}
		}
	}
}
