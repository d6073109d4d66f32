/*
 * Picks the OAuth provider type from OAuthKind.value and wraps the given provider object in an
 * AuthorizationBaseDialog.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Dialog;

import android.content.Context;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.BaseOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.FacebookOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.GoogleOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.KakaoOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.NaverOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.TwitterOpenAuth;

public class AuthorizationDialogFactory {

    public void showDialog() {

    }


    /**
     * Values 1 to 4 are Kakao, Google, Facebook and Twitter; 5 returns null, and every other
     * value, including 0, is treated as Naver. Each cast throws ClassCastException if openAuth is
     * not of the matching type.
     */
    public static AuthorizationBaseDialog CreateAuthorizationDialog(OAuthKind oAuthKind, Context context, BaseOpenAuth openAuth, Atom objAtom) {
        switch (oAuthKind.value) {
            case 1:
                KakaoOpenAuth kakaoOpenAuth = (KakaoOpenAuth) openAuth;
                return new AuthorizationBaseDialog(context, kakaoOpenAuth, objAtom);
            case 2:
                GoogleOpenAuth googleOpenAuth = (GoogleOpenAuth) openAuth;
                return new AuthorizationBaseDialog(context, googleOpenAuth, objAtom);
            case 3:
                FacebookOpenAuth facebookOpenAuth = (FacebookOpenAuth) openAuth;
                return new AuthorizationBaseDialog(context, facebookOpenAuth, objAtom);
            case 4:
                TwitterOpenAuth twitterOpenAuth = (TwitterOpenAuth) openAuth;
                return new AuthorizationBaseDialog(context, twitterOpenAuth, objAtom);
            // Kind 5 builds no dialog, so callers must handle a null result.
            case 5:
                break;
            default:
                NaverOpenAuth naverOpenAuth = (NaverOpenAuth) openAuth;
                return new AuthorizationBaseDialog(context, naverOpenAuth, objAtom);
        }

        return null;
    }
}
