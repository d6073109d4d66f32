package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches files of a model (images, attachments) from a web server. Blocking: run it off the UI
 * thread where the caller can.
 */
public class FileService
{
	private static final int TIMEOUT = 30000;

	private Map<String, String> m_mapHeaders;

	/** mapHeaders: request headers to send with every request; null for none. */
	public FileService(Map<String, String> mapHeaders)
	{
		m_mapHeaders = mapHeaders;
	}

	/**
	 * GET of the URL. The body as a stream the caller reads to its end and closes, or null when the
	 * request fails or the server answers with an error status.
	 */
	public InputStream executeHttpFileGetAction(String strUrl)
	{
		try
		{
			HttpURLConnection objConnection = (HttpURLConnection) new URL(strUrl).openConnection();
			objConnection.setConnectTimeout(TIMEOUT);
			objConnection.setReadTimeout(TIMEOUT);
			if (m_mapHeaders != null)
			{
				for (Map.Entry<String, String> objHeader : m_mapHeaders.entrySet())
					objConnection.setRequestProperty(objHeader.getKey(), objHeader.getValue());
			}

			if (objConnection.getResponseCode() >= 400)
			{
				objConnection.disconnect();
				return null;
			}
			return objConnection.getInputStream();
		}
		catch (IOException e)
		{
			Log.e("FileService", "cannot get " + strUrl, e);
			return null;
		}
	}
}
