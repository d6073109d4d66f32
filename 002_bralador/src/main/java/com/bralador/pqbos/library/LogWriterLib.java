package com.bralador.pqbos.library;

import android.util.Log;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the engine's logs: each line goes to the system log and is added to a dated file in the
 * "log" folder of the deploy folder (query_yyyyMMdd.log, error_yyyyMMdd.log).
 */
public class LogWriterLib {
	private static final String TAG = "LogWriterLib";

	/** A database query and its outcome. */
	public static void writeQueryLog(String strTitle, String strMessage) {
		Log.d(TAG, strTitle + strMessage);
		writeLine("query", strTitle + strMessage);
	}

	/** An error the engine recovered from. */
	public static void writeErrorLog(String strTitle, String strMessage) {
		Log.e(TAG, strTitle + strMessage);
		writeLine("error", strTitle + strMessage);
	}

	private static synchronized void writeLine(String strKind, String strLine) {
		Date objNow = new Date();
		File objDir = new File(FileLib.getDeployPath(), "log");
		File objFile = new File(objDir, strKind + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(objNow) + ".log");
		String strText = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(objNow) + " " + strLine + "\n";

		objDir.mkdirs();
		FileOutputStream objOut = null;
		try {
			objOut = new FileOutputStream(objFile, true);
			objOut.write(strText.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + objFile, e);
		} finally {
			if (objOut != null) {
				try {
					objOut.close();
				} catch (IOException e) {
					Log.e(TAG, "cannot close " + objFile, e);
				}
			}
		}
	}
}
