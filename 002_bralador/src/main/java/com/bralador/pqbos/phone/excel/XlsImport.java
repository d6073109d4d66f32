package com.bralador.pqbos.phone.excel;

import android.content.Context;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Reads and writes the CSV files of the Excel import and export: UTF-8 (written with a byte order
 * mark so that Excel takes it as UTF-8), comma separated, a field in double quotes when it holds a
 * comma, a quote or a line break, a quote inside it doubled. Rows are CStringArrays in a CObArray.
 */
public class XlsImport {
	private static final String TAG = "XlsImport";
	private static final char BOM = '\uFEFF';

	private Context m_objContext;

	/** @param context the context files are opened with; null takes the application's. */
	public XlsImport(Context context) {
		m_objContext = context;
	}

	private Context getContext(Context context) {
		if (context != null)
			return context;
		if (m_objContext != null)
			return m_objContext;
		return ContextApplication.getInstance();
	}

	/** The rows of the file, or null when it cannot be read. */
	public CObArray readCsv(Context context, String strPath) {
		StringBuilder objText = new StringBuilder();
		try {
			InputStream objIn = FileLib.openInputStream(getContext(context), new File(strPath));
			BufferedReader objReader = new BufferedReader(new InputStreamReader(objIn, "UTF-8"));
			try {
				char[] acBuffer = new char[4096];
				int nRead;
				while ((nRead = objReader.read(acBuffer)) > 0)
					objText.append(acBuffer, 0, nRead);
			} finally {
				objReader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + strPath, e);
			return null;
		}
		if (objText.length() > 0 && objText.charAt(0) == BOM)
			objText.deleteCharAt(0);
		return parse(objText.toString());
	}

	private CObArray parse(String strText) {
		CObArray arrRows = new CObArray();
		CStringArray arrRow = new CStringArray();
		StringBuilder objField = new StringBuilder();
		boolean bQuoted = false;
		int nLength = strText.length();

		for (int i = 0; i < nLength; i++) {
			char c = strText.charAt(i);
			if (bQuoted) {
				if (c == '"') {
					if (i + 1 < nLength && strText.charAt(i + 1) == '"') {
						objField.append('"');
						i++;
					} else {
						bQuoted = false;
					}
				} else {
					objField.append(c);
				}
			} else if (c == '"') {
				bQuoted = true;
			} else if (c == ',') {
				arrRow.add(objField.toString());
				objField.setLength(0);
			} else if (c == '\r' || c == '\n') {
				if (c == '\r' && i + 1 < nLength && strText.charAt(i + 1) == '\n')
					i++;
				arrRow.add(objField.toString());
				objField.setLength(0);
				arrRows.add(arrRow);
				arrRow = new CStringArray();
			} else {
				objField.append(c);
			}
		}
		if (objField.length() > 0 || arrRow.getSize() > 0) {
			arrRow.add(objField.toString());
			arrRows.add(arrRow);
		}
		return arrRows;
	}

	/** Writes the rows to the file; false when it cannot be written. */
	public boolean writeCsv(CObArray arrRows, String strPath) {
		StringBuilder objText = new StringBuilder();
		objText.append(BOM);
		for (int i = 0; i < arrRows.getSize(); i++) {
			Object objRow = arrRows.getAt(i);
			if (objRow instanceof CStringArray) {
				CStringArray arrRow = (CStringArray) objRow;
				for (int j = 0; j < arrRow.getSize(); j++) {
					if (j > 0)
						objText.append(',');
					appendField(objText, arrRow.getAt(j));
				}
			} else if (objRow != null) {
				appendField(objText, objRow.toString());
			}
			objText.append("\r\n");
		}

		try {
			OutputStream objOut = FileLib.openOutputStream(getContext(null), new File(strPath));
			try {
				objOut.write(objText.toString().getBytes("UTF-8"));
			} finally {
				objOut.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + strPath, e);
			return false;
		}
	}

	private void appendField(StringBuilder objText, String strField) {
		if (strField == null)
			return;
		if (strField.indexOf(',') >= 0 || strField.indexOf('"') >= 0 || strField.indexOf('\n') >= 0 || strField.indexOf('\r') >= 0)
			objText.append('"').append(strField.replace("\"", "\"\"")).append('"');
		else
			objText.append(strField);
	}
}
