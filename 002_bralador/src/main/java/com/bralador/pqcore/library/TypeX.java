package com.bralador.pqcore.library;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Lenient conversions between the value types that reach atoms from the model, the database and
 * scripts. A value that cannot be converted gives 0 or "".
 */
public class TypeX
{
	/**
	 * Numbers are truncated, true is 1, and text is read as an integer or else as a decimal number
	 * ("12" gives 12, " 7.9 " gives 7, "abc" and "" give 0).
	 */
	public static int toInt(Object objValue)
	{
		if (objValue instanceof Number)
			return ((Number) objValue).intValue();
		if (objValue instanceof Boolean)
			return ((Boolean) objValue) ? 1 : 0;

		String strValue = toString(objValue).trim();
		try {
			return Integer.parseInt(strValue);
		} catch (NumberFormatException e) {
			return (int) toDouble(strValue);
		}
	}

	/**
	 * Text is read as a decimal number after the grouping commas are removed ("1,234.5" gives
	 * 1234.5); anything else that is not a number gives 0.
	 */
	public static double toDouble(Object objValue)
	{
		if (objValue instanceof Number)
			return ((Number) objValue).doubleValue();
		if (objValue instanceof Boolean)
			return ((Boolean) objValue) ? 1 : 0;

		String strValue = toString(objValue).trim().replace(",", "");
		try {
			return Double.parseDouble(strValue);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * null gives "", a byte array is read as UTF-8 text, and a whole decimal number loses its
	 * fraction (7.0 gives "7", 0.25 gives "0.25").
	 */
	public static String toString(Object objValue)
	{
		if (objValue == null)
			return "";
		if (objValue instanceof byte[])
			return new String((byte[]) objValue, StandardCharsets.UTF_8);
		if (objValue instanceof Double || objValue instanceof Float) {
			double dValue = ((Number) objValue).doubleValue();
			if (Double.isNaN(dValue) || Double.isInfinite(dValue))
				return String.valueOf(dValue);
			return BigDecimal.valueOf(dValue).stripTrailingZeros().toPlainString();
		}
		return objValue.toString();
	}
}
