/*
 * Obtains an app-only OAuth 2 token from Twitter. GetBearerValue builds a Basic credential from
 * the client ID and secret, and GetAccessToken posts grant_type=client_credentials with that
 * credential, then reads access_token from the JSON reply.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import com.bralador.lib.library.HttpLib;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class TwitterOpenAuth2 extends BaseOpenAuth {

	public TwitterOpenAuth2() {
		m_nOAuthKind = OAuthKind.Twitter2;
	}

	/**
	 * URL-encodes the ID and the secret, joins them with ':' and Base64-encodes the result. For
	 * example, "ab" and "cd" give "ab:cd", then "YWI6Y2Q=". If encoding fails, the raw value is
	 * used.
	 */
	private String GetBearerValue () {
		String strBearerValue = "";

		String uriEncodedClientID = "";
		String uriEncodedClientSecret = "";

		try {
			uriEncodedClientID = URLEncoder.encode(m_strClientID, String.valueOf(StandardCharsets.UTF_8));
		}
		catch (Exception _e) {
			uriEncodedClientID = m_strClientID;
		}

		try {
			uriEncodedClientSecret = URLEncoder.encode(m_strClientSecret, String.valueOf(StandardCharsets.UTF_8));
		}
		catch (Exception _e) {
			uriEncodedClientSecret = m_strClientSecret;
		}

		String orgBearerValue = uriEncodedClientID + ":" + uriEncodedClientSecret;
		strBearerValue = Base64.encodeBase64String(orgBearerValue.getBytes(StandardCharsets.UTF_8));
		return strBearerValue;
	}

    @Override
    public String GetAccessToken() {
	    // Stays "" if the reply lacks "access_token" or fails to parse.
	    String strAccessToken = "";
	    String strAccessTokenURL = GetAccessTokenURL();

	    ArrayList<String[]> extHeaders = new ArrayList<>();
	    extHeaders.add(new String[] { "Authorization", "Basic " + GetBearerValue() });
	    String result = HttpLib.executeHttpPostAction(ServerURL(strAccessTokenURL)
										            , "grant_type=client_credentials", ""
										            , "application/x-www-form-urlencoded;charset=UTF-8"
										            , extHeaders);

	    if (result.contains("access_token")) {  // do json parsing
		    JSONObject jsonObject;
		    try {
			    jsonObject = new JSONObject(result);
			    strAccessToken = jsonObject.get("access_token").toString();
		    }
		    catch (Exception _e) {
			    _e.printStackTrace();
		    }
	    }
	    return strAccessToken;
    }

	@Override
	public String GetAccessTokenURL() {
		return "https://api.twitter.com/oauth2/token";
	}
}
