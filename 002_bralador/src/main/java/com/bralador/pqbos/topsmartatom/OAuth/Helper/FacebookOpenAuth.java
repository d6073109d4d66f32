/*
 * Facebook sign-in: builds the dialog URL, posts an authorization code with the client credentials
 * to the sign-in server's token path, and fetches the user's id and name using the token as a
 * Bearer header. GetAccessToken returns the token without storing it, so callers call
 * setAccessToken before GetProfileValues.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import com.bralador.lib.library.HttpLib;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class FacebookOpenAuth extends BaseOpenAuth{
    public FacebookOpenAuth() {
        m_nOAuthKind = OAuthKind.Facebook;
    }

    @Override
    public String GetAuthorizationURL() {
        // A new state is made on each call and is not kept on the instance, so no later step
        // compares it with what the redirect brings back.
        String state = CreateState();

        // The client ID and redirect URL go into the URL as given, with no URL encoding.
        String strURL = "https://www.facebook.com/v8.0/dialog/oauth?client_id=" + m_strClientID + "&redirect_uri=" + m_strRedirectURL + "&state=" + state;
        return strURL;
    }

    @Override
    public String GetAccessToken(String strActionCode) {
        String strAccessToken = "";

        String strURL = GetAccessTokenURL();
        String strPostData = String.format("code=%s&redirect_uri=%s&client_id=%s&client_secret=%s", strActionCode, m_strRedirectURL, m_strClientID, m_strClientSecret);
        String strReturn = HttpLib.executeHttp(ServerURL(strURL), strPostData);
        // The reply is parsed only if its text contains "access_token". "" is returned when that
        // text is absent or parsing fails.
        if(strReturn.contains("access_token")) {
            try {
                JSONObject jsonObject = new JSONObject(strReturn);
                strAccessToken = jsonObject.get("access_token").toString();
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
        }
        return strAccessToken;
    }

    @Override
    public String GetAccessTokenURL() {
        return "https://graph.facebook.com/v8.0/oauth/access_token";
    }

    public String GetProfileURL() {
        return "https://graph.facebook.com/v8.0/me?fields=id,name";
    }

    public ArrayList<String> GetProfileKeys() {
        ArrayList<String>keys = new ArrayList<String>();
        // There are five slots, like the other providers. The three empty keys leave columns 3 to
        // 5 as "" in the row built by the base class's three-argument GetProfileValues.
        keys.add("id");
        keys.add("name");
        keys.add("");
        keys.add("");
        keys.add("");
        return keys;
    }

    @Override
    public HashMap<String, String> GetProfileValues() {
        HashMap<String, String> returnDictionary = new HashMap<String, String>();

        String strURL = GetProfileURL();
        ArrayList<String[]> header = new ArrayList<String[]>();
        // Builds the same single header that GetRequestHeader returns.
        header.add(new String[] {"Authorization", "Bearer " + m_strAccessToken});

        String strReturn = HttpLib.executeHttpPostAction(ServerURL(strURL), "", "", "application/json;charset=UTF-8", header);
        // A reply without "name" gives an empty map and leaves the error text unchanged. Only a
        // parse failure stores the raw reply as the error.
        if(strReturn.contains("name")) {
            try {
                JSONObject jsonObject = new JSONObject(strReturn);
                settingReturnDictionary(returnDictionary, jsonObject);
            }
            catch (Exception exception) {
                m_strErrorDescription = strReturn;
                exception.printStackTrace();
            }
        }
        return returnDictionary;
    }
}
