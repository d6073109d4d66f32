package com.bralador.pqbos.service;

import com.bralador.pqcore.exception.PQRemoteException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app server's model service: a form that works on a remote data source first asks the server
 * for a model UID (model init), under which the server then keeps the form's transactions and
 * cursors.
 *
 * A model init is a form POST to "http[s]://&lt;server&gt;:&lt;port&gt;/ups/ModelInit.do" with the
 * fields project (the project code) and model (the form's name). The server answers JSON:
 * {"result":"ok","uid":"..."}, or {"result":"error","message":...} when it refuses the form.
 */
public class MobileService
{
	private HttpClient	m_objClient;
	private String		m_strProjectCode;
	private String		m_strServerUrl;
	private int			m_nPort;
	private boolean		m_bSSL;

	/**
	 * @param objClient		the HTTP client the requests go through (DataService.getHttpClient())
	 * @param strServerUrl	the server's host name or address, "" when there is no server
	 */
	public MobileService(HttpClient objClient, String strProjectCode, String strServerUrl, int nPort, boolean bSSL)
	{
		m_objClient = objClient;
		m_strProjectCode = strProjectCode;
		m_strServerUrl = strServerUrl;
		m_nPort = nPort;
		m_bSSL = bSSL;
	}

	/**
	 * The model UID the server gives the form strFrameName; "" when the server refuses it.
	 * PQRemoteException when there is no server or it cannot be reached or understood.
	 */
	public String executeModelInit(String strFrameName) throws PQRemoteException
	{
		if (m_strServerUrl == null || m_strServerUrl.isEmpty())
			throw new PQRemoteException("no app server is set");

		String strAnswer;
		try
		{
			HttpPost objPost = new HttpPost((m_bSSL ? "https" : "http") + "://" + m_strServerUrl + ":" + m_nPort
					+ "/ups/ModelInit.do");
			objPost.addHeader("mac", InstantService.s_strWifiMac);
			ArrayList<NameValuePair> alForm = new ArrayList<NameValuePair>();
			alForm.add(new BasicNameValuePair("project", m_strProjectCode));
			alForm.add(new BasicNameValuePair("model", strFrameName));
			objPost.setEntity(new UrlEncodedFormEntity(alForm, "UTF-8"));

			HttpResponse objResponse = m_objClient.execute(objPost);
			int nStatus = objResponse.getStatusLine().getStatusCode();
			strAnswer = objResponse.getEntity() == null ? "" : EntityUtils.toString(objResponse.getEntity(), "UTF-8");
			if (nStatus != HttpStatus.SC_OK)
				throw new PQRemoteException("app server answered " + nStatus);
		}
		catch (IOException | IllegalArgumentException e)
		{
			throw new PQRemoteException(e.getMessage());
		}

		try
		{
			JSONObject objAnswer = new JSONObject(strAnswer);
			if (!"ok".equals(objAnswer.getString("result")))
				return "";
			return objAnswer.optString("uid", "");
		}
		catch (JSONException e)
		{
			throw new PQRemoteException("app server answer is not understood: " + e.getMessage());
		}
	}
}
