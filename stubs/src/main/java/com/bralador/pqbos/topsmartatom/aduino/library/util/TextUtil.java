// Stands in for the text helpers of the USB-serial driver library (com.bralador.pqbos.topsmartatom.aduino.library),
// outside code that cannot be had here.
package com.bralador.pqbos.topsmartatom.aduino.library.util;

import android.text.SpannableStringBuilder;

import java.io.ByteArrayOutputStream;

/** Hex text and control characters of serial data. */
public class TextUtil {

	/** The bytes of hex text: pairs of hex digits; other characters (spaces) are skipped. */
	public static byte[] fromHexString(CharSequence s) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int nHigh = -1;
		for (int i = 0; i < s.length(); i++) {
			int nDigit = Character.digit(s.charAt(i), 16);
			if (nDigit < 0)
				continue;
			if (nHigh < 0) {
				nHigh = nDigit;
			} else {
				buf.write((nHigh << 4) | nDigit);
				nHigh = -1;
			}
		}
		return buf.toByteArray();
	}

	/** The bytes as upper-case hex pairs separated by spaces. */
	public static String toHexString(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(String.format("%02X", buf[i] & 0xFF));
		}
		return sb.toString();
	}

	/** The text with each control character shown as a caret and its letter (^M); line feeds stay when keepNewline. */
	public static CharSequence toCaretString(CharSequence s, boolean keepNewline) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 32 && !(keepNewline && c == '\n'))
				sb.append('^').append((char) (c + 64));
			else
				sb.append(c);
		}
		return sb;
	}
}
