/*
 * Holds the settings of an SNS login atom: the OAuth provider, client credentials, redirect URL,
 * display type, output value, the user profile and five reserved strings. serialize loads them
 * from an archive after the LookAttrib fields. The provider is stored as an int, which
 * getOauthStringValue turns into an OAuthKind constant name. The text-related LookAttrib overrides
 * return fixed null or 0 values.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SNSLoginAttrib extends LookAttrib {
    /**
     * The default provider until a loaded archive replaces it; the string fields default to empty
     * rather than null.
     */
    private OAuthKind m_nOAuthKind = OAuthKind.Naver;
    private String m_strClientID = "";
    private String m_strClientSecret = "";
    private String m_strRedirectURL = "";
    private int m_nDisplayType = 0;
    private String m_strOutputValue = "";

    // SNS OAuth로부터 받은 유저 프로파일 정보.
    protected String m_strProfileID = "";
    protected String m_strProfileName = "";
    protected String m_strProfileNickname = "";
    protected String m_strProfileEMail = "";
    protected String m_strProfileImageURL = "";

    // Reservation.
    private String m_strDummy1 = "";
    private String m_strDummy2 = "";
    private String m_strDummy3 = "";
    private String m_strDummy4 = "";
    private String m_strDummy5 = "";

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // Runs only when loading. The reads must follow this exact order, since each one consumes
        // the next value in the archive.
        if (ar.isStored() == false) {
            // Example: a stored 1 maps to "Kakao" and then, by name, to OAuthKind.Kakao; an index
            // outside 0 to 5 maps to "None".
            m_nOAuthKind = OAuthKind.valueOf(getOauthStringValue(ar.toInt()));
            m_strClientID = ar.toStringX();
            m_strClientSecret = ar.toStringX();
            m_strRedirectURL = ar.toStringX();
            m_nDisplayType = ar.toInt();
            m_strOutputValue = ar.toStringX();
            m_strProfileID = ar.toStringX();
            m_strProfileName = ar.toStringX();
            m_strProfileNickname = ar.toStringX();
            m_strProfileEMail = ar.toStringX();
            m_strProfileImageURL = ar.toStringX();
            // The five reserved strings are read so that the whole stored layout is consumed.
            m_strDummy1 = ar.toStringX();
            m_strDummy2 = ar.toStringX();
            m_strDummy3 = ar.toStringX();
            m_strDummy4 = ar.toStringX();
            m_strDummy5 = ar.toStringX();
        }
    }

    public OAuthKind getOAuthKind() {
        return m_nOAuthKind;
    }

    public void setOAuthKind(OAuthKind oAuthKind) {
        this.m_nOAuthKind = oAuthKind;
    }

    public String getClientID() {
        return this.m_strClientID;
    }

    public void setM_strClientID(String strClientID) {
        this.m_strClientID = strClientID;
    }

    public String getClientSecret() {
        return this.m_strClientSecret;
    }

    public void setM_strClientSecret(String strClientSecret) {
        this.m_strClientSecret = strClientSecret;
    }

    public String getRedirectURL() {
        return this.m_strRedirectURL;
    }

    public void setM_strRedirectURL(String strRedirectURL) {
        this.m_strRedirectURL = strRedirectURL;
    }

    public int getDisplayType() {
        return m_nDisplayType;
    }

    public void setDisplayType(int nDisplayType) {
        this.m_nDisplayType = nDisplayType;
    }

    public String getOutputValue() {
        return this.m_strOutputValue;
    }

    public void setOutputValue(String strOutputValue) {
        this.m_strOutputValue = strOutputValue;
    }

    public String getProfileID() {
        return m_strProfileID;
    }

    public String getProfileName() {
        return m_strProfileName;
    }

    public String getProfileNickname() {
        return m_strProfileNickname;
    }

    public String getProfileEMail() {
        return m_strProfileEMail;
    }

    public String getProfileImageURL() {
        return m_strProfileImageURL;
    }

    /**
     * These fixed values mean this attrib carries no title, font key or alignment.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    /**
     * Maps the stored provider index to the constant name passed to OAuthKind.valueOf. The names
     * must match OAuthKind exactly, or valueOf throws IllegalArgumentException.
     */
    public String getOauthStringValue(int index) {
        switch (index) {
            case 0:
                return "Naver";
            case 1:
                return "Kakao";
            case 2:
                return "Google";
            case 3:
                return "Facebook";
            case 4:
                return "Twitter";
            case 5:
                return "Twitter2";
            default:
                return "None";
        }
    }
}
