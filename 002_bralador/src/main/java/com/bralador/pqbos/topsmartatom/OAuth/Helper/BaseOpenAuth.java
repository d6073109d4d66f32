/*
 * Shared state and helpers for the provider sign-in classes. Subclasses fill in the authorization,
 * token, profile and revoke steps, and they read and write the client ID, secret, redirect URL,
 * access token and last error held here. ServerURL reroutes each token, profile or revoke request
 * to the configured sign-in server, keeping only the provider URL's path and query. The
 * three-argument GetProfileValues builds a fresh helper of the same kind, runs its profile
 * request, and flattens the returned map into a row ordered by that helper's GetProfileKeys.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class BaseOpenAuth {
    OAuthKind m_nOAuthKind = OAuthKind.None; //OAuth 종류
    String m_strClientID = ""; //클라이언트 ID
    String m_strClientSecret = ""; //클라이언트 secert
    String m_strRedirectURL = ""; //리다이렉트 URL
    /**
     * GetRequestHeader sends this as a Bearer header. The shown GetAccessToken overrides return
     * the token without storing it here, so a caller must call setAccessToken before any profile
     * request.
     */
    String m_strAccessToken = ""; //토큰
    String m_strErrorDescription = ""; //에러 메시지

    /**
     * The sign-in server that the token, profile and revoke requests go to, "http://host:port"
     * without a trailing "/"; a setting of the host ("" when there is none: such a request then
     * fails and the sign-in reports it). Pages only shown to the user keep the provider's address.
     */
    public static String s_strServerAddress = "";

    public BaseOpenAuth() {}

    /** strURL's path and query on the sign-in server; "" when no server is set. */
    public static String ServerURL(String strURL) {
        if (s_strServerAddress == null || s_strServerAddress.isEmpty()) {
            return "";
        }
        int nPath = strURL.indexOf('/', strURL.indexOf("://") + 3);
        return s_strServerAddress + (nPath < 0 ? "/" : strURL.substring(nPath));
    }

    public String GetAuthorizationURL() {return "";}

    // 토큰 가져오기
    public String GetAccessToken() { return ""; }
    /**
     * The shown subclasses override only some of these overloads, so calling one that is not
     * overridden gets "" or false.
     */
    public String GetAccessToken(String strActionCode) { return ""; }
    public String GetAccessToken(String strActionCode, String strVerifyCode) {return "";}
    public String GetAccessTokenURL(){ return ""; }

    public boolean DeleteToken() { return false; }
    public String GetDeleteTokenURL() { return ""; }

    String CreateState() {
        // Gives a decimal string in the range [123400, 10123399). Values of 10,000,000 and above
        // print in Double's exponent form, such as "1.0012E7".
        double dbRandom = 123400 + (new SecureRandom().nextDouble() * 9999999);
        return String.valueOf(dbRandom);
    }

    @SuppressWarnings("unused")
    protected ArrayList<String[]> GetRequestHeader()
    {
        // An empty token still produces the header, as "Bearer ".
        ArrayList<String[]> header = new ArrayList<String[]>();
        header.add(new String[] {"Authorization", "Bearer " + m_strAccessToken});
        return header;
    }

    int GetRandomUnusedPort() throws IOException {
        Socket socket = new Socket();
        // Binding to null picks an ephemeral port on the wildcard address. The finally block
        // closes the socket and frees the port again, so the port is only known to have been free
        // at the moment of the call.
        socket.bind(null);

        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }

    String getLocalServerIp() {
        try {
            for (Enumeration<NetworkInterface> enInterface = NetworkInterface.getNetworkInterfaces(); enInterface.hasMoreElements();) {
                NetworkInterface intf = enInterface.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Takes the first address that is neither loopback nor link-local but is in a
                    // private site-local range, scanning the interfaces in the order the platform
                    // lists them.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        // Reached when no interface has such an address or the interface lookup throws.
        return "localhost:";
    }

    String randomDataBase64url(int length) {
        SecureRandom secureRandom = new SecureRandom();
        // For example, 32 random bytes encode to 43 URL-safe characters with no padding.
        byte[] bytes = new byte[length];
        secureRandom.nextBytes(bytes);
        return base64urlencodeNoPadding(bytes);
    }

    protected byte[] sha256(String challenge) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(challenge.getBytes(StandardCharsets.US_ASCII));
            return digest;
        } catch (NoSuchAlgorithmException e) {
            Log.e("BaseOpenAuth", "Failed to convert SHA-256");
        }
        // If SHA-256 is unavailable, the error is logged and the raw ASCII bytes of the input are
        // returned instead of a digest.
        return challenge.getBytes(StandardCharsets.US_ASCII);
    }

    protected String base64urlencodeNoPadding(byte[] buffer) {
        // NO_WRAP keeps the output on one line. Example: bytes {0xfb, 0xff} encode to "+/8=",
        // which the replacements turn into "-_8".
        String base64 = Base64.encodeToString(buffer, Base64.NO_WRAP);

        base64 = base64.replace("+", "-");
        base64 = base64.replace("/", "_");
        base64 = base64.replace("=", "");

        return base64;
    }

    //프로파일 키가져오가
    public ArrayList<String> GetProfileKeys() { return null; }
    /**
     * The base version returns null, which the three-argument overload below treats as a failed
     * lookup and reports through the helper's error text.
     */
    public HashMap<String, String> GetProfileValues() { return null; } //프로파일 가져오기

    public ArrayList<String> GetProfileValues(String strClientId, String strSecret, String strAccessToken) { //프로파일 가져오기
        ArrayList<String>recordData = new ArrayList<String>();

        // m_nOAuthKind must map to a provider class: for None the factory returns null and the
        // next line throws.
        BaseOpenAuth openAuthHelper = OpenAuthFactory.CreateOpenAuth(m_nOAuthKind);
        openAuthHelper.setClientID(strClientId);
        openAuthHelper.setClientSecret(strSecret);
        openAuthHelper.setAccessToken(strAccessToken);

        HashMap<String, String>profiles = openAuthHelper.GetProfileValues();
        if(profiles != null) {
            ArrayList<String>keys = openAuthHelper.GetProfileKeys();
            // Each key gives one entry, with "" for keys the map lacks or for empty key slots. For
            // example, a Facebook reply {"id":"42","name":"A"} with keys id, name, "", "", ""
            // yields ["42","A","","",""].
            for(String key : keys) {
                String strValue = "";
                if(profiles.containsKey(key)) {
                    strValue = profiles.get(key);
                }
                recordData.add(strValue);
            }
        } else {
            // An empty list is returned together with the helper's error text. The shown
            // subclasses return a map even on failure, so for them the row is built from whatever
            // the map holds.
            m_strErrorDescription = openAuthHelper.getErrorDescription();
        }

        return recordData;
    }

    void settingReturnDictionary(HashMap<String, String> returnDictionary, JSONObject jsonObject) { //반환 사전 설정
        try {
            Iterator<?> keys = jsonObject.keys();

            ArrayList<String> keyList1 = new ArrayList<String>();
            while (keys.hasNext()) {
                // All key names are collected before any value is read.
                keyList1.add((String)keys.next());
            }

            String[] keyList2 = keyList1.toArray(new String[keyList1.size()]);
            for (String key : keyList2) {
                // Only top-level keys are copied, and put overwrites earlier entries. Numbers
                // become their text, nested objects and arrays become JSON text, and JSON null
                // becomes "null".
                String value = jsonObject.get(key).toString();
                returnDictionary.put(key, value);
            }
        } catch(Exception exception) {
            // On an error, the entries copied so far stay in the map.
            Log.e("BaseOpenAuth", "Error on adding data");
        }
    }

    public OAuthKind getOAuthKind() {
        return m_nOAuthKind;
    }
    public void setOAuthKind(OAuthKind nKind) { m_nOAuthKind = nKind; }

    public String getClientID() { return m_strClientID; }
    public void setClientID(String strID) {
        m_strClientID = strID;
    }

    public String getClientSecret() {
        return m_strClientSecret;
    }
    public void setClientSecret(String strSecret) { m_strClientSecret = strSecret; }

    public String getRedirectURL() {return m_strRedirectURL;}
    public void setRedirectURL(String strRedirectURL) {m_strRedirectURL = strRedirectURL;}

    public String getAccessToken() {return m_strAccessToken;}
    public void setAccessToken(String strAccessToken) {m_strAccessToken = strAccessToken;}

    public String getErrorDescription() {return m_strErrorDescription;}
    public void setErrorDescription(String strErrorMessage) {m_strErrorDescription = strErrorMessage;}
}
