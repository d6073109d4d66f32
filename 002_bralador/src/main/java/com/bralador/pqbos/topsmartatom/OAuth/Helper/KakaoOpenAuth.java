/*
 * Kakao sign-in: builds the authorize URL, exchanges a code for a token, and sends a profile
 * request that names the nickname, email and profile image properties. The profile reply's nested
 * kakao_account.profile object is flattened into the map, and the top-level id and the account
 * email are then added. The base class's three-argument GetProfileValues orders that map by
 * GetProfileKeys.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import com.bralador.lib.library.HttpLib;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoOpenAuth extends BaseOpenAuth {

    public KakaoOpenAuth() {
        m_nOAuthKind = OAuthKind.Kakao;
    }

    @Override
    public String GetAuthorizationURL() {
        return String.format("https://kauth.kakao.com/oauth/authorize?client_id=%s&response_type=code&redirect_uri=%s", m_strClientID, m_strRedirectURL);
    }

    @Override
    public String GetAccessToken(String strActionCode) {
        String strAccessToken = "";

        String strURL = GetAccessTokenURL();
        // getRedirectURL reads the same field that GetAuthorizationURL puts in the authorize URL,
        // so both requests send the same redirect.
        String strPostData = String.format("grant_type=%s&client_id=%s&client_secret=%s&redirect_uri=%s&code=%s", "authorization_code", m_strClientID, m_strClientSecret, getRedirectURL(), strActionCode);
        String strReturn = HttpLib.executeHttp(ServerURL(strURL), strPostData);
        // The reply is parsed only if it contains "access_token". Otherwise, or when parsing
        // fails, "" is returned.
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
    public String GetAccessTokenURL()  { return "https://kauth.kakao.com/oauth/token"; }

    public String GetProfileURL() {return "https://kapi.kakao.com/v2/user/me"; }

    @Override
    public ArrayList<String> GetProfileKeys() {
        ArrayList<String>keys = new ArrayList<String>();
        // The values come from kakao_account.profile plus the id and email put below. "name" and
        // the other keys stay "" unless the profile object holds fields with those names.
        keys.add("id");
        keys.add("name");
        keys.add("nickname");
        keys.add("email");
        keys.add("profile_image_url");
        return keys;
    }

    private String GetProfileRequest() {
        String postData = "";
        try  {
            // Produces
            // {"property_keys":["properties.nickname","kakao_account.email","properties.profile_image"]}.
            // On a JSONException the body is "".
            String[] properties = new String[]{"properties.nickname", "kakao_account.email", "properties.profile_image"};
            JSONArray jsonArray = new JSONArray(properties);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("property_keys", jsonArray);
            postData = jsonObject.toString();
        }
        catch (JSONException exception)  {
            exception.printStackTrace();
        }
        return postData;
    }

    @Override
    public HashMap<String, String> GetProfileValues() {
        HashMap<String, String> returnDictionary = new HashMap<String, String>();

        String strURL = GetProfileURL();
        ArrayList<String[]> header = GetRequestHeader();
        String strReturn = HttpLib.executeHttpPostAction(ServerURL(strURL), GetProfileRequest(), "", "application/x-www-form-urlencoded;charset=utf-8", header);
        // A reply without "kakao_account" gives an empty map and leaves the error text unchanged.
        if(strReturn.contains("kakao_account"))  {
            try  {
                JSONObject jsonObject = new JSONObject(strReturn);

                JSONObject kakao_account = jsonObject.getJSONObject("kakao_account");
                // getJSONObject throws when a level is missing. The catch then stores the raw
                // reply as the error, and the map stays empty because copying has not started.
                JSONObject profile = kakao_account.getJSONObject("profile");

                // Profile fields are copied first, so the id and email put below replace any
                // profile fields with the same names.
                settingReturnDictionary(returnDictionary, profile);
                String strID = jsonObject.getString("id");
                String strMail = "";
                // The test runs on the whole reply text, so an "email" key anywhere enables the
                // lookup. If kakao_account itself lacks that key, getString throws into the catch,
                // and the map keeps the profile fields but gets no id.
                if(strReturn.contains("\"email\"")) {
                    strMail = kakao_account.getString("email");
                }
                returnDictionary.put("id", strID);
                returnDictionary.put("email", strMail);
            }
            catch(Exception exception)  {
                m_strErrorDescription = strReturn;
                exception.printStackTrace();
            }
        }
        return returnDictionary;
    }

}
