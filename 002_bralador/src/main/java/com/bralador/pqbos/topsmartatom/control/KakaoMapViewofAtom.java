/*
 * Shows a Kakao Maps page inside a WebView that fills this frame. The constructor creates the
 * WebView first. setLandStyle then copies the atom's attributes into string fields and wires up
 * the WebView clients, the JavaScript bridge and the settings. After that, loadMainMap fills
 * placeholders in an HTML template from the app's assets and loads the result. That order matters
 * because the fields feed the substitution and the clients must be attached before the first load.
 * getMarkersString and getPathString turn annotation and path lists into JavaScript text that
 * calls placeMarker, placeMarker2 or kakao.maps.Polyline.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.KakaoMapView;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class KakaoMapViewofAtom extends FrameLayout {

    private Context context;
    /**
     * Raw template text, read from assets on the first loadMainMap call and reused after that, so
     * later reloads skip the asset read.
     */
    private String originalData = "";
    /**
     * Page text from the most recent substitution, which is what gets handed to the WebView.
     */
    private String mapData = "";
    private KakaoMapView mapViewAtom;
    private MapViewAttrib mapViewAttrib;

    private String appKey = "YOUR_KAKAO_APP_KEY";
    /**
     * The coordinates and zoom are kept as strings because they go straight into the template.
     * They stay empty until setLandStyle finds an attribute object or setGeoPoint is called.
     */
    private String mapLongtitute = "";
    private String mapLatitute = "";
    private int mapType = 0;
    private String mapZoom = "";
    private String TAG = "KakaoMap";
    /**
     * Counts finished page loads so that onPageFinished fires the script action only after the
     * first load.
     */
    private int check = 0;

    private WebView webView;

    /**
     * The cast throws ClassCastException if the atom is not a KakaoMapView. The WebView must exist
     * before setLandStyle runs, because that method configures it.
     */
    public KakaoMapViewofAtom(@NonNull Context context, MapViewAtom mapViewAtom) {
        super(context);
        this.context = context;
        this.mapViewAtom = (KakaoMapView) mapViewAtom;
        this.mapViewAttrib = (MapViewAttrib) this.mapViewAtom.getAttrib();

        webView = new WebView(context);

        // 1. 리소스 변수 만들어 읽기
        setLandStyle();

        // 2. Map 만들기 : html만들고 마커찍기
        loadMainMap(context);

        // kakaomap layout 설정
        FrameLayout.LayoutParams webViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParam);
        this.addView(webView);
    }

    /**
     * 카카오 맵을 로딩하는 함수
     **/
    public void loadMainMap(Context context) {
        try {
            if (this.originalData.equals("") == true) {
                InputStream is = context.getAssets().open("KakaoMapViewPage.html");
                // The buffer is sized from available() and filled by a single read call.
                int fileSize = is.available();

                byte[] buffer = new byte[fileSize];
                is.read(buffer);
                is.close();

                this.originalData = new String(buffer);
            }

            // String.replace swaps every literal occurrence of a token. A token that the template
            // lacks leaves the page unchanged.
            this.mapData = originalData.replace("#KEY", appKey);
            this.mapData = mapData.replace("#위도", mapLatitute);
            this.mapData = mapData.replace("#경도", mapLongtitute);
            // The marker and path script text comes from the atom object and replaces the
            // comment-style tokens.
            this.mapData = mapData.replace("//#MAKER", mapViewAtom.get_strMarkers());
            this.mapData = mapData.replace("//#PATH", mapViewAtom.get_strPaths());

            // mapType 1 selects SKYVIEW and 2 selects HYBRID. Any other value, including the
            // default 0, falls back to ROADMAP.
            switch (mapType) {
                case 1:
                    mapData = mapData.replace("#MAPTYPE", "SKYVIEW");
                    break;
                case 2:
                    mapData = mapData.replace("#MAPTYPE", "HYBRID");
                    break;

                default:
                    mapData = mapData.replace("#MAPTYPE", "ROADMAP");
            }

            mapData = mapData.replace("#ZOOM", mapZoom);

            // The base URL points at the asset file itself, so relative references in the page
            // resolve inside the assets folder. Any exception while reading or substituting is
            // only logged, and the view keeps whatever it was showing before.
            webView.loadDataWithBaseURL("file:///android_asset/KakaoMapViewPage.html", this.mapData, "text/html; charset=utf-8", "UTF-8", "");
        } catch (Exception ex) {
            Log.e(TAG, "Failed to Load map data", ex);
        }
    }

    /**
     * If there is no attribute object, the fields keep their defaults (empty coordinates and zoom,
     * mapType 0), but the WebView is still configured. Numbers become strings through
     * String.valueOf, so a latitude of 37.5 becomes "37.5".
     */
    public void setLandStyle() {
        if (mapViewAttrib != null) {
            appKey = mapViewAttrib.getMapAppKey();

            mapLatitute = String.valueOf(mapViewAttrib.getLatitude());
            mapLongtitute = String.valueOf(mapViewAttrib.getLongitude());
            mapType = mapViewAttrib.getMapType();
            mapZoom = String.valueOf(mapViewAttrib.getZoomLevel());
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("webframeOverride", url);
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    Log.w(TAG, "Cannot open url externally", e);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // kakaomap load가 시작될 때

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 최초 페이지 로드 완료 시 한 번만 스크립트 이벤트 실행
                if (check == 0) {
                    mapViewAtom.getDocument().executeScriptAction(mapViewAtom.getScriptIndex(), 1522, null, true);
                    check++;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // 리소스가 로드될 때마다 호출됨

                super.onLoadResource(view, url);
            }
        });

        // Each override only delegates to the default WebChromeClient behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
            }
        });

        // The page's JavaScript reaches WebMapAppInterface under the global name Android.
        this.webView.addJavascriptInterface(new WebMapAppInterface(this.context, this.mapViewAtom), "Android");

        WebSettings webSettings = this.webView.getSettings();

        // JavaScript has to be enabled or the map script and the Android bridge do nothing.
        webSettings.setJavaScriptEnabled(true);         // 자바스크립트 사용 여부
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);     //자바스크립트로 새창연결
        webSettings.setLoadsImagesAutomatically(true);      //웹페이지 이미지 로딩
        webSettings.setSupportZoom(true);           // 줌 지원 여부
        webSettings.setPluginState(WebSettings.PluginState.ON);              // 플러그인 사용
        webSettings.setBuiltInZoomControls(true);           // 내장 Zoom Controls 사용 여부
        webSettings.setSupportMultipleWindows(true);            // 멀티 윈도우 사용 여부
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setAllowFileAccess(true);           // 파일 접근 허용
        webSettings.setLoadsImagesAutomatically(true);          // 이미지 자동 로드
        webSettings.setDomStorageEnabled(true);         // DOM 저장소 사용
        webSettings.setLoadWithOverviewMode(true);          // 화면 크기에 맞춰 로드
        webSettings.setUseWideViewPort(true);
    }

    /* 카카오 맵에 마커를 표시해야 하는 함수 (property 용)*/
    public String getMarkersString(ArrayList<AnnotationServer> alAnnotation) {
        StringBuilder strBuilder = new StringBuilder();

        int nIndex = 0;
        for (AnnotationServer objAnnotationServer : alAnnotation) {
            double dLatitude = objAnnotationServer.get_Latitude();
            double dLongitude = objAnnotationServer.get_Longitude();

            String strImagePath = FileLib.getRealFilepath(objAnnotationServer.get_MarkerImage(), mapViewAtom.getProjectName());

            strBuilder.append(addMarker(
                    nIndex,
                    dLatitude,
                    dLongitude,
                    objAnnotationServer.get_Title(),
                    objAnnotationServer.get_FormPath(),
                    objAnnotationServer.get_Parameter(),
                    strImagePath
            ));
            nIndex++;
        }
        return strBuilder.toString();
    }

    //marker 추가 용 - property로부터 얻어냄
    protected String addMarker(int nIndex, double dLatitude, double dLongitude, String strTitle, String strForm, String strParam, String strImagePath) {
        StringBuilder strBuilder = new StringBuilder();

        if (strTitle.isEmpty()) strTitle = "MapMarker";
        // Backslashes in the form path become forward slashes, and spaces are stripped from the
        // parameter, before escaping.
        strForm = strForm.replace("\\", "/");
        strParam = strParam.replace(" ", "");
        strTitle = escapeJs(strTitle);
        strForm = escapeJs(strForm);
        strParam = escapeJs(strParam);

        // The %s specifier renders a double through Double.toString, so 127 appears as 127.0.
        String strLatLng = String.format("var latlng%s = new kakao.maps.LatLng(%s, %s);", nIndex, dLatitude, dLongitude);

        String strToken = String.format("var strTitle = '%s';", strTitle);

        String strAddMarker;
        if (!strImagePath.contains("http") && (strImagePath.equals("") || new File(strImagePath).exists() == false)) {
            strAddMarker = String.format("placeMarker(latlng%s, map, \"%s\", \"%s\", \"%s\", \"%s\", \"%s\");",
                    nIndex, strTitle, strForm, strParam, dLatitude, dLongitude
            );
        } else if (strImagePath.contains("http")) {
            strAddMarker = String.format("placeMarker2(latlng%s, map, \"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\");",
                    nIndex, strTitle, strForm, strParam, dLatitude, dLongitude,
                    escapeJs(strImagePath)
            );
        } else {
            strAddMarker = String.format("placeMarker2(latlng%s, map, \"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\");",
                    nIndex, strTitle, strForm, strParam, dLatitude, dLongitude,
                    escapeJs("file:///" + strImagePath)
            );
        }

        strBuilder.append(strLatLng)
                .append(strToken)
                .append(strAddMarker);

        return strBuilder.toString();
    }

    /**
     * Backslashes are doubled first, so the backslashes added by later replacements are not
     * doubled again. Single and double quotes are both escaped because values land in both kinds
     * of JavaScript literal. Line breaks and U+2028/U+2029 would otherwise end the literal, and
     * "</" is broken up so a value cannot close the page's script element.
     */
    private static String escapeJs(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                .replace("</", "<\\/");
    }

    /**
     * Points where either coordinate is exactly 0.0 are skipped. Example: (37.5,127.0) and
     * (37.6,127.1) give path: [new kakao.maps.LatLng(37.5, 127.0),new kakao.maps.LatLng(37.6,
     * 127.1)].
     */
    public String getPathString(ArrayList<PathServer> alPath) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("var polyline =  new kakao.maps.Polyline({");
        strBuilder.append("map : map,");
        strBuilder.append("path: [");
        for (PathServer objPathServer : alPath) {
            double dLatitude = objPathServer.get_Latitude();
            double dLongitude = objPathServer.get_Longitude();
            if (0.0 != dLatitude && 0.0 != dLongitude) {
                strBuilder.append(String.format("new kakao.maps.LatLng(%s, %s),", dLatitude, dLongitude));
            }
        }

        // 마지막 좌표 뒤의 쉼표만 제거
        int findIndex = strBuilder.toString().lastIndexOf(',');
        // The comma is removed only when it is the very last character. With no points, the last
        // comma belongs to "map : map," and the buffer ends in "[", so nothing is deleted and the
        // result is path: [].
        if (findIndex == strBuilder.length() - 1) {
            strBuilder.deleteCharAt(findIndex);
        }

        strBuilder
                .append("],")
                .append("strokeColor: '#0000FF',")
                .append("map : map,")
                .append("});");
        return strBuilder.toString();
    }

    /**
     * Only stores the new values. The map moves on the next loadMainMap call.
     */
    public void setGeoPoint(double lati, double longti) {
        this.mapLongtitute = String.valueOf(longti);
        this.mapLatitute = String.valueOf(lati);
    }

    public double getMapLongitude() {
        // Throws NumberFormatException while the field is still empty, that is, when there was no
        // attribute object and setGeoPoint was never called.
        return Double.parseDouble(mapLongtitute);
    }

    public double getMapLatitude() {
        return Double.parseDouble(mapLatitute);
    }

}
