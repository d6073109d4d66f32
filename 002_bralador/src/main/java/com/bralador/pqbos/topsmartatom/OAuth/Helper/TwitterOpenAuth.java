/*
 * Implements a Twitter OAuth 1.0 flow on top of BaseOpenAuth, reading the client ID, client secret
 * and redirect URL fields that BaseOpenAuth supplies. GetAuthorizationURL returns a header built
 * by TwitterOauthHeaderGenerator when that header is non-empty; otherwise it assembles a header by
 * hand, signed with hmacSha1 and encoded with bytesToHex. GetAccessToken makes two HTTP calls
 * through HttpLib: the first gets a verifier and the second exchanges it for a token. The token
 * secret from the second call is kept in m_strOauthTokenSecret.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import com.bralador.lib.library.HttpLib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class TwitterOpenAuth extends BaseOpenAuth {
	private String m_strVerifierCode = "";
	/**
	 * Filled only by a successful parse in GetAccessToken; it stays "" otherwise.
	 */
	private String m_strOauthTokenSecret = "";

    String nounce = "";
	String signature = "";
	String signature_method = "";
	/**
	 * Computed once when the object is created, in seconds, so every header from one instance
	 * carries the same timestamp.
	 */
	long timemilis = System.currentTimeMillis()/1000;
	private static final char[] hexArray = "0123456789abcdef".toCharArray();

	public TwitterOpenAuth() {
		m_nOAuthKind = OAuthKind.Twitter;
	}
	
	@Override
	public String GetAuthorizationURL() {

		// The generator is given the client ID and secret as consumer credentials, along with
		// fixed token strings.
		TwitterOauthHeaderGenerator generator = new TwitterOauthHeaderGenerator(m_strClientID,
				m_strClientSecret,
				"YOUR_ACCESS_TOKEN",
				"YOUR_ACCESS_TOKEN_SECRET");
		String generatedHeader = generator.generateHeader(
						"GET",
						"https://api.twitter.com/1.1/statuses/update.json",
						new HashMap<String, String>(),
						getRedirectURL());
		// A non-empty generated header is returned directly, and the fields below are left
		// unchanged.
		if (generatedHeader.isEmpty() == false) {
			return generatedHeader;
		}

		nounce = getSaltString();
		signature = "";
		signature_method = "HMAC-SHA1";

		try {
			// Each field is URL-encoded in place, so repeated calls encode values that are already
			// encoded. An encoding failure keeps the previous value.
			m_strRedirectURL = URLEncoder.encode(m_strRedirectURL, StandardCharsets.UTF_8.name());
		}
		catch (Exception e) {
		}

		try {
			m_strClientID = URLEncoder.encode(m_strClientID, StandardCharsets.UTF_8.name());
		}
		catch (Exception e) {
		}

		try {
			nounce = URLEncoder.encode(nounce, StandardCharsets.UTF_8.name());
		}
		catch (Exception e) {
		}

		try {
			signature_method = URLEncoder.encode(signature_method, StandardCharsets.UTF_8.name());
		}
		catch (Exception e) {
		}

		String str_timemilis = String.valueOf(timemilis);
		try {
			str_timemilis = URLEncoder.encode(String.valueOf(timemilis), StandardCharsets.UTF_8.name());
		}
		catch (Exception e) {
		}

		String signatureBaseString = String.format("oauth_callback=%s&oauth_consumer_key=%s&oauth_nonce=%s&oauth_signature_method=%s&oauth_timestamp=%s&oauth_version=%s",
				m_strRedirectURL,
				m_strClientID,
				nounce,
				signature_method,
				str_timemilis,
				"1.0");
		try {
			signatureBaseString = URLEncoder.encode(signatureBaseString, StandardCharsets.UTF_8.name());
        }
		catch (Exception _e)
        {

        }

		signature = "POST&https://api.twitter.com/oauth/request_token&" + signatureBaseString;
		try {
			signature = hmacSha1(signature, m_strClientID);
			signature_method = "HMAC-SHA1";

		} catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
			signature = nounce;
			signature_method = "PLAIN_TEXT";
			e.printStackTrace();
		}

		// Unlike the signature base string, these pairs are joined with '&' and carry the raw
		// timemilis value.
		return String.format("OAuth oauth_callback=%s&oauth_consumer_key=%s&oauth_nonce=%s&oauth_signature=%s&oauth_signature_method=%s&oauth_timestamp=%s&oauth_version=%s",
							m_strRedirectURL,
							m_strClientID,
							nounce,
							signature,
							signature_method,
							timemilis,
							"1.0");
	}

	@Override
	public String GetAccessToken(String strAuthCode) {
		// Returns "" unless the second response contains "access_token" and parses successfully.
		String strAccessToken = "";
		String strOauthToken = getAccessToken();
		String strOauthVerifier = strAuthCode;

		// If parsing fails or the response lacks "oauth_verifier", the token and verifier keep
		// their initial values and the second request is sent with them.
		String result = HttpLib.executeHttp(ServerURL(GetAuthorizeURL()), String.format("oauth_token=%s", getAccessToken()));
		if (result.contains("oauth_verifier")) {  // do json parsing
			try {
				JSONObject jsonObject = new JSONObject(result);
				strOauthToken = jsonObject.get("oauth_token").toString();
				strOauthVerifier = jsonObject.get("oauth_verifier").toString();
			}
			catch (Exception _e) {
				_e.printStackTrace();
			}
		}

		// The second call sends the consumer key, the token and the verifier to the access-token
		// URL.
		String resultAccessToken = HttpLib.executeHttp(ServerURL(GetAccessTokenURL()), String.format("oauth_consumer_key=%s&oauth_token=%s&oauth_verifier=%s", m_strClientID, strOauthToken, strOauthVerifier));
		if (resultAccessToken.contains("access_token")) {  // do json parsing
			try {
				JSONObject jsonObject = new JSONObject(resultAccessToken);
				strAccessToken = jsonObject.get("oauth_token").toString();
				// Stores the token secret as a side effect on this instance.
				m_strOauthTokenSecret = jsonObject.getString("oauth_token_secret");
			}
			catch (Exception _e) {
				_e.printStackTrace();
			}
		}

		return strAccessToken;
	}

	/**
	 * Builds a 32-character value from a 62-character alphabet; nextFloat() in [0,1) keeps the
	 * index within 0..61.
	 */
	protected String getSaltString() {
		String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "1234567890";
		StringBuilder salt = new StringBuilder();
		Random rnd = new Random();
		while (salt.length() < 32) { // length of the random string.
			int index = (int) (rnd.nextFloat() * SALTCHARS.length());
			salt.append(SALTCHARS.charAt(index));
		}
		String saltStr = salt.toString();
		return saltStr;
	}

	/**
	 * Uses the platform default charset for both the key and the value, and returns the 20-byte
	 * MAC as 40 lowercase hex characters.
	 */
	private static String hmacSha1(String value, String key)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			InvalidKeyException {
		String type = "HmacSHA1";
		SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type);
		Mac mac = Mac.getInstance(type);
		mac.init(secret);

		byte[] bytes = mac.doFinal(value.getBytes( ));

		return bytesToHex(bytes);
	}

	/**
	 * Each byte becomes two hex digits. For example, 0xAB gives v=171, so v>>>4=10 maps to 'a' and
	 * v&0x0F=11 maps to 'b', producing "ab".
	 */
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	@Override
	public String GetAccessTokenURL() {
		return "https://api.twitter.com/oauth/access_token";
	}

    private String GetAuthorizeURL () {
        return "https://api.twitter.com/oauth/authorize?";
    }
}
