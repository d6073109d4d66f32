package com.bralador.pqcore.library;

/**
 * String helpers.
 */
public class StringLib {
	// null or "".
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	// Drops the "@PATH:" prefix (any case) that marks a project-relative path in the model, and the
	// separators after it: "@PATH:\img\a.png" gives "img\a.png". Other strings come back as they are.
	public static String removePQPath(String str) {
		if (str == null || !str.regionMatches(true, 0, "@PATH:", 0, 6))
			return str;
		int nStart = 6;
		while (nStart < str.length() && (str.charAt(nStart) == '\\' || str.charAt(nStart) == '/'))
			nStart++;
		return str.substring(nStart);
	}

	// Model paths use '\' as the separator: "img\a.png" gives "img/a.png".
	public static String getPathString(String str) {
		if (str == null)
			return null;
		return str.replace('\\', '/');
	}

	// The font folder of a document is "font" beside the document file, returned with a trailing
	// '/' because font file names are appended to it: "/x/proj/main.lmd" gives "/x/proj/font/".
	public static String getFontPath(String strDocFilePath) {
		if (isEmpty(strDocFilePath))
			return "";
		String strPath = getPathString(strDocFilePath);
		int nIndex = strPath.lastIndexOf('/');
		return strPath.substring(0, nIndex + 1) + "font/";
	}

	// An optional '-' followed by one or more digits: "12" and "-3" are numbers, "", "1.5" and
	// "1a" are not.
	public static boolean isNumber(String str) {
		if (isEmpty(str))
			return false;
		int nStart = (str.charAt(0) == '-') ? 1 : 0;
		if (nStart == str.length())
			return false;
		for (int i = nStart; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	// Removes trailing white space only: "  T1  " gives "  T1". null stays null.
	public static String trimEnd(String str) {
		if (str == null)
			return null;
		int nEnd = str.length();
		while (nEnd > 0 && Character.isWhitespace(str.charAt(nEnd - 1)))
			nEnd--;
		return str.substring(0, nEnd);
	}
}
