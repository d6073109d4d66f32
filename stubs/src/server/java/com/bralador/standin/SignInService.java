/*
 * Stands in for the sign-in providers (Naver, Kakao, Google, Facebook, Twitter application-only)
 * at the paths their helpers send to the app server address (BaseOpenAuth.ServerURL): the sign-in
 * page, which gives an authorization code for an account of accounts.txt and sends the browser
 * back to the redirect address; the token request, which gives a token for a code it issued
 * (once) or refuses it; and the profile request, which gives the profile of the account the token
 * was issued for, in the provider's form.
 */
package com.bralador.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.bralador.standin.AppDataService.json;

class SignInService {
	// provider -> its sign-in page, token and profile paths
	private static final String[][] PROVIDERS = {
			{ "naver", "/oauth2.0/authorize", "/oauth2.0/token", "/v1/nid/me" },
			{ "kakao", "/oauth/authorize", "/oauth/token", "/v2/user/me" },
			{ "google", "/o/oauth2/v2/auth", "/oauth2/v4/token", "/oauth2/v1/userinfo" },
			{ "facebook", "/v8.0/dialog/oauth", "/v8.0/oauth/access_token", "/v8.0/me" },
			{ "twitter", "", "/oauth2/token", "" } };

	// id -> id, name, nickname, e-mail, image address
	private final Map<String, String[]> m_mapAccount = new LinkedHashMap<String, String[]>();
	private final Map<String, String> m_mapCode = new ConcurrentHashMap<String, String>();
	private final Map<String, String> m_mapToken = new ConcurrentHashMap<String, String>();

	SignInService(File objAccounts) throws IOException {
		if (!objAccounts.isFile())
			return;
		for (String strLine : Files.readAllLines(objAccounts.toPath(), StandardCharsets.UTF_8)) {
			String[] arField = strLine.split("\t");
			if (!strLine.startsWith("#") && arField.length >= 5)
				m_mapAccount.put(arField[0], arField);
		}
	}

	/** Answers a sign-in request; false when strPath is none of the providers'. */
	boolean handle(HttpExchange objExchange, String strPath, Map<String, String> mapQuery) throws IOException {
		for (String[] arProvider : PROVIDERS) {
			if (strPath.equals(arProvider[1]) && !arProvider[1].isEmpty())
				signInPage(objExchange, mapQuery);
			else if (strPath.equals(arProvider[2]))
				token(objExchange, arProvider[0], StandInServer.parseForm(StandInServer.readBody(objExchange)));
			else if (strPath.equals(arProvider[3]) && !arProvider[3].isEmpty())
				profile(objExchange, arProvider[0], mapQuery);
			else
				continue;
			return true;
		}
		return false;
	}

	// Without an account: a page with a link for each account. With account=id: a code for it,
	// and the browser is sent to redirect_uri?code=..&state=.. (an unknown account: error=access_denied).
	private void signInPage(HttpExchange objExchange, Map<String, String> mapQuery) throws IOException {
		String strRedirect = mapQuery.get("redirect_uri");
		if (strRedirect == null || strRedirect.isEmpty()) {
			StandInServer.reply(objExchange, 400, "text/plain", "no redirect_uri");
			return;
		}
		String strAccount = mapQuery.get("account");
		String strState = mapQuery.containsKey("state") ? "&state=" + StandInServer.encode(mapQuery.get("state")) : "";
		String strJoin = strRedirect.contains("?") ? "&" : "?";
		if (strAccount == null) {
			StringBuilder objPage = new StringBuilder("<html><head><title>Sign in</title></head><body><p>Sign in as:</p>");
			String strQuery = objExchange.getRequestURI().getRawQuery();
			for (String[] arAccount : m_mapAccount.values())
				objPage.append("<p><a href=\"?").append(StandInServer.xml(strQuery)).append("&amp;account=")
						.append(StandInServer.encode(arAccount[0])).append("\">").append(StandInServer.xml(arAccount[1]))
						.append("</a></p>");
			StandInServer.reply(objExchange, 200, "text/html; charset=UTF-8", objPage.append("</body></html>").toString());
			return;
		}
		String strTarget;
		if (m_mapAccount.containsKey(strAccount)) {
			String strCode = UUID.randomUUID().toString().replace("-", "");
			m_mapCode.put(strCode, strAccount);
			strTarget = strRedirect + strJoin + "code=" + strCode + strState;
		} else {
			strTarget = strRedirect + strJoin + "error=access_denied&error_description="
					+ StandInServer.encode("no account " + strAccount) + strState;
		}
		objExchange.getResponseHeaders().set("Location", strTarget);
		StandInServer.reply(objExchange, 302, "text/plain", strTarget);
	}

	// A code it issued gives a token once; an application-only request (client_credentials with
	// the client's id and secret) gives a token for the client; Naver's delete grant revokes one.
	private void token(HttpExchange objExchange, String strProvider, Map<String, String> mapForm) throws IOException {
		String strGrant = String.valueOf(mapForm.get("grant_type"));
		if (strProvider.equals("naver") && strGrant.equals("delete")) {
			boolean bKnown = m_mapToken.remove(String.valueOf(mapForm.get("access_token"))) != null;
			StandInServer.reply(objExchange, 200, "application/json", bKnown
					? "{\"access_token\":" + json(mapForm.get("access_token")) + ",\"result\":\"success\"}"
					: "{\"result\":\"fail\",\"error\":\"invalid_request\",\"error_description\":\"unknown token\"}");
			return;
		}
		String strAccount;
		if (strGrant.equals("client_credentials")) {
			String strAuthorization = objExchange.getRequestHeaders().getFirst("Authorization");
			strAccount = null;
			if (strAuthorization != null && strAuthorization.startsWith("Basic ")) {
				String strClient = new String(Base64.getDecoder().decode(strAuthorization.substring(6).trim()), StandardCharsets.UTF_8);
				if (strClient.indexOf(':') > 0 && strClient.indexOf(':') < strClient.length() - 1)
					strAccount = "client:" + strClient.substring(0, strClient.indexOf(':'));
			}
		} else {
			strAccount = m_mapCode.remove(String.valueOf(mapForm.get("code")));
		}
		if (strAccount == null) {
			StandInServer.reply(objExchange, 400, "application/json",
					"{\"error\":\"invalid_grant\",\"error_description\":\"the authorization code is not valid\"}");
			return;
		}
		String strToken = UUID.randomUUID().toString();
		m_mapToken.put(strToken, strAccount);
		StandInServer.reply(objExchange, 200, "application/json", "{\"access_token\":" + json(strToken)
				+ ",\"token_type\":\"bearer\",\"expires_in\":3600}");
	}

	// The profile of the token's account (from the Authorization header, or access_token in the query).
	private void profile(HttpExchange objExchange, String strProvider, Map<String, String> mapQuery) throws IOException {
		String strToken = mapQuery.get("access_token");
		String strAuthorization = objExchange.getRequestHeaders().getFirst("Authorization");
		if (strAuthorization != null && strAuthorization.startsWith("Bearer "))
			strToken = strAuthorization.substring(7).trim();
		String strAccount = strToken == null ? null : m_mapToken.get(strToken);
		String[] arAccount = strAccount == null ? null : m_mapAccount.get(strAccount);
		if (arAccount == null) {
			StandInServer.reply(objExchange, 401, "application/json", strProvider.equals("naver")
					? "{\"resultcode\":\"024\",\"message\":\"Authentication failed\"}"
					: "{\"error\":\"invalid_token\",\"msg\":\"the token is not valid\"}");
			return;
		}
		String strId = json(arAccount[0]), strName = json(arAccount[1]), strNick = json(arAccount[2]);
		String strMail = json(arAccount[3]), strImage = json(arAccount[4]);
		String strBody;
		if (strProvider.equals("naver"))
			strBody = "{\"resultcode\":\"00\",\"message\":\"success\",\"response\":{\"id\":" + strId + ",\"name\":" + strName
					+ ",\"nickname\":" + strNick + ",\"email\":" + strMail + ",\"profile_image\":" + strImage + "}}";
		else if (strProvider.equals("kakao"))
			strBody = "{\"id\":" + strId + ",\"kakao_account\":{\"profile\":{\"nickname\":" + strNick
					+ ",\"profile_image_url\":" + strImage + "},\"name\":" + strName + ",\"email\":" + strMail + "}}";
		else if (strProvider.equals("google"))
			strBody = "{\"id\":" + strId + ",\"name\":" + strName + ",\"email\":" + strMail + ",\"picture\":" + strImage + "}";
		else
			strBody = "{\"id\":" + strId + ",\"name\":" + strName + "}";
		StandInServer.reply(objExchange, 200, "application/json", strBody);
	}
}
