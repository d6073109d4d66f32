/*
 * Shows a full-screen dialog whose WebView loads an OAuth provider's authorization page and
 * watches for the provider's redirect back. showDialog first builds the WebView and starts the
 * load (initAuthDialog), then wraps it in a translucent Dialog and shows it (createAuthDialog).
 * When a finished page starts with the redirect URL, the query's code, state and error_description
 * are read, the code is exchanged for an access token through baseOpenAuth, success or failure
 * script events fire on the document, profile fields are written into Input atoms, and the dialog
 * closes. The provider object baseOpenAuth carries the token and error text between these steps.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.BaseOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.NaverOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.TwitterOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.TwitterOpenAuth2;
import com.bralador.pqbos.topsmartatom.SNSLoginAttrib;
import com.bralador.pqbos.topsmartatom.control.SNSLoginofAtom;
import com.bralador.pqcore.define.EVS_TYPE;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class AuthorizationBaseDialog extends Dialog {

    private LightJDoc m_objDoc;
    private Context m_objContext;
    private WebView m_webView;
    private WebChromeClient m_chromeClient;
    /**
     * The window the user sees; it is created by createAuthDialog and stays null until showDialog
     * runs.
     */
    public Dialog m_dialog;
    private Atom m_objAtom;
    /**
     * Only baseOpenAuth, set by the constructor, drives the login flow; m_openAuth is read and
     * written only by getopenAuth and setopenAuth.
     */
    private BaseOpenAuth m_openAuth, baseOpenAuth;


    public AuthorizationBaseDialog(Context context, BaseOpenAuth openAuth, Atom objAtom) {
        super(context);
        this.m_objContext = context;
        this.m_objAtom = objAtom;
        this.m_objDoc = objAtom.getDocument();
        this.baseOpenAuth = openAuth;
    }

    private void initAuthDialog() {
        m_webView = new WebView(m_objContext);
        initWebView();
    }

    //open action
    protected void initWebView() {
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView's own navigation, so each URL is loaded
                // explicitly here; any URL containing "mbiz", in any letter case, is not loaded at
                // all.
                if (!url.toLowerCase().contains("mbiz")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("AuthBaseDialog", String.format("%s", url));
                try {
                    if (url.indexOf(baseOpenAuth.getRedirectURL()) == 0) {
                        String strAccessToken = "";
                        URL getUrl = new URL(url);
                        boolean authSuccess = false;
                        Map<String, String> mapRedirectURL = splitQuery(getUrl);
                        String strCode = "";
                        String strOAuthState = ""; //네이버일때만 확인
                        String strError = "";

                        // A key that is absent from the query gives null, which is turned into ""
                        // so the isEmpty checks below cannot throw.
                        try {
                            strCode = mapRedirectURL.get("code");
                            if (strCode == null) {
                                strCode = "";
                            }
                        } catch (Exception ignore) {
                            strCode = "";
                        }

                        try {
                            strOAuthState = mapRedirectURL.get("state");
                            if (strOAuthState == null) {
                                strOAuthState = "";
                            }
                        } catch (Exception ignore) {
                            strOAuthState = "";
                        }

                        try {
                            strError = mapRedirectURL.get("error_description");
                            if (strError == null) {
                                strError = "";
                            }
                        } catch (Exception ignore) {
                            strError = "";
                        }

                        // The token exchange runs only when a code came back. Naver with a state
                        // uses the code and state, TwitterOpenAuth2 needs neither, and every other
                        // case, including Naver without a state, passes just the code.
                        if (baseOpenAuth != null && !strCode.isEmpty()) {
                            if (baseOpenAuth instanceof NaverOpenAuth && !strOAuthState.isEmpty()) {
                                strAccessToken = baseOpenAuth.GetAccessToken(strCode, strOAuthState);
                            } else if (baseOpenAuth instanceof TwitterOpenAuth2) {
                                strAccessToken = baseOpenAuth.GetAccessToken();
                            } else {
                                strAccessToken = baseOpenAuth.GetAccessToken(strCode);
                            }
                            if (!strAccessToken.isEmpty()) {
                                baseOpenAuth.setAccessToken(strAccessToken);
                                authSuccess = true;
                            }
                            // Script action 96 fires with "OAUTH" and the token whenever a code
                            // arrived, even if the exchange gave back an empty token.
                            String[] aparam = new String[2];
                            aparam[0] = "OAUTH";
                            aparam[1] = strAccessToken;
                            m_objDoc.executeScriptAction(-1, 96, aparam, true);
                        } else {
                            if (baseOpenAuth != null && !strError.isEmpty()) {
                                baseOpenAuth.setErrorDescription(strError);
                            }
                        }

                        // Success means that a non-empty token was stored. It is pushed to the
                        // atom's view, and the profile request uses the client ID and secret from
                        // the atom's attributes.
                        if (authSuccess) {
                            String[] aparam = new String[1];

                            aparam[0] = baseOpenAuth.getAccessToken();
                            ((SNSLoginofAtom) m_objAtom.getAtomView()).setAccessToken(aparam[0]);

                            SNSLoginAttrib csa = (SNSLoginAttrib) m_objAtom.getAttrib();

                            String _strClientID = csa.getClientID();
                            String _strClientSecret = csa.getClientSecret();
                            csa.getRedirectURL();
                            String _strAccessToken = baseOpenAuth.getAccessToken();

                            ArrayList<String> profiles = baseOpenAuth.GetProfileValues(_strClientID, _strClientSecret, _strAccessToken);
                            if (profiles != null) {
                                SetProfileValues(profiles);
                            }
                            m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_SUCESSED, aparam, true);
                        } else {
                            // Failure covers both a missing code and a code whose exchange gave an
                            // empty token; the event carries whatever error description the
                            // provider object holds at that point.
                            String[] aparam = new String[1];

                            aparam[0] = baseOpenAuth.getErrorDescription();

                            m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_FAILED, aparam, true);
                        }

                        // The dialog closes only after a redirect has been handled, so the
                        // intermediate login pages stay on screen.
                        if (m_dialog != null && m_dialog.isShowing()) {
                            m_dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    baseOpenAuth.setErrorDescription("Error on Setting Map");
                }
            }
        });


        // The client is kept in m_chromeClient so the replacement client installed in
        // createAuthDialog can hand JavaScript dialogs back to it.
        m_webView.setWebChromeClient(m_chromeClient = new WebChromeClient() {
            //Alert 처리.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A page alert is shown as a short toast and then passed to the default handling.
                Toast.makeText(m_objContext, message, Toast.LENGTH_SHORT).show();
                return super.onJsAlert(view, url, message, result);
            }

            // A page confirm opens a native dialog, and its OK and Cancel buttons settle the
            // pending JsResult.
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Confirm")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .create()
                        .show();
                return false;
            }

            // Returning false leaves prompt() to the WebView's default handling.
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return false;
            }
        });

        // Taking focus on the first touch lets the login page's text fields accept typing;
        // returning false still lets the WebView handle the touch itself.
        m_webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });

        WebSettings webSettings = m_webView.getSettings();
        // The provider login pages are scripted, so JavaScript and DOM storage are enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true); // 화면 줌 사용 여부
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true); // 화면 확대 축소 사용 여부
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 기본 줌 배율
        webSettings.setAllowFileAccess(true); // webview 내에서 파일 엑세스 유무
        webSettings.setLoadsImagesAutomatically(true);

        // If the Database does not have caching enabled, LocalStorage will allow you to store information that persists across sessions.
        webSettings.setDomStorageEnabled(true);

        // auto fit enable
        webSettings.setLoadWithOverviewMode(true);
        // Initially zoomed out
        webSettings.setUseWideViewPort(true);

        // Stops the WebView from offering to store the passwords entered on the login form.
        webSettings.setSavePassword(false);

        // For TwitterOpenAuth the result of GetAuthorizationURL is POSTed as a form body to the
        // request-token endpoint, and nothing is loaded into the WebView. Every other provider has
        // its authorization URL loaded straight into the page.
        if (baseOpenAuth != null) {
            if (baseOpenAuth instanceof TwitterOpenAuth) {
                HttpLib.executeHttpPostAction(BaseOpenAuth.ServerURL("https://api.twitter.com/oauth/request_token"), baseOpenAuth.GetAuthorizationURL(), "", "application/x-www-form-urlencoded;charset=utf-8", null);
                m_webView.setFocusable(true);
            } else {
                String strURL = baseOpenAuth.GetAuthorizationURL();
                m_webView.loadUrl(strURL);
                m_webView.setFocusable(true);
            }
        }
    }

    private void createAuthDialog() {
        // Built on the document's activity context rather than the context given to the
        // constructor, and styled with a translucent theme.
        m_dialog = new Dialog(m_objDoc.getActivityCtx(), R.style.Theme_Translucent);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Copies the window's current attributes and then widens them to fill the screen;
        // requireNonNull throws if the dialog has no window.
        lpWindow.copyFrom(Objects.requireNonNull(m_dialog.getWindow()).getAttributes());
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.gravity = Gravity.CENTER;

        m_dialog.getWindow().setAttributes(lpWindow);
        // The Android framework requires requestWindowFeature to be called before setContentView.
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialog.setContentView(m_webView);

        // Replaces the chrome client set in initWebView. window.close() from the page now
        // dismisses the dialog, while alerts, confirms and prompts still go through
        // m_chromeClient.
        m_webView.setWebChromeClient(new WebChromeClient() {

            // Auto close webview on submit
            @Override
            public void onCloseWindow(WebView window) {
                m_dialog.dismiss();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return m_chromeClient.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return m_chromeClient.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return m_chromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }

        });

        m_dialog.show();
    }


    /**
     * The order is required: createAuthDialog makes m_webView the content view and replaces its
     * chrome client, so the WebView must already exist. Its page load also starts before the
     * dialog appears.
     */
    public void showDialog() {
        initAuthDialog();
        createAuthDialog();
    }

    /**
     * Splits the query on "&" and each pair at its first "=", URL-decoding both sides as UTF-8.
     * For example, "code=a%2Bb&flag" gives {code="a+b", flag=""}. A later duplicate key overwrites
     * an earlier one, insertion order is kept, and a URL without a query gives an empty map.
     */
    private static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    public BaseOpenAuth getopenAuth() {
        return m_openAuth;
    }

    public void setopenAuth(BaseOpenAuth openAuth) {
        m_openAuth = openAuth;
    }

    public Dialog getDialog() {
        return m_dialog;
    }

    /**
     * Pairs the five profile variable names from the attributes (ID, name, nickname, e-mail, image
     * URL) with _values by index. Only names that resolve to Input atoms are written, but the
     * index advances for every name, so _values must follow the same order and hold an entry for
     * each Input that is found.
     */
    private void SetProfileValues(ArrayList<String> _values) {

        Attrib aAtrb = m_objAtom.getAttrib();
        if (aAtrb != null) {
            SNSLoginAttrib csa = (SNSLoginAttrib) aAtrb;
            String[] varProfiles = new String[5];
            int i = 0;
            varProfiles[i++] = csa.getProfileID();
            varProfiles[i++] = csa.getProfileName();
            varProfiles[i++] = csa.getProfileNickname();
            varProfiles[i++] = csa.getProfileEMail();
            varProfiles[i++] = csa.getProfileImageURL();

            i = 0;
            for (String varName : varProfiles) {
                Atom itemAtom = m_objDoc.getAtomByVarName(varName);
                if (itemAtom != null && itemAtom instanceof Input) {
                    Input inputAtom = (Input) itemAtom;
                    inputAtom.setValue(_values.get(i));
                }
                i++;
            }
        }
    }

}
