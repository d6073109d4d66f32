package com.bralador.pqbos.environment;

import com.bralador.pqbos.library.LogWriterLib;

/**
 * Reports the errors the engine recovers from, such as a model part that could not be read, to
 * the error log.
 */
public class ReportManager {
	/**
	 * @param strCode		error code, e.g. "7101" for an image of the model that could not be read
	 * @param strResource	what was being read or done
	 * @param strDetail		more about it, may be ""
	 * @param objError		the error
	 */
	public static void reportException(String strCode, String strResource, String strDetail, Exception objError) {
		StringBuilder objText = new StringBuilder();
		objText.append(strResource);
		if (strDetail != null && strDetail.length() > 0)
			objText.append(" (").append(strDetail).append(')');
		objText.append(": ").append(objError);
		LogWriterLib.writeErrorLog("[" + strCode + "] ", objText.toString());
	}
}
