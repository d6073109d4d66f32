package com.bralador.lib.library;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Blocking HTTP requests that answer with the response body as text. A request that fails gives ""
 * and never null; an error status still gives the body the server sent.
 */
public class HttpLib {
	private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=utf-8";

	private static final int TIMEOUT = 30000;

	// Posts the form data, or sends a GET when there is none.
	public static String executeHttp(String strUrl, String strPostData) {
		if (strPostData == null || strPostData.isEmpty()) {
			return request("GET", strUrl, null, "", null, null);
		}
		return request("POST", strUrl, strPostData, "", FORM_CONTENT_TYPE, null);
	}

	public static String executeHttpPost(String strUrl, String strFormData) {
		return request("POST", strUrl, strFormData, "", FORM_CONTENT_TYPE, null);
	}

	/**
	 * Posts the body with the given content type. strCharset is the body's encoding ("" for
	 * UTF-8); each header is a {name, value} pair and the list may be null.
	 */
	public static String executeHttpPostAction(String strUrl, String strBody, String strCharset, String strContentType,
			ArrayList<String[]> arHeaders) {
		return request("POST", strUrl, strBody, strCharset, strContentType, arHeaders);
	}

	private static String request(String strMethod, String strUrl, String strBody, String strCharset,
			String strContentType, ArrayList<String[]> arHeaders) {
		String strEncoding = (strCharset == null || strCharset.isEmpty()) ? "UTF-8" : strCharset;
		HttpURLConnection objConnection = null;

		try {
			objConnection = (HttpURLConnection) new URL(strUrl).openConnection();
			objConnection.setRequestMethod(strMethod);
			objConnection.setConnectTimeout(TIMEOUT);
			objConnection.setReadTimeout(TIMEOUT);

			if (strContentType != null) {
				objConnection.setRequestProperty("Content-Type", strContentType);
			}
			if (arHeaders != null) {
				for (String[] arHeader : arHeaders) {
					objConnection.setRequestProperty(arHeader[0], arHeader[1]);
				}
			}

			if (strBody != null) {
				byte[] arBody = strBody.getBytes(strEncoding);
				objConnection.setDoOutput(true);
				objConnection.setFixedLengthStreamingMode(arBody.length);
				OutputStream objOut = objConnection.getOutputStream();
				try {
					objOut.write(arBody);
				} finally {
					objOut.close();
				}
			}

			InputStream objIn = objConnection.getResponseCode() >= 400
					? objConnection.getErrorStream() : objConnection.getInputStream();
			if (objIn == null) {
				return "";
			}
			return readText(objIn);
		} catch (IOException e) {
			Log.e("HttpLib", strMethod + " " + strUrl, e);
		} finally {
			if (objConnection != null) {
				objConnection.disconnect();
			}
		}

		return "";
	}

	private static String readText(InputStream objIn) throws IOException {
		return new String(FileLib.readBytes(objIn), "UTF-8");
	}
}
