/*
 * Builds an OAuth 1.0 Authorization header value signed with HMAC-SHA1 from credentials fixed at
 * construction. generateHeader creates a fresh nonce and timestamp, merges the caller's parameters
 * with the callback, and passes them to generateSignatureBaseString, which percent-encodes, sorts
 * and joins every parameter. encryptUsingHmacSHA1 then signs that string, and the header lists
 * each oauth_* field as key="value". No field changes after the constructor, so one instance can
 * produce any number of headers.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class TwitterOauthHeaderGenerator {
    /**
     * Each name is used twice: as a signed parameter in the base string and as a field in the
     * header.
     */
    private static final String oauth_consumer_key     = "oauth_consumer_key";
    private static final String oauth_token            = "oauth_token";
    private static final String oauth_signature_method = "oauth_signature_method";
    private static final String oauth_signature        = "oauth_signature";
    private static final String oauth_timestamp        = "oauth_timestamp";
    private static final String oauth_nonce            = "oauth_nonce";
    private static final String oauth_callback         = "oauth_callback";
    private static final String oauth_version          = "oauth_version";

    private static final String HMAC_SHA1      = "HmacSHA1";

    private String consumerKey;
    private String consumerSecret;
    private String token;
    private String tokenSecret;
    private String signatureMethod;
    private String version;

    /**
     * The signature method and version are fixed to HMAC-SHA1 and 1.0; only the two key/secret
     * pairs come from the caller.
     */
    public TwitterOauthHeaderGenerator(String consumerKey, String consumerSecret, String token, String tokenSecret) {
        this.consumerKey    = consumerKey;
        this.consumerSecret = consumerSecret;
        this.token          = token;
        this.tokenSecret    = tokenSecret;
        signatureMethod     = "HMAC-SHA1";
        version             = "1.0";
    }

    public String generateHeader(String method, String url, Map<String, String> param, String callbackUrl) {
        StringBuilder header    = new StringBuilder();
        String nonce            = getNonce();
        String timestamp        = getTimestamp();
        // Works on a copy, so the caller's map is not changed by adding the callback; a null map
        // just contributes no parameters.
        Map<String, String> signParams = new HashMap<>();
        if (param != null) {
            signParams.putAll(param);
        }
        // The callback goes into the signed parameters so the signature covers it, and it is
        // repeated in the header below.
        signParams.put(oauth_callback, encode(callbackUrl));
        String baseSeriang      = generateSignatureBaseString(method, url, signParams, nonce, timestamp);
        String signature        = encryptUsingHmacSHA1(baseSeriang);

        // Each append adds the pair followed by ", " after the "OAuth " prefix.
        header.append("OAuth ");
        append(header, oauth_consumer_key,     consumerKey);
        append(header, oauth_token,            token);
        append(header, oauth_signature_method, signatureMethod);
        append(header, oauth_timestamp,        timestamp);
        append(header, oauth_nonce,            nonce);
        append(header, oauth_callback,         encode(callbackUrl));
        append(header, oauth_version,          version);
        append(header, oauth_signature,        signature);

        header.deleteCharAt(header.length() - 1);
        System.out.println("header : " + header.toString());
        return header.toString();
    }

    /**
     * The result has the form METHOD&encode(url)&encode(sorted params). The caller's parameters
     * and the six oauth_* values all pass through put, so both keys and values are encoded before
     * sorting.
     */
    private String generateSignatureBaseString(String method, String url, Map<String, String> param, String nonce, String timestamp) {
        Map<String, String> paramMap = new HashMap<>();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            put(paramMap, entry.getKey(), entry.getValue());
        }
        put(paramMap, oauth_consumer_key     , consumerKey);
        put(paramMap, oauth_nonce            , nonce);
        put(paramMap, oauth_signature_method , signatureMethod);
        put(paramMap, oauth_timestamp        , timestamp);
        put(paramMap, oauth_token            , token);
        put(paramMap, oauth_version          , version);

        // The TreeMap orders entries by encoded key in natural String order, the sorted order that
        // OAuth 1.0 signing expects.
        Map<String, String> paramMap2 = new TreeMap<String, String>(paramMap);
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> entry : paramMap2.entrySet()) {
            queryString.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Drops the trailing '&'; the map always holds at least six entries, so the builder is never empty
        // here.
        queryString.deleteCharAt(queryString.length() - 1);

        StringBuilder signatureBaseString = new StringBuilder();
        // The joined parameter string is encoded again as a whole, so its '=' becomes %3D and its
        // '&' becomes %26, leaving only the two literal '&' separators. For example, method "get"
        // becomes "GET".
        signatureBaseString.append(method.toUpperCase())
                            .append("&")
                            .append(encode(url))
                            .append("&")
                            .append(encode(queryString.toString()));
        return signatureBaseString.toString();
    }

    /**
     * The key is encode(consumerSecret) + "&" + encode(tokenSecret). If the Mac cannot be created
     * or initialised, the method returns null instead of a signature.
     */
    private String encryptUsingHmacSHA1(String signatureBaseString) {

        String key = encode(consumerSecret) + "&" + encode(tokenSecret);
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA1);
        Mac mac = null;
        try {
            mac = Mac.getInstance(HMAC_SHA1);
            mac.init(signingKey);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }

        byte[] rawHmac = mac.doFinal(signatureBaseString.getBytes(StandardCharsets.UTF_8));
        // The 20-byte SHA-1 MAC Base64-encodes to a 28-character string.
        String oauthSignature = new String(Base64.encodeBase64(rawHmac), StandardCharsets.UTF_8);
        return oauthSignature;
    }

    // URL-encodes per RFC 3986: '*' -> %2A, '+' -> %20, %7E -> '~'
    private String encode(String value) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String sb = "";
        char focus;
        for (int i = 0; i < encoded.length(); i++) {
            focus = encoded.charAt(i);
            if (focus == '*') {
                sb += "%2A";
            } else if (focus == '+') {
                sb += "%20";
            } else if (focus == '%' && (i + 1) < encoded.length()
                    && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                sb += '~';
                i += 2;
            } else {
                sb += focus;
            }
        }
        return sb.toString();
    }

    /**
     * Encodes both the key and the value before storing, so sorting and the later join operate on
     * encoded text.
     */
    private void put(Map<String, String> paramMap, String key, String value) {
        key   = encode(key);
        value = encode(value);
        paramMap.put(key, value);
    }

    /**
     * Encodes the key and the value, then writes key="value", to the header.
     */
    private void append(StringBuilder str, String key, String value) {
        key     = encode(key);
        value   = encode(value);

        str.append(key).append("=\"").append(value).append("\", ");
    }

    /**
     * Returns 42 characters drawn from a 62-character alphabet. nextFloat() is in [0,1), so the
     * index stays within 0..61.
     */
    private String getNonce() {
        StringBuilder builder   = new StringBuilder();
        Random random           = new Random();
        String ScalphanumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "1234567890";
        while (builder.length() < 42) {
            int index = (int) (random.nextFloat() * ScalphanumericString.length());
            builder.append(ScalphanumericString.charAt(index));
        }
        return builder.toString();
    }

    private String getTimestamp() {
        // Uses milliseconds / 1000.0 rounded to the nearest second, so 1500 ms gives 1.5 and then
        // "2".
        double timestamp = new Date().getTime() / 1000.0;
        String tempStr = ""+Math.round(timestamp);
        return tempStr;
    }
}
