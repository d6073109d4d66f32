/*
 * Builds a WebView map from a bundled HTML template in the app assets. The template is filled with
 * the key, centre coordinates, map type, zoom, and the marker and path script text the owning atom
 * supplies, then loaded into an embedded WebView. The constructor runs setLandStyle before
 * loadMainMap because the substitution uses the fields setLandStyle fills, and the JavaScript
 * bridge and clients must be in place before the page loads. getMarkersString and getPathString
 * turn marker and path lists into script fragments, escaping each text value placed in a
 * JavaScript string literal. setGeoPoint only changes the stored centre, which reaches the page on
 * the next loadMainMap call.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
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
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.NaverMapView;
import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NaverMapViewofAtom extends FrameLayout {
    private WebView webView;
    private Context context;
    /**
     * Raw template text, read from the assets once and kept so that later reloads only redo the
     * substitution.
     */
    private String originalData = "";
    /**
     * The filled-in page most recently handed to the WebView.
     */
    private String mapData = "";
    private String appKey = "YOUR_NAVER_MAP_CLIENT_ID";
    private String mapLongtitute = "";
    private String mapLatitute = "";
    /**
     * 1 is satellite, 2 hybrid and 3 terrain; any other value renders the normal map.
     */
    private int mapType = 0;
    private String mapZoom = "";
    private NaverMapView mapViewAtom;
    private MapViewAttrib mapViewAttrib;

    private String TAG = "NaverMap";
    /**
     * Counts finished page loads so that the load-finished script action fires only for the first
     * one.
     */
    private int check = 0;

    public NaverMapViewofAtom(Context mContext, MapViewAtom m_objAtom) {
        super(mContext);
        context = mContext;
        mapViewAtom = (NaverMapView) m_objAtom;
        mapViewAttrib = (MapViewAttrib) m_objAtom.getAttrib();

        webView = new WebView(mContext);

        // Must run before loadMainMap. It copies key, centre, type and zoom out of the attributes
        // and attaches the clients and the "Android" bridge that the loaded page relies on.
        setLandStyle();
        loadMainMap(mContext);
        webView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(webView);
    }

    /******************************************************************************************/
    //지도 페이지 로딩
    public void loadMainMap(Context mContext) {

        try {
            // Once the template is cached, a reload with new coordinates skips the asset read and
            // only substitutes again.
            if (originalData.equals("")) {
                AssetManager assetManager = mContext.getAssets();
                InputStream in = assetManager.open("NaverMapViewPage.html");
                // The buffer is sized from the stream's reported available byte count and decoded
                // with the platform default charset.
                byte bytes[] = new byte[in.available()];
                in.read(bytes);
                in.close();
                originalData = new String(bytes);
            }

            //데이터 치환
            mapData = originalData.replace("#KEY", appKey);
            mapData = mapData.replace("#위도", mapLatitute);
            mapData = mapData.replace("#경도", mapLongtitute);
            // The leading // belongs to the token and is replaced along with it, so the inserted
            // marker and path script is not left commented out.
            mapData = mapData.replace("//#MAKER", mapViewAtom.get_strMarkers());
            mapData = mapData.replace("//#PATH",  mapViewAtom.get_strPaths());

            // Example: mapType 2 puts HYBRID in place of #MAPTYPE, while 0 or 7 fall through to
            // NORMAL.
            switch (mapType) {
                case 1:
                    mapData = mapData.replace("#MAPTYPE", "SATELLITE");
                    break;
                case 2:
                    mapData = mapData.replace("#MAPTYPE", "HYBRID");
                    break;
                case 3:
                    mapData = mapData.replace("#MAPTYPE", "TERRAIN");
                    break;
                default:
                    mapData = mapData.replace("#MAPTYPE", "NORMAL");
                    break;
            }

            mapData = mapData.replace("#ZOOM", mapZoom);
            // The asset base URL lets relative references in the page, such as the
            // ./img/pin_default.png marker fallback, resolve inside android_asset.
            webView.loadDataWithBaseURL("file:///android_asset/NaverMapViewPage.html", mapData, "text/html; charset=utf-8", "UTF-8", "");

        } catch (Exception e) {
            // A read or load failure is only logged; the WebView keeps whatever it showed before.
            Log.e(TAG, "Failed to Load map data");
        }
    }

    /******************************************************************************************/
    public void setLandStyle() {
        // Without attributes the fields keep their initial values: empty coordinates and zoom, and
        // type 0.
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

                // Asset pages stay in this WebView; any other URL goes to an external app through
                // ACTION_VIEW. NEW_TASK is added because the stored context is not guaranteed to
                // be an Activity. Returning true in both branches stops the WebView's own
                // handling.
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                } else {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to open url");
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // This guard makes script action 1522 run once per view. Later reloads through
                // loadMainMap also finish but do not repeat it.
                if (check == 0) {
                    // 맵 로딩 끝난 이벤트 처리
                    mapViewAtom.getDocument().executeScriptAction(mapViewAtom.getScriptIndex(),
                            1522, null, true);

                    check++;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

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

        // Exposes WebMapAppInterface to page script under the name Android. It is registered
        // before any page loads, so the first load already sees it.
        webView.addJavascriptInterface(new WebMapAppInterface(context, mapViewAtom), "Android");

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the map script and for the injected marker and path fragments
        // to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // Marker images are given as local file paths by getMarkersString, and loading them needs
        // file access.
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }

    /******************************************************************************************/
    public String getMarkersString(ArrayList<AnnotationServer> arrMarker) {
        // Concatenates one script fragment per marker; an empty list yields "".
        StringBuilder strMarkerBuilder = new StringBuilder();
        // The running index gives each marker its own latlngN variable name.
        int i = 0;

        for (AnnotationServer annotationServer : arrMarker) {
            double lat = annotationServer.get_Latitude();
            double lng = annotationServer.get_Longitude();

            String path = annotationServer.get_MarkerImage();
            String strPath = FileLib.getRealFilepath(path, mapViewAtom.getProjectName());

            // A marker whose image path resolves to nothing, or to a file not on disk, falls back
            // to the bundled default pin relative to the asset base URL.
            if (strPath.equals("") || !new File(strPath).exists()) {
                strPath = "./img/pin_default.png";
            }

            String strMarker = addMarker(i, lat, lng,
                    annotationServer.get_Title(),
                    annotationServer.get_FormPath(),
                    annotationServer.get_Parameter(),
                    strPath
            );

            strMarkerBuilder.append(strMarker);
            i++;
        }

        return strMarkerBuilder.toString();
    }

    /**
     * Builds three statements for one marker: a latlng variable, a strTitle assignment and a
     * placeMarker call. For index 0, lat 37.5, lng 127.0 and title "" the output starts "var
     * latlng0 = new naver.maps.LatLng(37.5, 127.0);var strTitle = 'MapMarker';placeMarker(latlng0,
     * map, "MapMarker", …". title, formPath and dataField are dereferenced before escaping, so
     * they must be non-null.
     */
    protected String addMarker(int index, double lat, double lng, String title, String formPath, String dataField, String pinFilePath) {
        StringBuilder sb = new StringBuilder();

        // 제목입력
        String strTitle = title;
        if (true == strTitle.isEmpty()) {
            strTitle = "MapMarker";
        }

        // Backslashes become forward slashes, so a\b becomes a/b. Every space is stripped from
        // dataField, so "id, name" becomes "id,name".
        formPath = formPath.replace("\\", "/");
        dataField = dataField.replace(" ", "");

        // Coordinates are doubles and go in unquoted and unescaped.
        String strPostion = String.format("var latlng%s = new naver.maps.LatLng(%s, %s);", index, lat, lng);
        String strmarkTitle = String.format("var strTitle = '%s';", escapeJsString(strTitle));
        // lat and lng are passed again as quoted strings alongside the LatLng variable.
        String strMarker = String.format("placeMarker(latlng%s, map, \"%s\", \"%s\", \"%s\", \"%s\", \"%s\",\"%s\");",
                index, escapeJsString(strTitle), escapeJsString(formPath), escapeJsString(dataField), lat, lng,
                escapeJsString(pinFilePath));

        sb.append(strPostion);
        sb.append(strmarkTitle);
        sb.append(strMarker);

    return sb.toString();
    }

    // JavaScript 문자열 리터럴용 이스케이프
    private static String escapeJsString(String value) {
        // A null value becomes "" so the surrounding literal stays well formed.
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '&': sb.append("\\u0026"); break;
                // U+2028 and U+2029 are line terminators in older JavaScript string literals, so
                // they are escaped as well.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /******************************************************************************************/

    public String getPathString(List<PathServer> arrPath){
        // Builds one naver.maps.Polyline statement on the page's map variable, with the usable
        // points in list order and a blue stroke.
        StringBuilder sb = new StringBuilder();

        sb.append("var polyline = new naver.maps.Polyline({");
        sb.append("map : map,");
        sb.append("path: [");

        for (PathServer pathServer : arrPath){
            // A point whose latitude or longitude is exactly 0 is dropped.
            if (0 != pathServer.get_Latitude() &&0 != pathServer.get_Longitude()) {
                double lat = pathServer.get_Latitude();
                double lng = pathServer.get_Longitude();
                String strLatLng = String.format("new naver.maps.LatLng(%s, %s),",lat,lng);
                sb.append(strLatLng);
            }
        }

        // Removes the comma after the last point. With no usable points the buffer ends in '[' and
        // nothing is removed, giving an empty path. Example: points (1,2), (0,5), (3,4) give
        // "path: [new naver.maps.LatLng(1.0, 2.0),new naver.maps.LatLng(3.0, 4.0)]".
        if (sb.charAt(sb.length() - 1) == ',') sb.deleteCharAt(sb.length() - 1);

        sb.append("],");
        sb.append("strokeColor: '#0000FF',");
        sb.append("});");

        return sb.toString();
    }

    /******************************************************************************************/

    public void setGeoPoint(double lat, double lng) {
        // Only the stored fields change; the map moves when loadMainMap next rebuilds the page.
        mapLongtitute = String.valueOf(lng);
        mapLatitute = String.valueOf(lat);
    }

    public double getMapLongitude(){
        // Parses the stored text, so it throws NumberFormatException while the field is still
        // empty because neither attributes nor setGeoPoint have supplied a value.
        return Double.parseDouble(mapLongtitute);
    }

    public double getMapLatitude(){
        return Double.parseDouble(mapLatitute);
    }

}
