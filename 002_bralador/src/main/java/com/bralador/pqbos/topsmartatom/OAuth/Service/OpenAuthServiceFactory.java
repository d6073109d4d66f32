package com.bralador.pqbos.topsmartatom.OAuth.Service;

import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;

/**
 * The sign-in service of a provider; null for OAuthKind.None, which names none.
 */
public class OpenAuthServiceFactory {
	public static OpenAuthService CreateOpenAuthService(OAuthKind nOAuthKind) {
		if (nOAuthKind == OAuthKind.None) {
			return null;
		}
		return new OpenAuthService(nOAuthKind);
	}
}
