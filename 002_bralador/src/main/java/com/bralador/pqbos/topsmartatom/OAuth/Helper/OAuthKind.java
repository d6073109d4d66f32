/*
 * Sign-in providers. Each carries a zero-based value that the factory switches on and that
 * getValue maps back.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

public enum  OAuthKind {
    None,
    Naver,
    Kakao,
    Google,
    Facebook,
    Twitter,
    Twitter2;


    /**
     * The ordinal minus one: None is -1, and Naver 0 through Twitter2 5. getValue maps any index
     * outside 0..5 to None.
     */
    public final int value = ordinal() - 1;

    public OAuthKind getValue(int index) {
        switch (index) {
            case 0:
                return Naver;
            case 1:
                return Kakao;
            case 2:
                return Google;
            case 3:
                return Facebook;
            case 4:
                return Twitter;
            case 5:
                return Twitter2;
        }
        return None;
    }
}
