/*
 * Google sign-in with a code challenge. GetAuthorizationURL points the redirect at this device's
 * site-local address and a free port, generates random values, and keeps the verifier and redirect
 * URL on the instance. GetAccessToken sends both back with the code, so the two calls must run on
 * the same object in that order. The token is returned rather than stored. The userinfo request
 * then carries it in the query and in a Bearer header.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import com.bralador.lib.library.HttpLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GoogleOpenAuth extends BaseOpenAuth {

    /**
     * Holds the strState made by GetAuthorizationURL and stays "" until that method runs.
     */
    private String m_strVerifierCode = "";

    public GoogleOpenAuth() {
        m_nOAuthKind = OAuthKind.Google;
    }

    @Override
    public String GetAuthorizationURL() {
        String responseType = "code";
        String scope = "openid%20profile";
        String loginType = "S256";
        // Each value comes from 32 random bytes and is 43 URL-safe characters long.
        String strNonce = randomDataBase64url(32);
        String strState = randomDataBase64url(32);
        // The challenge is the base64url form of the SHA-256 digest of strState's ASCII bytes: 32
        // bytes, or 43 characters, matching method S256.
        String strChallenge = base64urlencodeNoPadding(sha256(strState));
        try {
            m_strRedirectURL = String.format("http://%s:%s", getLocalServerIp(), GetRandomUnusedPort());
        } catch (IOException e) {
            e.printStackTrace();
            // A null here is written as the text "null" by String.format, both in the URL below
            // and in the token request.
            m_strRedirectURL = null;
        }

        m_strVerifierCode = strState;
        // strNonce fills the state parameter, while strState, which is kept as the verifier,
        // produces the challenge.
        return String.format("%s?response_type=%s&scope=%s&redirect_uri=%s&client_id=%s&state=%s&code_challenge=%s&code_challenge_method=%s",
                "https://accounts.google.com/o/oauth2/v2/auth",
                responseType, scope, m_strRedirectURL, m_strClientID, strNonce, strChallenge, loginType);
    }

    @Override
    public String GetAccessToken(String strActionCode) {
        String strAccessToken = "";

        String strURL = GetAccessTokenURL();
        // Reads the redirect URL and verifier that GetAuthorizationURL left on the instance. scope
        // is sent empty.
        String strPostData = String.format("code=%s&redirect_uri=%s&client_id=%s&code_verifier=%s&client_secret=%s&scope=&grant_type=authorization_code",
                strActionCode, m_strRedirectURL, m_strClientID, m_strVerifierCode, m_strClientSecret);
        String strReturn = HttpLib.executeHttp(ServerURL(strURL), strPostData);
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
        return "https://www.googleapis.com/oauth2/v4/token";
    }

    /**
     * The token goes in the query string, which ServerURL keeps when rerouting.
     */
    public String GetProfileURL() { return "https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + m_strAccessToken; }

    public ArrayList<String> GetProfileKeys() {
        ArrayList<String>keys = new ArrayList<String>();
        keys.add("id");
        keys.add("name");
        keys.add("");
        keys.add("");
        // The picture URL takes the fifth slot. The third and fourth slots are empty keys and stay
        // "".
        keys.add("picture");
        return keys;
    }


    @Override
    public HashMap<String, String> GetProfileValues() {
        HashMap<String, String> returnDictionary = new HashMap<String, String>();

        ArrayList<String[]> header = GetRequestHeader();
        String strURL = GetProfileURL();
        String strReturn = HttpLib.executeHttpPostAction(ServerURL(strURL), "", "", "application/x-www-form-urlencoded;charset=utf-8", header);
        // A reply without "name" gives an empty map. Only a parse failure records the raw reply as
        // the error.
        if(strReturn.contains("name")) {
            try  {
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
