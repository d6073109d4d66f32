/*
 * A login button for an external OAuth provider whose image is chosen from the provider kind and
 * display type in the attributes. StartLogin gets a provider service from OpenAuthServiceFactory
 * and keeps the access token it yields. DeleteToken revokes a token through the same kind of
 * service and reports the result to the document as a success or failure script event. The token
 * is held in m_strAccessToken and can also be set or read directly. The value, drawing and
 * keyboard interface methods do nothing here.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;
import com.bralador.pqbos.topsmartatom.OAuth.Service.OpenAuthService;
import com.bralador.pqbos.topsmartatom.OAuth.Service.OpenAuthServiceFactory;
import com.bralador.pqbos.topsmartatom.SNSLoginAtom;
import com.bralador.pqbos.topsmartatom.SNSLoginAttrib;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;

public class SNSLoginofAtom extends FrameLayout implements TouchControl, ShapeControl {

    /**
     * The last token from StartLogin or setAccessToken. DeleteToken's success event sends this
     * value.
     */
    private String m_strAccessToken = "";
    /**
     * Captured in setLandStyle for choosing the image. StartLogin and DeleteToken read the kind
     * from the attributes again.
     */
    OAuthKind oAuthKind;
    int nRow = -1;
    int nCol = -1;
    Context mContext;
    SNSLoginAtom m_objAtom;
    ImageView imageView;
    /**
     * Document taken from the atom at construction; DeleteToken sends its events here.
     */
    LightJDoc m_objDoc;

    public SNSLoginofAtom(Context context, SNSLoginAtom atom) {
        super(context);

        mContext = context;
        m_objAtom = atom;
        imageView = new ImageView(context);
        m_objDoc = m_objAtom.getDocument();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Runs after the image view exists because it sets that view's background. The atom's
        // attributes must be a SNSLoginAttrib.
        setLandStyle((SNSLoginAttrib) atom.getAttrib());
        addView(imageView, params);
    }

    /************************************************************************************************************************/
    public void setLandStyle(SNSLoginAttrib attrib) {

        oAuthKind = attrib.getOAuthKind();


        // Display type 0 selects the standard images, 1 the "_e" set and any other value the icon
        // set. In each set None shares the Naver image and Twitter shares with Twitter2, and an
        // unlisted kind keeps the current background. Example: display type 2 with Kakao gives
        // kakaologin_icon.
        if(attrib.getDisplayType() == 0){
            switch (oAuthKind) {
                case None:
                case Naver:
                        imageView.setBackgroundResource(R.drawable.naverlogin);
                    break;

                case Kakao:
                    imageView.setBackgroundResource(R.drawable.kakaologin);
                    break;

                case Google:
                    imageView.setBackgroundResource(R.drawable.googlelogin);
                    break;

                case Facebook:
                    imageView.setBackgroundResource(R.drawable.facebooklogin);
                    break;

                case Twitter:
                case Twitter2:
                    imageView.setBackgroundResource(R.drawable.twitterlogin);
                    break;
                default:
                    break;
            }
        } else if(attrib.getDisplayType() == 1){
            switch (oAuthKind) {
                case None:
                case Naver:
                        imageView.setBackgroundResource(R.drawable.naverlogin_e);
                    break;

                case Kakao:
                    imageView.setBackgroundResource(R.drawable.kakaologin_e);
                    break;

                case Google:
                    imageView.setBackgroundResource(R.drawable.googlelogin_e);
                    break;

                case Facebook:
                    imageView.setBackgroundResource(R.drawable.facebooklogin_e);
                    break;

                case Twitter:
                case Twitter2:
                    imageView.setBackgroundResource(R.drawable.twitterlogin_e);
                    break;
                default:
                    break;
            }
        } else {
            switch (oAuthKind) {
                case None:
                case Naver:
                    imageView.setBackgroundResource(R.drawable.naverlogin_icon);
                    break;

                case Kakao:
                    imageView.setBackgroundResource(R.drawable.kakaologin_icon);
                    break;

                case Google:
                    imageView.setBackgroundResource(R.drawable.googlelogin_icon);
                    break;

                case Facebook:
                    imageView.setBackgroundResource(R.drawable.facebooklogin_icon);
                    break;

                case Twitter:
                case Twitter2:
                    imageView.setBackgroundResource(R.drawable.twitterlogin_icon);
                    break;
                default:
                    break;
            }
        }
    }

    /************************************************************************************************************************/
    // oauth 토큰 가지고 오기
    public boolean StartLogin() {
        // Returns false when there are no attributes, the factory gives no service, or the
        // service's token is empty once GetAccessToken returns.
        Attrib attrib = m_objAtom.getAttrib();
        if (attrib != null) {

            SNSLoginAttrib snsloginAttrib = (SNSLoginAttrib) attrib;
            OpenAuthService objService = OpenAuthServiceFactory.CreateOpenAuthService(snsloginAttrib.getOAuthKind());

            if (objService != null) {
                objService.GetAccessToken(
                        snsloginAttrib.getClientID(),
                        snsloginAttrib.getClientSecret(),
                        snsloginAttrib.getRedirectURL(),
                        mContext, m_objAtom);

                // The token is read right after GetAccessToken returns, so a login counts only if
                // the service holds the token by then.
                if (!StringLib.isEmpty(objService.getAccessToken())) {
                    // Only a non-empty token replaces the stored one; a failed login keeps the
                    // previous value.
                    m_strAccessToken = objService.getAccessToken();
                    return true;
                }
            }



        }
        return false;
    }

    /************************************************************************************************************************/
    // oauth 토큰 삭제하는 함수
    public boolean DeleteToken( String accessToken) {
        // The token to revoke comes from the argument, but the success event reports the stored
        // m_strAccessToken, which is not cleared here.
        Attrib attrib = m_objAtom.getAttrib();
        if (attrib != null) {
            SNSLoginAttrib snsloginAttrib = (SNSLoginAttrib) attrib;
            OpenAuthService objService = OpenAuthServiceFactory.CreateOpenAuthService(snsloginAttrib.getOAuthKind());

            if (objService != null) {

                boolean flag = objService.DeleteToken(
                        snsloginAttrib.getClientID(),
                        snsloginAttrib.getClientSecret(),
                        accessToken);

                // Success fires EVS_A_OAUTH_SUCESSED and failure fires EVS_A_OAUTH_FAILED on the
                // atom's script, each with one parameter.
                if (flag) {

                    // 토큰 삭제 성공
                    String[] paramValues = new String[1];
                    paramValues[0] = m_strAccessToken;

                    m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_SUCESSED, paramValues, true);

                } else {

                    // 토큰 삭제 실패
                    String[] paramValues = new String[1];
                    // The failure event carries the service's error description instead of a
                    // token.
                    paramValues[0] = objService.getErrorDescription();

                    m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_FAILED, paramValues, true);

                }

                return flag;
            }
        }

        // With no attributes or no service the method returns false and fires neither event.
        return false;
    }

    /************************************************************************************************************************/
    @Override
    public void resetBackgroundResource(Rect updateRect) {

    }

    /************************************************************************************************************************/
    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect updateRect) {

    }

    /************************************************************************************************************************/
    @Override
    public void setValue(String strValue) {

    }

    /************************************************************************************************************************/
    @Override
    public String getValue() {
        // This control has no text value; the token is read through getAccessToken.
        return null;
    }

    /************************************************************************************************************************/
    @Override
    public void hideSoftInputWindow() {

    }


    /************************************************************************************************************************/
    @Override
    public void setScrollPosition(int nRow, int nCol) {
        // Kept for getScrollRowPos and getScrollColPos; both are -1 until set.
        this.nRow = nRow;
        this.nCol = nCol;
    }

    /************************************************************************************************************************/
    @Override
    public int getScrollRowPos() {
        return nRow;
    }

    /************************************************************************************************************************/
    @Override
    public int getScrollColPos() {
        return nCol;
    }

    /************************************************************************************************************************/
    public String getAccessToken() {
        return m_strAccessToken;
    }

    /************************************************************************************************************************/
    public void setAccessToken(String s) {
        m_strAccessToken = s;
    }
}
