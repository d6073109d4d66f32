package com.bralador.pqbos.sql;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the model's SQL into SQL a database runs: ODBC escapes and server functions into SQLite
 * for the local databases, and the "#VarName" slots into the values of the atoms.
 * Text in single quotes is data: only the "#VarName" slots are replaced inside it.
 */
public class SqlQueryLib {
	private static final String NOW = "datetime('now','localtime')";

	private static final Pattern ESCAPE = Pattern.compile("\\{\\s*(fn|d|t|ts|oj)\\s", Pattern.CASE_INSENSITIVE);

	/** SQL written with ODBC escapes ({fn ...}, {d '...'}, {t ...}, {ts ...}, {oj ...}). */
	public static boolean isCommonSQL(String strSQL) {
		return strSQL != null && ESCAPE.matcher(strSQL).find();
	}

	/**
	 * The ODBC escapes of the SQL in the dialect of database nDBIndex. A server's driver resolves
	 * them itself, so only a local (SQLite) database gets them rewritten.
	 */
	public static String getDBMSQuery(String strSQL, SQLModel objModel, int nDBIndex) {
		if (strSQL == null || !objModel.isLocalDB(nDBIndex))
			return strSQL;
		return convertEscapes(strSQL);
	}

	private static String convertEscapes(String strSQL) {
		StringBuilder objOut = new StringBuilder();
		int nPos = 0;
		int nLength = strSQL.length();
		while (nPos < nLength) {
			char c = strSQL.charAt(nPos);
			if (c == '\'') {
				int nEnd = endOfLiteral(strSQL, nPos);
				objOut.append(strSQL, nPos, nEnd);
				nPos = nEnd;
				continue;
			}
			if (c == '{') {
				Matcher objMatcher = ESCAPE.matcher(strSQL);
				int nClose = matchingBrace(strSQL, nPos);
				if (nClose > 0 && objMatcher.find(nPos) && objMatcher.start() == nPos) {
					String strKind = objMatcher.group(1).toLowerCase(Locale.US);
					String strBody = convertEscapes(strSQL.substring(objMatcher.end(), nClose).trim());
					objOut.append("fn".equals(strKind) ? convertFunction(strBody) : strBody);
					nPos = nClose + 1;
					continue;
				}
			}
			objOut.append(c);
			nPos++;
		}
		return objOut.toString();
	}

	/** An ODBC scalar function "NAME(args)" in SQLite. */
	private static String convertFunction(String strCall) {
		int nOpen = strCall.indexOf('(');
		if (nOpen < 0 || !strCall.endsWith(")"))
			return strCall;
		String strName = strCall.substring(0, nOpen).trim().toUpperCase(Locale.US);
		String strArgs = strCall.substring(nOpen + 1, strCall.length() - 1);

		if ("CONCAT".equals(strName)) {
			ArrayList<String> alArgs = splitArguments(strArgs);
			StringBuilder objOut = new StringBuilder("(");
			for (int i = 0; i < alArgs.size(); i++) {
				if (i > 0)
					objOut.append(" || ");
				objOut.append(alArgs.get(i).trim());
			}
			return objOut.append(')').toString();
		}
		if ("NOW".equals(strName) || "CURRENT_TIMESTAMP".equals(strName))
			return NOW;
		if ("CURDATE".equals(strName) || "CURRENT_DATE".equals(strName))
			return "date('now','localtime')";
		if ("CURTIME".equals(strName) || "CURRENT_TIME".equals(strName))
			return "time('now','localtime')";
		if ("UCASE".equals(strName))
			return "UPPER(" + strArgs + ")";
		if ("LCASE".equals(strName))
			return "LOWER(" + strArgs + ")";
		if ("SUBSTRING".equals(strName))
			return "SUBSTR(" + strArgs + ")";
		if ("LEFT".equals(strName)) {
			ArrayList<String> alArgs = splitArguments(strArgs);
			if (alArgs.size() == 2)
				return "SUBSTR(" + alArgs.get(0).trim() + ", 1, " + alArgs.get(1).trim() + ")";
		}
		return strName + "(" + strArgs + ")";
	}

	/** The arguments of a call, split at the commas outside parentheses and quotes. */
	private static ArrayList<String> splitArguments(String strArgs) {
		ArrayList<String> alArgs = new ArrayList<String>();
		int nDepth = 0;
		int nStart = 0;
		for (int i = 0; i < strArgs.length(); i++) {
			char c = strArgs.charAt(i);
			if (c == '\'') {
				i = endOfLiteral(strArgs, i) - 1;
			} else if (c == '(') {
				nDepth++;
			} else if (c == ')') {
				nDepth--;
			} else if (c == ',' && nDepth == 0) {
				alArgs.add(strArgs.substring(nStart, i));
				nStart = i + 1;
			}
		}
		alArgs.add(strArgs.substring(nStart));
		return alArgs;
	}

	/** The index after the literal that starts at nStart ('' inside it is a quote). */
	private static int endOfLiteral(String strSQL, int nStart) {
		int i = nStart + 1;
		while (i < strSQL.length()) {
			if (strSQL.charAt(i) == '\'') {
				if (i + 1 < strSQL.length() && strSQL.charAt(i + 1) == '\'') {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return strSQL.length();
	}

	/** The index of the brace closing the one at nOpen, -1 when there is none. */
	private static int matchingBrace(String strSQL, int nOpen) {
		int nDepth = 0;
		for (int i = nOpen; i < strSQL.length(); i++) {
			char c = strSQL.charAt(i);
			if (c == '\'') {
				i = endOfLiteral(strSQL, i) - 1;
			} else if (c == '{') {
				nDepth++;
			} else if (c == '}') {
				nDepth--;
				if (nDepth == 0)
					return i;
			}
		}
		return -1;
	}

	private interface SegmentConverter {
		String convert(String strSegment);
	}

	/** Applies the converter to the text outside the quoted literals. */
	private static String convertOutsideLiterals(String strSQL, SegmentConverter objConverter) {
		StringBuilder objOut = new StringBuilder();
		int nPos = 0;
		while (nPos < strSQL.length()) {
			int nQuote = strSQL.indexOf('\'', nPos);
			if (nQuote < 0) {
				objOut.append(objConverter.convert(strSQL.substring(nPos)));
				break;
			}
			objOut.append(objConverter.convert(strSQL.substring(nPos, nQuote)));
			int nEnd = endOfLiteral(strSQL, nQuote);
			objOut.append(strSQL, nQuote, nEnd);
			nPos = nEnd;
		}
		return objOut.toString();
	}

	private static final Pattern[] SERVER_FUNCTIONS = {
			Pattern.compile("\\b(?:ISNULL|NVL)\\s*\\(", Pattern.CASE_INSENSITIVE),
			Pattern.compile("\\bLEN\\s*\\(", Pattern.CASE_INSENSITIVE),
			Pattern.compile("\\bSUBSTRING\\s*\\(", Pattern.CASE_INSENSITIVE),
			Pattern.compile("\\bGETDATE\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE),
			Pattern.compile("\\bSYSDATE\\b", Pattern.CASE_INSENSITIVE) };
	private static final String[] SQLITE_FUNCTIONS = { "IFNULL(", "LENGTH(", "SUBSTR(", NOW, NOW };

	/**
	 * The server functions of the SQL in SQLite: ISNULL and NVL as IFNULL, LEN as LENGTH,
	 * SUBSTRING as SUBSTR, GETDATE() and SYSDATE as the local date and time.
	 */
	public static String convertSqliteCustomQuery(String strSQL) {
		if (strSQL == null)
			return null;
		return convertOutsideLiterals(strSQL, new SegmentConverter() {
			@Override
			public String convert(String strSegment) {
				for (int i = 0; i < SERVER_FUNCTIONS.length; i++)
					strSegment = SERVER_FUNCTIONS[i].matcher(strSegment).replaceAll(Matcher.quoteReplacement(SQLITE_FUNCTIONS[i]));
				return strSegment;
			}
		});
	}

	private static final String CHARACTER_TYPE = "__IS_CHARACTER_TYPE";

	/**
	 * Puts the value of each atom named by a "#VarName" slot into the SQL, with its quotes
	 * doubled; a slot that names no atom stays. "#VarName__IS_CHARACTER_TYPE" (a text value whose
	 * quotes the save code took off) gets the value in quotes. In an INSERT (bInsert) an empty
	 * value outside quotes is written as NULL.
	 */
	public static String replaceAtomVarName(String strSQL, LightJDoc objDoc, boolean bInsert) {
		if (strSQL == null || objDoc == null || strSQL.indexOf('#') < 0)
			return strSQL;

		StringBuilder objOut = new StringBuilder();
		int nLength = strSQL.length();
		int nPos = 0;
		while (nPos < nLength) {
			char c = strSQL.charAt(nPos);
			int nEnd = nPos + 1;
			while (c == '#' && nEnd < nLength && isNameChar(strSQL.charAt(nEnd)))
				nEnd++;
			if (nEnd - nPos < 2) {
				objOut.append(c);
				nPos++;
				continue;
			}

			String strToken = strSQL.substring(nPos + 1, nEnd);
			boolean bCharacter = strToken.endsWith(CHARACTER_TYPE);
			if (bCharacter)
				strToken = strToken.substring(0, strToken.length() - CHARACTER_TYPE.length());

			// The longest name the token starts with that names an atom.
			Atom objAtom = null;
			int nNameLength = strToken.length();
			for (; nNameLength > 0 && objAtom == null; nNameLength--)
				objAtom = objDoc.getAtomByVarName(strToken.substring(0, nNameLength));
			if (objAtom == null) {
				objOut.append(strSQL, nPos, nEnd);
				nPos = nEnd;
				continue;
			}
			nNameLength++;

			String strValue = objAtom.getValue();
			if (strValue == null)
				strValue = "";
			strValue = strValue.replace("'", "''");

			boolean bQuoted = nPos > 0 && strSQL.charAt(nPos - 1) == '\'';
			if (bCharacter && nNameLength == strToken.length())
				objOut.append('\'').append(strValue).append('\'');
			else if (bInsert && !bQuoted && strValue.length() == 0)
				objOut.append("NULL");
			else
				objOut.append(strValue);

			nPos = (bCharacter && nNameLength == strToken.length()) ? nEnd : nPos + 1 + nNameLength;
		}
		return objOut.toString();
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private static final Pattern EMPTY_SLOT = Pattern.compile("([,=])(\\s*)(?=[,)]|\\s+WHERE\\b)|(\\()(\\s*)(?=,)", Pattern.CASE_INSENSITIVE);

	/** The slots left empty by the substitution, as in "VALUES (1, , 2)" or "SET A= WHERE", as NULL. */
	public static String getConvertQueryEmptyValue(String strSQL) {
		if (strSQL == null)
			return null;
		return convertOutsideLiterals(strSQL, new SegmentConverter() {
			@Override
			public String convert(String strSegment) {
				Matcher objMatcher = EMPTY_SLOT.matcher(strSegment);
				StringBuffer objOut = new StringBuffer();
				while (objMatcher.find())
					objMatcher.appendReplacement(objOut, Matcher.quoteReplacement(objMatcher.group() + "NULL"));
				objMatcher.appendTail(objOut);
				return objOut.toString();
			}
		});
	}
}
