/*
 * Shows a web payment page in a WebView and reports the outcome to the caller through setResult
 * with result code 1008 and the extras projectname, productID, result and reason. onCreate sets up
 * the view with MyWebViewClient, MyWebChromeClient and a WebAppBridge exposed to page script, then
 * loads the "URL" extra. MyWebViewClient keeps web URLs in the view, sends other schemes to
 * outside apps, and sorts each finished URL into the static succeed and reason fields. Later steps
 * read those fields: the back button, most dialog buttons and the return page all finish with
 * them, while approval, cancel and fail finish with fixed values.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridge;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridgeInterface;

import java.net.URISyntaxException;
import java.util.Hashtable;

/**
 * The activity is itself a WebAppBridgeInterface, and onCreate passes it to WebAppBridge, so
 * bridge callbacks can reach approval, cancel and fail below. Every exit path calls
 * setResult(1008, ...) before finish, so a caller only has to check that one result code.
 */
public class PGActivity  extends Activity implements WebAppBridgeInterface {

    String m_strProperVar, m_strPostData, m_strUrl;
    /**
     * Dialog ids given to showDialog and switched on in onCreateDialog. The Activity builds the
     * dialog for an id the first time that id is shown and reuses it after that.
     */
    private static final int DIALOG_ERROR = -1;
    private static final int DIALOG_PROGRESS_WEBVIEW = 0;
    private static final int DIALOG_PROGRESS_MESSAGE = 1;
    private static final int DIALOG_ISP = 2;
    private static final int DIALOG_CARDAPP = 3;
    private static final int DIALOG_CANCEL = 4;     // 결제 취소
    private static final int DIALOG_OK = 5;         // 결제 완료
    private static final int DIALOG_NOT_READY = 6;
    private static final int DIALOG_WARNING = 7;

    /**
     * Holds the AlertDialog most recently built in onCreateDialog, whatever its id, not only the
     * ISP one.
     */
    private AlertDialog alertIsp;
    private WebView m_WebView;
    /**
     * Text of the last JavaScript alert, stored by onJsAlert and read when the DIALOG_ERROR dialog
     * is built.
     */
    private String Message = "";
    private boolean check = false;
    /**
     * Start page taken from the "URL" extra in onCreate.
     */
    private String url ="";
    /**
     * Static, so the value is shared by every instance of this activity in the process and carries
     * over between them. onPageFinished updates it, and the back button and the dialog buttons
     * read it to choose the result flag.
     */
    private static Boolean succeed = false;
    /**
     * Static reason text sent with the result. onPageFinished and the dialog buttons overwrite it.
     */
    private static String reason ="";
    /**
     * Card code chosen in the ActivityNotFoundException handler just before
     * showDialog(DIALOG_CARDAPP). onCreateDialog passes it to getCardInstallAlertDialog as the key
     * into its name and install URL tables.
     */
    private static String DIALOG_CARDNM ="";
    public static final String INTENT_URI_START = "intent:";


    // 결제체크
    private class MyWebViewClient extends WebViewClient implements WebAppBridgeInterface{

        /**
         * URL Load 오버라이드
         * 웹 URL은 WebView에서 로드하고, 그 외 스킴은 외부 앱으로 실행한다.
         * 앱이 없으면 설치 안내 또는 마켓으로 이동한다.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The same variable first holds the parsed intent and is then replaced by a plain
            // ACTION_VIEW intent. That is why the catch branches below can read only the data
            // string, not the parsed package.
            Intent intent = null;
            // 웹 URL은 WebView에서 직접 로드
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                // Pages and javascript: URLs stay inside this WebView. No outside app is started
                // for them.
                view.loadUrl(url);

                return false;
            }
            else{
                try {

                    Log.d("<INIPAYMOBILE>", "intent url : " + url);

                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    Log.d("<INIPAYMOBILE>", "intent getDataString : " + intent.getDataString());
                    Log.d("<INIPAYMOBILE>", "intent getPackage : " + intent.getPackage());
                } catch (URISyntaxException ex) {
                    Log.e("<INIPAYMOBILE>","URI syntax error : " + url + ":" + ex.getMessage());

                    // A malformed URI is only logged. Returning false leaves the WebView to handle
                    // the URL itself.
                    return false;
                }
                // Only the data string is carried into the new ACTION_VIEW intent. Any package,
                // component or extras from the parsed intent are dropped, so Android resolves the
                // target app from the scheme alone.
                Uri uri = Uri.parse(intent.getDataString());

                intent = new Intent(Intent.ACTION_VIEW, uri);
                // 서브앱실행
                try {
                    // Copies the caller's order extras and marks the result as not yet successful,
                    // with an in-progress reason. The caller then gets an unfinished state if this
                    // activity ends while the outside app runs.
                    Bundle bundle = new Bundle();
                    bundle.putString("P_MOBILE", getIntent().getStringExtra("P_MOBILE"));
                    bundle.putString("P_PLATFORM", getIntent().getStringExtra("P_PLATFORM"));
                    bundle.putString("P_GOODS", getIntent().getStringExtra("P_GOODS"));
                    bundle.putString("strOID", getIntent().getStringExtra("strOID"));
                    bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                    bundle.putString("productID", getIntent().getStringExtra("productID"));
                    bundle.putBoolean("result", false);
                    bundle.putString("reason", "진행중");
                    Log.e("보낸 데이터", getIntent().getStringExtra("P_MOBILE")+
                            getIntent().getStringExtra("P_PLATFORM")+
                            getIntent().getStringExtra("P_GOODS"));

                    intent.putExtras(bundle);
                    // The result is set before the app is launched. This matters for the ISP case,
                    // where finish() follows at once and the caller receives this in-progress
                    // intent as the result.
                    setResult(1008, intent);

                    startActivity(intent);

                    // Only the ISP scheme closes this activity after launch. For every other app
                    // the user comes back to this WebView, and onPageFinished settles the outcome.
                    if (url.startsWith("ispmobile://")) {
                        finish();
                    }
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the scheme. The checks below pick an
                    // install route from the original URL or the data string's prefix, and the
                    // first match wins.
                    Log.e("INIPAYMOBILE","INIPAYMOBILE, ActivityNotFoundException INPUT >> " + url);
                    Log.e("INIPAYMOBILE","INIPAYMOBILE, uri.getScheme()" + intent.getDataString());
                    // ISP
                    if (url.startsWith("ispmobile://")) {
                        // Clears the page before the install prompt so the old payment screen is
                        // not left behind the dialog.
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        showDialog(DIALOG_ISP);
                        return false;
                    }
                    // 현대앱카드
                    if (intent.getDataString().startsWith("hdcardappcardansimclick://")) {
                        DIALOG_CARDNM = "HYUNDAE";
                        Log.e("INIPAYMOBILE","INIPAYMOBILE, 현대앱카드설치 ");
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        showDialog(DIALOG_CARDAPP);
                        return false;
                    }
                    //신한앱카드
                    if (intent.getDataString().startsWith("shinhan-sr-ansimclick://")) {
                        DIALOG_CARDNM = "SHINHAN";
                        Log.e("INIPAYMOBILE","INIPAYMOBILE, 신한카드앱설치 ");
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        showDialog(DIALOG_CARDAPP);
                        return false;
                    }
                    if (intent.getDataString().startsWith("mpocket.online.ansimclick://")) {
                        DIALOG_CARDNM = "SAMSUNG";
                        Log.e("INIPAYMOBILE","INIPAYMOBILE, 삼성카드앱설치 ");
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        showDialog(DIALOG_CARDAPP);
                        return false;
                    }
                    // 롯데모바일결제
                    if (intent.getDataString().startsWith("lottesmartpay://")) {
                        DIALOG_CARDNM = "LOTTE";
                        Log.e("INIPAYMOBILE","INIPAYMOBILE, 롯데모바일결제 설치 ");
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        showDialog(DIALOG_CARDAPP);
                        return false;
                    }
                    // 롯데앱카드
                    if (intent.getDataString().startsWith("lotteappcard://")) {
                        DIALOG_CARDNM = "LOTTEAPPCARD";
                        Log.e("INIPAYMOBILE","INIPAYMOBILE, 롯데앱카드 설치 ");
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        showDialog(DIALOG_CARDAPP);
                        return false;
                    }
                    // KB앱카드
                    if (intent.getDataString().startsWith("kb-acp://")) {
                        DIALOG_CARDNM = "KB";
                        Log.e("INIPAYMOBILE","INIPAYMOBILE, KB카드앱설치 ");
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        showDialog(DIALOG_CARDAPP);
                        return false;
                    }
                    // 하나카드
                    if (intent.getDataString().startsWith("hanaansim://")) {
                        DIALOG_CARDNM = "HANASK";
                        Log.e("INIPAYMOBILE","INIPAYMOBILE, 하나카드앱설치 ");
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        showDialog(DIALOG_CARDAPP);
                        return false;
                    }

                    /* ************************************************************************************* *
                     * 백신 URL Scheme 처리
                     * *************************************************************************************** */
                    // 백신 앱(droidx)
                    else if (intent.getDataString().startsWith("droidxantivirusweb")) {
                        Log.d("<INIPAYMOBILE>", "ActivityNotFoundException, droidxantivirusweb 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        // Opens a store search for the antivirus package named in the query
                        // instead of the app itself.
                        marketIntent.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
                        startActivity(marketIntent);
                    }
                    // intent:// 스킴
                    else if (url.startsWith("intent://")) {
                        Log.d("<INIPAYMOBILE>", "Custom URL (intent://) 로 인입될시 마켓으로 이동되는 예외 처리: ");
                        try {
                            String packageName = "";
                            // The intent URI is parsed again to get its package name, because the
                            // intent built above kept only the data. The store is then searched by
                            // that package.
                            Intent excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            packageName = excepIntent.getPackage();
                            Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + packageName);
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://search?q=" + packageName));
                            startActivity(marketIntent);
                        }
                        catch (URISyntaxException ex) {
                            Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : " + ex);
                        }
                    }
                    //백신 이외 설치
                    else {
                        try {
                            String packageName = "";
                            Intent excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (url.toLowerCase().contains("bankpay") || url.contains("kftc-bankpay://"))
                            { // 계좌이체
                                packageName = "뱅크페이";
                            } else {
                                packageName = excepIntent.getPackage();
                            }
                            Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + packageName);
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://search?q=" + packageName));
                            startActivity(marketIntent);
                        }
                        catch (URISyntaxException ex) {
                            Log.e("<INIPAYMOBILE>", "마켓도 없음 : " + ex);
                        }
                    }
                }
                // Reached after an outside app was started or a store search was tried. Returning
                // true tells the WebView not to load the non-web URL itself.
                return true;
            }
        }

        /**
         * Same handling as the activity's approval. The result intent names MapModelActivity but
         * is only handed to setResult, so nothing is started with it. The message argument is only
         * logged.
         */
        @Override
        public void approval(String myString) {
            Log.e("성공",myString);
            Bundle bundle = new Bundle();
            Intent intent =new Intent(PGActivity.this,MapModelActivity.class);
            bundle.putString("projectname", getIntent().getStringExtra("projectname"));
            bundle.putString("productID", getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", true);
            bundle.putString("reason","결제성공");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();
        }

        @Override
        public void cancel(String myString) {
            Log.e("취소",myString);
            Bundle bundle = new Bundle();
            Intent intent =new Intent(PGActivity.this,MapModelActivity.class);
            bundle.putString("projectname",getIntent().getStringExtra("projectname"));
            bundle.putString("productID",getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", false);
            bundle.putString("reason","결제취소");

            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();
        }

        @Override
        public void fail(String myString) {
            Log.e("실패",myString);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this,MapModelActivity.class);
            bundle.putString("projectname", getIntent().getStringExtra("projectname"));
            bundle.putString("productID", getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", false);
            bundle.putString("reason","결제실패");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A progress dialog is shown at every page start. onPageFinished dismisses it at its
            // end on every branch.
            showDialog(DIALOG_PROGRESS_WEBVIEW);

        }
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished URL is tested in order and the first matching rule wins. "mx_rreturn"
            // ends the activity with whatever succeed and reason earlier pages left. For example,
            // a page with "payOk" sets true and "결제성공", and a later "mx_rreturn" page then returns
            // result true.
            Log.e("Finish url",url);
            if(url.contains(" P_REQ_URL")){
                Log.e("true",url);

            }

            if (url.contains("mx_rreturn")) {

                Bundle bundle = new Bundle();
                Intent intent =new Intent();
                bundle.putString("projectname",getIntent().getStringExtra("projectname"));
                bundle.putString("productID",getIntent().getStringExtra("productID"));
                bundle.putBoolean("result",succeed);
                bundle.putString("reason",reason);
                intent.putExtras(bundle);
                setResult(1008, intent);
                finish();

            }
            else if (url.contains("payError")||url.toLowerCase().contains("error")) {
                reason = "결제실패";
                succeed = false;
            }
            else if(url.contains("payOk")||url.contains("P_STATUS=00")){
                reason ="결제성공";
                succeed = true;
            }
            else if(url.toLowerCase().contains("KG")){
                Toast.makeText(getApplicationContext(),"비정상적 루트의 결제 화면입니다. \n 강제 종료됩니다.\n 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();

                Intent intent =new Intent();
                bundle.putString("projectname",getIntent().getStringExtra("projectname"));
                bundle.putString("productID",getIntent().getStringExtra("productID"));
                bundle.putBoolean("result",false);
                bundle.putString("reason","비정상");
                intent.putExtras(bundle);
                setResult(1008, intent);
                finish();
            }
            else if(url.toLowerCase().contains("bank") && !url.toLowerCase().contains("www.bankpay.or.kr") && !url.contains("MobilePayMO.do") && !url.toLowerCase().contains("bankpayacsresult") && !url.toLowerCase().contains("me.kbanknow.com")){
                showDialog(DIALOG_WARNING);
            }
            else if(url.toLowerCase().contains("me.kbanknow.com")){
                // When the listed bank page finishes, the view goes straight to a fixed
                // bank-transfer payment page instead.
                m_WebView.loadUrl("https://www.bankpay.or.kr:7443/MobilePayMO.do");
            }
            else{
                reason ="URL이상발생";
                succeed = false;
            }

            // Runs on every branch, including those that just called finish(), so the progress
            // dialog shown in onPageStarted is always closed.
            dismissDialog(DIALOG_PROGRESS_WEBVIEW);

        }


        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed page is replaced with a UTF-8 page showing the error code and
            // description. A toast follows, and the activity finishes with result false and reason
            // "비정상".
            view.loadData("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>요청실패 : (" + errorCode + ")" + description + "</body></html>", "text/html", "utf-8");
            Log.e("Error url","errorCode : "+errorCode+" url : "+failingUrl);
            Toast.makeText(getApplicationContext(),"비정상적 루트의 결제 화면입니다. \n 강제 종료됩니다.\n 다시 시도해주세요.", Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();

            Intent intent =new Intent();
            bundle.putString("projectname",getIntent().getStringExtra("projectname"));
            bundle.putString("productID",getIntent().getStringExtra("productID"));
            bundle.putBoolean("result",false);
            bundle.putString("reason","비정상");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();
        }
    }

    /**
     * Handles JavaScript alerts and web permission requests. It also implements the bridge
     * interface with the same fixed results as the activity.
     */
    private class MyWebChromeClient extends WebChromeClient implements WebAppBridgeInterface {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress * 1000);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The text is stored in Message before showDialog, so the error dialog can include it
            // when it is first built. Alerts containing "차단" get that dialog, and all other alerts
            // only show a toast.
            Log.e("LogTag", message);
            Message = message;
            if(message.contains("차단")){
                showDialog(DIALOG_ERROR);
            }
            else{
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
            }
            // Confirming releases the page script that is waiting on alert(). Returning true stops
            // the WebView from showing its own alert dialog.
            result.confirm();
            return true;
        }

        @Override
        public void approval(String myString) {
            Log.e("성공",myString);
            Bundle bundle = new Bundle();
            Intent intent =new Intent(PGActivity.this,MapModelActivity.class);
            bundle.putString("projectname",getIntent().getStringExtra("projectname"));
            bundle.putString("productID",getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", true);
            bundle.putString("reason","결제성공");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();
        }

        @Override
        public void cancel(String myString) {
            Log.e("취소",myString);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this,MapModelActivity.class);
            bundle.putString("projectname",getIntent().getStringExtra("projectname"));
            bundle.putString("productID",getIntent().getStringExtra("productID"));
            bundle.putBoolean("result",false);
            bundle.putString("reason","결제취소");

            intent.putExtras(bundle);
            setResult(1008,intent);
            finish();
        }

        @Override
        public void fail(String myString) {
            Log.e("실패",myString);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this,MapModelActivity.class);
            bundle.putString("projectname",getIntent().getStringExtra("projectname"));
            bundle.putString("productID",getIntent().getStringExtra("productID"));
            bundle.putBoolean("result",false);
            bundle.putString("reason","결제실패");

            intent.putExtras(bundle);
            setResult(1008,intent);
            finish();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Every resource the page asks for is granted without asking the user.
            request.grant(request.getResources());
        }
    }

    /**
     * Bridge callback for a successful payment: result true and reason "결제성공". It ignores the
     * current succeed and reason fields.
     */
    @Override
    public void approval(String myString) {
        Log.e("성공",myString);
        Bundle bundle = new Bundle();
        Intent intent =new Intent(PGActivity.this,MapModelActivity.class);
        bundle.putString("projectname",getIntent().getStringExtra("projectname"));
        bundle.putString("productID",getIntent().getStringExtra("productID"));
        bundle.putBoolean("result", true);
        bundle.putString("reason","결제성공");
        intent.putExtras(bundle);
        setResult(1008, intent);
        finish();
    }

    /**
     * Bridge callback for a cancelled payment: result false and reason "결제취소".
     */
    @Override
    public void cancel(String myString) {
        Log.e("취소",myString);
        Bundle bundle = new Bundle();
        Intent intent =new Intent(PGActivity.this,MapModelActivity.class);
        bundle.putString("projectname",getIntent().getStringExtra("projectname"));
        bundle.putString("productID",getIntent().getStringExtra("productID"));
        bundle.putBoolean("result", false);
        bundle.putString("reason","결제취소");
        intent.putExtras(bundle);
        setResult(1008, intent);
        finish();

    }

    /**
     * Bridge callback for a failed payment: result false and reason "결제실패".
     */
    @Override
    public void fail(String myString) {
        Log.e("실패",myString);
        Bundle bundle = new Bundle();
        Intent intent =new Intent(PGActivity.this,MapModelActivity.class);
        bundle.putString("projectname",getIntent().getStringExtra("projectname"));
        bundle.putString("productID",getIntent().getStringExtra("productID"));
        bundle.putBoolean("result", false);
        bundle.putString("reason","결제실패");
        intent.putExtras(bundle);
        setResult(1008, intent);
        finish();
    }


    /**
     * All WebView settings, clients and the bridge are applied before the final loadUrl, so the
     * first page already runs under them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_pay_activity);

        url = getIntent().getStringExtra("URL");

        m_WebView = (WebView) findViewById(R.id.webView);


        // With false, only the in-memory cache is cleared. Cached files on disk are kept.
        m_WebView.clearCache(false);

        m_WebView.getSettings().setJavaScriptEnabled(true);
        m_WebView.getSettings().setLoadWithOverviewMode(true);
        m_WebView.getSettings().setUseWideViewPort(true);
        m_WebView.setWebViewClient(new MyWebViewClient());
        m_WebView.getSettings().setSavePassword(false);
        m_WebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Page script can call methods of this WebAppBridge through the global name "Android".
        m_WebView.addJavascriptInterface(new WebAppBridge(this), "Android");
        CookieManager mCookie = CookieManager.getInstance();
        mCookie.setAcceptCookie(true);
        // The payment pages may set cookies from other sites inside this WebView, and they are
        // accepted.
        mCookie.setAcceptThirdPartyCookies(m_WebView, true);
        // This replaces the whole user agent string, not just part of it, so servers see only this
        // fixed text.
        m_WebView.getSettings().setUserAgentString("Android WebView");
        // HTML5 기능 지원 여부 설정
        m_WebView.getSettings().setDomStorageEnabled(true);


        // 권한 요청, JS 알림, 진행률 처리
        m_WebView.setWebChromeClient(new MyWebChromeClient());

        m_WebView.loadUrl(url);
    }


    /**
     * super is never called, so back never moves through WebView history and never closes the
     * activity directly. It only asks for confirmation: the cancel dialog while succeed is false,
     * the completed dialog once it is true.
     */
    @Override
    public void onBackPressed() {
        if(!succeed){
            showDialog(DIALOG_CANCEL);
        }
        else{
            showDialog(DIALOG_OK);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Builds the install prompt for a card app. The code picks the display name for the message
     * and a store URL for the install button. A code missing from either table makes Hashtable.get
     * return null.
     */
    private AlertDialog getCardInstallAlertDialog(final String coCardNm) {

        /**
         * 카드사 코드별 카드명
         */
        final Hashtable<String,String> cardNm = new Hashtable<String, String>();

        // Display names keyed by the same codes the ActivityNotFoundException handler stores in
        // DIALOG_CARDNM.
        cardNm.put("HYUNDAE", "현대 앱카드");
        cardNm.put("SAMSUNG", "삼성 앱카드");
        cardNm.put("LOTTE", "롯데 앱카드");
        cardNm.put("SHINHAN", "신한 앱카드");
        cardNm.put("KB", "국민 앱카드");
        cardNm.put("HANASK", "하나SK 통합안심클릭");

        /**
         * 카드사 코드별 앱 설치 URL
         */
        final Hashtable<String,String> cardInstallUrl = new Hashtable<String, String>();

        // Store detail pages, keyed by the same codes as the names above.
        cardInstallUrl.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
        cardInstallUrl.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
        cardInstallUrl.put("LOTTE", "market://details?id=com.lotte.lottesmartpay");
        cardInstallUrl.put("LOTTEAPPCARD", "market://details?id=com.lcacApp");
        cardInstallUrl.put("SHINHAN", "market://details?id=com.shcard.smartpay");
        cardInstallUrl.put("KB", "market://details?id=com.kbcard.cxh.appcard");
        cardInstallUrl.put("HANASK", "market://details?id=com.ilk.visa3d");


        return new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("알림")
                .setMessage(cardNm.get(coCardNm)+" 어플리케이션이 설치되어 있지 않습니다. \n 설치를 눌러 진행 해 주십시요.\n 취소를 누르면 결제가 취소 됩니다.")
                .setPositiveButton("설치", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // On success the store opens and this activity stays alive. The payment
                        // can then go on after the app is installed.
                        Uri uri = Uri.parse(cardInstallUrl.get(coCardNm));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Log.d("<INIPAYMOBILE>", "Call : " + uri.toString());
                        try { startActivity(intent); }
                        catch ( ActivityNotFoundException exp ) {
                            Toast.makeText(PGActivity.this,
                                    cardNm.get(coCardNm)+"설치 url이 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
                            Toast.makeText(PGActivity.this,
                                    "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                            // This result reuses the intent that started the activity, so the
                            // caller gets back its own extras plus the updated result and reason,
                            // "내부문제".
                            Intent intent2 = getIntent();
                                reason = "내부문제";
                                intent2.putExtra("projectname",getIntent().getStringExtra("projectname"));
                                intent2.putExtra("productID",getIntent().getStringExtra("productID"));
                                intent2.putExtra("result",false);
                                intent2.putExtra("reason",reason);
                                setResult(1008,intent2);
                                finish();

                        }
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 결제 취소임.
                        Toast.makeText(PGActivity.this,
                                "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();

                        // Cancelling ends the payment with reason "사용자취소". The result flag is the
                        // current succeed value, not a fixed false.
                        reason ="사용자취소";
                        Bundle bundle = new Bundle();
                        Intent intent =new Intent();
                        bundle.putString("projectname",getIntent().getStringExtra("projectname"));
                        bundle.putString("productID",getIntent().getStringExtra("productID"));
                        bundle.putBoolean("result",succeed);
                        bundle.putString("reason",reason);
                        intent.putExtras(bundle);
                        setResult(1008, intent);
                        finish();    // 결제창 종료!!
                    }
                })
                .create();
    }




    /**
     * The Activity calls this once per id and keeps the returned dialog for later showDialog
     * calls. DIALOG_CARDAPP returns its dialog directly, and every other case goes through the
     * dialog variable. Unknown ids fall back to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {

            case DIALOG_WARNING:
                // Warning only. Its single button just closes the dialog and the payment page
                // stays open.
                alertIsp = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage("현재 K뱅크의 앱 처리가 불안정하므로 \n 간편계좌이체란을 선택하지마시고 \n 은행만 선택한 후 결제 진행해주세요.")
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();

                dialog = alertIsp;

                break;
            case DIALOG_ERROR:
                // The message is built from Message at creation time. Confirming finishes with
                // reason "결제실패" and the current succeed flag, while the negative button only
                // closes the dialog.
                alertIsp = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage(Message + "\n 확인를 누르면 결제가 취소 됩니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Toast.makeText(PGActivity.this,
                                        "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();

                                reason ="결제실패";
                                Bundle bundle = new Bundle();
                                Intent intent =new Intent();
                                bundle.putString("projectname",getIntent().getStringExtra("projectname"));
                                bundle.putString("productID",getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result",succeed);
                                bundle.putString("reason",reason);
                                intent.putExtras(bundle);
                                setResult(1008, intent);
                                setResult(1008, intent);
                                finish();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();

                dialog = alertIsp;
                break;
            case DIALOG_PROGRESS_WEBVIEW:
                ProgressDialog progressDlg = new ProgressDialog(this);

                progressDlg.setMessage("로딩중입니다. \n 잠시만 기다려주세요.");
                progressDlg.setIndeterminate(true);
                // Cancelable, so the back key closes the loading dialog without going through
                // onBackPressed.
                progressDlg.setCancelable(true);
                dialog = progressDlg;
                break;
            case DIALOG_ISP:
                alertIsp = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n 설치를 눌러 진행 해 주십시요.\n 취소를 누르면 결제가 취소 됩니다.")
                        .setPositiveButton("설치", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //ISP 설치
                                m_WebView.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 결제 취소임.
                                Toast.makeText(PGActivity.this,
                                        "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                                // Cancelling from the ISP prompt ends the activity with reason
                                // "사용자취소" and the current succeed value.
                                reason = "사용자취소";
                                Bundle bundle = new Bundle();
                                Intent intent =new Intent();
                                bundle.putString("projectname",getIntent().getStringExtra("projectname"));
                                bundle.putString("productID",getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result",succeed);
                                bundle.putString("reason",reason);
                                intent.putExtras(bundle);
                                setResult(1008, intent);
                                setResult(1008, intent);
                                finish();
                            }
                        })
                        .create();

                dialog = alertIsp;
                break;
            case DIALOG_CARDAPP:
                return getCardInstallAlertDialog(DIALOG_CARDNM);

            case DIALOG_CANCEL:
                // Shown from onBackPressed only while succeed is false. "예" finishes with that
                // flag and reason "사용자취소", and "취소" just closes the dialog.
                alertIsp = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage("결제하지 않고 원화면으로 돌아가시겠습니까? \n 예를 누르면 결제가 취소 됩니다.")
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Toast.makeText(PGActivity.this,
                                        "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();

                                reason = "사용자취소";
                                Bundle bundle = new Bundle();
                                Intent intent =new Intent();

                                bundle.putString("projectname",getIntent().getStringExtra("projectname"));
                                bundle.putString("productID",getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result",succeed);
                                bundle.putString("reason",reason);
                                intent.putExtras(bundle);
                                setResult(1008, intent);
                                finish();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                dialog = alertIsp;
                break;
            case DIALOG_OK:
                // Shown from onBackPressed once succeed is true. "예" finishes with result true and
                // reason "결제성공", so leaving this way still reports a completed payment.
                alertIsp = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage("결제완료가 되었습니다. 정상적인 절차를 밟아 종료하시는걸 권장드립니다.\n 그래도 원화면으로 돌아가시겠습니까? \n 예를 누르면 결제창이 종료됩니다.")
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Toast.makeText(PGActivity.this,
                                        "성공후 뒤로가기 하셨습니다.", Toast.LENGTH_SHORT).show();

                                reason = "결제성공";
                                Bundle bundle = new Bundle();
                                Intent intent =new Intent();

                                bundle.putString("projectname",getIntent().getStringExtra("projectname"));
                                bundle.putString("productID",getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result",succeed);
                                bundle.putString("reason",reason);
                                intent.putExtras(bundle);
                                setResult(1008, intent);
                                finish();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();

                dialog = alertIsp;
                break;

            case DIALOG_NOT_READY:
                // Its only button finishes with reason "모듈없음" and the current succeed flag.
                alertIsp = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage("죄송합니다. 현재 해당 결제 기능의 구현이 완성되지 않았습니다. \n 예를 누르면 결제창이 종료됩니다. \n 다른 기능을 사용해주시거나, \n Nimbus 고객지원팀에게 문의해주시기 바랍니다.")
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Toast.makeText(PGActivity.this,
                                        "죄송합니다. 빠르게 처리하겠습니다.", Toast.LENGTH_SHORT).show();

                                reason ="모듈없음";
                                Bundle bundle = new Bundle();
                                Intent intent =new Intent();

                                bundle.putString("projectname",getIntent().getStringExtra("projectname"));
                                bundle.putString("productID",getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result",succeed);
                                bundle.putString("reason",reason);
                                intent.putExtras(bundle);
                                setResult(1008, intent);
                                finish();
                            }
                        })
                        .create();

                dialog = alertIsp;
                break;
            default:
                // Ids not handled above go to the superclass.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;

    }
}
