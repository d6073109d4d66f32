/*
 * Maps an OAuthKind to a new helper object by its value. BaseOpenAuth's three-argument
 * GetProfileValues uses it to get a fresh helper for the same provider.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

public class OpenAuthFactory {

    public static BaseOpenAuth CreateOpenAuth(OAuthKind oAuthKind) {
        BaseOpenAuth baseOpenAuth = null;

        // None's value, -1, matches no case, so null is returned, and callers that dereference the
        // result throw.
        switch(oAuthKind.value) {
            case 0: {
                baseOpenAuth = new NaverOpenAuth();
            } break;

            case 1: {
                baseOpenAuth = new KakaoOpenAuth();
            } break;

            case 2: {
                baseOpenAuth = new GoogleOpenAuth();
            } break;

            case 3: {
                baseOpenAuth = new FacebookOpenAuth();
            } break;

            case 4: {
                baseOpenAuth = new TwitterOpenAuth();
            } break;

            case 5: {
                baseOpenAuth = new TwitterOpenAuth2();
            } break;
        }
        return baseOpenAuth;
    }
}
