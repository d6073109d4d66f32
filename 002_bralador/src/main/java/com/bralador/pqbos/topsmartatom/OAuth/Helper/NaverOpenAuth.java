/*
 * Naver sign-in: builds the authorize URL with a random state, exchanges a code and state for a
 * token, deletes a token, and fetches a profile whose fields come from the reply's response
 * object. The state is not kept on the instance, so the caller must pass it to the two-argument
 * GetAccessToken. The one-argument overload is the base stub and returns "".
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import com.bralador.lib.library.HttpLib;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class NaverOpenAuth extends BaseOpenAuth {

    public NaverOpenAuth() {
        m_nOAuthKind = OAuthKind.Naver;
    }

    @Override
    public String GetAuthorizationURL() {
        String strResponseType = "code";
        // Made anew on each call. The caller has to capture it from this URL or from the redirect
        // and send it to GetAccessToken.
        String strState = CreateState();

        String strURL = String.format("https://nid.naver.com/oauth2.0/authorize?response_type=%s&client_id=%s&redirect_uri=%s&state=%s&locale=ko_KR"
                , strResponseType, m_strClientID, m_strRedirectURL, strState);

        return strURL;
    }

    @Override
    public String GetAccessToken(String strActionCode, String strState) {
        String strAccessToken = "";


        String strURL = GetAccessTokenURL();
        // Unlike the other providers, the exchange sends no redirect_uri, and it sends the state
        // back.
        String strPostData = String.format("grant_type=%s&client_id=%s&client_secret=%s&code=%s&state=%s", "authorization_code", m_strClientID,m_strClientSecret,strActionCode,strState);
        String strReturn = HttpLib.executeHttp(ServerURL(strURL), strPostData);
        // The reply is parsed only if it contains "access_token". A missing token or a parse
        // failure gives "".
        if(strReturn.contains("access_token")) {
            try {
                JSONObject jsonObject = new JSONObject(strReturn);
                strAccessToken = jsonObject.get("access_token").toString();
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        }
        return strAccessToken;
    }

    @Override
    public String GetAccessTokenURL() {
        return "https://nid.naver.com/oauth2.0/token";
    }

    @Override
    public boolean DeleteToken() {
        boolean isSuccess = false;
        String strURL = GetDeleteTokenURL();

        // grant_type=delete sends the current m_strAccessToken, so it must be set before this
        // call.
        String strPostData = String.format("grant_type=%s&client_id=%s&client_secret=%s&access_token=%s&service_provider=%s", "delete",m_strClientID,
                m_strClientSecret, m_strAccessToken, "NAVER");
        String strReturn = HttpLib.executeHttp(ServerURL(strURL), strPostData);
        if(strReturn.contains("result")) {
            try  {
                JSONObject jsonObject = new JSONObject(strReturn);
                String strResult = jsonObject.get("result").toString();
                // A "success" reply must also carry access_token. If it is absent, get throws
                // before isSuccess is set, so the method returns false with no error text.
                if(strResult.equals("success")) {
                    m_strAccessToken = jsonObject.get("access_token").toString();
                    isSuccess = true;
                } else {
                    // A reply that lacks error_description throws as well and leaves the earlier
                    // error text in place.
                    m_strErrorDescription = jsonObject.get("error_description").toString();
                }
            }
            catch(Exception exception)  {
                exception.printStackTrace();
            }
        }
        return isSuccess;
    }

    @Override
    public String GetDeleteTokenURL() {
        // Deletion posts to the same endpoint as the token exchange. grant_type tells the two
        // requests apart.
        return "https://nid.naver.com/oauth2.0/token";
    }

    public String GetProfileURL() { return "https://openapi.naver.com/v1/nid/me"; }

    public ArrayList<String> GetProfileKeys() {
        ArrayList<String>keys = new ArrayList<String>();
        keys.add("id");
        keys.add("name");
        keys.add("nickname");
        keys.add("email");
        keys.add("profile_image");
        return keys;
    }

    @Override
    public HashMap<String, String> GetProfileValues() {
        HashMap<String, String> returnDictionary = new HashMap<String, String>();

        String strPostData = "{}";
        String strURL = GetProfileURL();
        ArrayList<String[]> header = GetRequestHeader();
        String strReturn = HttpLib.executeHttpPostAction(ServerURL(strURL), strPostData, "", "application/json;charset=UTF-8", header);
        // A reply without "message" gives an empty map and leaves the error text unchanged.
        if(strReturn.contains("message")) {
            try  {
                JSONObject jsonObject = new JSONObject(strReturn);
                String strMessage = jsonObject.get("message").toString();
                // Only "success" copies the fields of response. Any other message becomes the
                // error text, and the map is returned empty.
                if(strMessage.equals("success")) {
                    JSONObject returnObject = jsonObject.getJSONObject("response");
                    settingReturnDictionary(returnDictionary, returnObject);
                } else {
                    m_strErrorDescription = strMessage;
                }
            }
            catch (Exception exception) {
                m_strErrorDescription = strReturn;
                exception.printStackTrace();
            }
        }
        return returnDictionary;
    }
}
