package com.bralador.pqcore.library;

/**
 * Display formats of the model. A format is either a number format, digit places '#' and '0' with
 * ',' grouping and a '.' fraction between optional literal text ("#,##0.00", "$ #,##0",
 * "#,##0 won"), or a mask in which every character other than a place ('#', '0', '9', '@') is a
 * literal that display inserts ("###-####-####", "yyyy-MM-dd").
 */
public class ExpressionFormatter
{
	private static final String	s_strNumberChars	= "#0,.";
	private static final String	s_strMaskPlaces		= "#09@";

	/**
	 * Turns a displayed value back into the raw value by removing what the format added.
	 * Number formats: "1,234.50" with "#,##0.00" gives "1234.50", "$ 1,200" with "$ #,##0" gives
	 * "1200". Masks: "010-1234-5678" with "###-####-####" gives "01012345678", and
	 * "2024-01-05" with "yyyy-MM-dd" gives "20240105" (a literal is dropped only where the value
	 * has that same character). Value characters past the end of a mask are kept.
	 */
	public static String reverseUserDisplay(String strFormat, String strDisplay)
	{
		if (StringLib.isEmpty(strFormat) || StringLib.isEmpty(strDisplay))
			return strDisplay;

		int nStart = 0;
		int nEnd = strFormat.length();
		while (nStart < nEnd && s_strNumberChars.indexOf(strFormat.charAt(nStart)) < 0)
			nStart++;
		while (nEnd > nStart && s_strNumberChars.indexOf(strFormat.charAt(nEnd - 1)) < 0)
			nEnd--;
		String strCore = strFormat.substring(nStart, nEnd);
		boolean bNumber = strCore.length() > 0 && (strCore.indexOf('#') >= 0 || strCore.indexOf('0') >= 0);
		for (int i = 0; bNumber && i < strCore.length(); i++) {
			if (s_strNumberChars.indexOf(strCore.charAt(i)) < 0)
				bNumber = false;
		}

		if (bNumber)
			return reverseNumber(strFormat.substring(0, nStart).trim(), strFormat.substring(nEnd).trim(), strDisplay);
		return reverseMask(strFormat, strDisplay);
	}

	private static String reverseNumber(String strPrefix, String strSuffix, String strDisplay)
	{
		String strValue = strDisplay.trim();
		boolean bMinus = strValue.startsWith("-");
		if (bMinus)
			strValue = strValue.substring(1).trim();
		if (strPrefix.length() > 0 && strValue.startsWith(strPrefix))
			strValue = strValue.substring(strPrefix.length()).trim();
		if (strSuffix.length() > 0 && strValue.endsWith(strSuffix))
			strValue = strValue.substring(0, strValue.length() - strSuffix.length()).trim();
		strValue = strValue.replace(",", "");
		return bMinus ? "-" + strValue : strValue;
	}

	private static String reverseMask(String strFormat, String strDisplay)
	{
		StringBuilder sbValue = new StringBuilder();
		int nFormat = 0;
		int nDisplay = 0;
		while (nDisplay < strDisplay.length()) {
			char ch = strDisplay.charAt(nDisplay);
			if (nFormat < strFormat.length()) {
				char chFormat = strFormat.charAt(nFormat);
				nFormat++;
				if (s_strMaskPlaces.indexOf(chFormat) < 0 && ch == chFormat) {
					nDisplay++;
					continue;
				}
			}
			sbValue.append(ch);
			nDisplay++;
		}
		return sbValue.toString();
	}
}
