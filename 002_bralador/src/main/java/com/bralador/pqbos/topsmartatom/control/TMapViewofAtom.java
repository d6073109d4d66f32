/*
 * Shows a map inside a WebView by loading an HTML template from the app assets, filling its
 * placeholders with the key, coordinates, zoom and the marker and path script text taken from the
 * atom, and loading the result. The constructor reads settings from the atom's attributes,
 * installs the WebView clients, the JavaScript bridge and the settings, and then loads the page.
 * That order matters because loadMainMap uses the fields that setLandStyle fills. getMarkersString
 * and getPathString build JavaScript snippets for markers and a polyline. setGeoPoint and the two
 * getters keep the coordinates as strings, which the template step shares.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.graphics.Bitmap;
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
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.TMapView;
import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class TMapViewofAtom extends FrameLayout {
    private Context context;
    private TMapView mapViewAtom;
    private MapViewAttrib mapViewAttrib;
    private WebView webView;

    /**
     * Template text read once from the asset and never changed afterwards; mapData is rebuilt from
     * it on every load so each placeholder can be filled again.
     */
    private String originalData = "";
    private String mapData = "";
    /**
     * Default key text, kept only when the atom has no attributes.
     */
    private String appKey = "YOUR_TMAP_APP_KEY";
    /**
     * Coordinates and zoom are held as strings because they are pasted into the template text; an
     * empty value leaves its placeholder blank.
     */
    private String mapLongtitute = "";
    private String mapLatitute = "";
    private int mapType = 0;
    private String mapZoom = "";

    private String      TAG             = "TMap";
    /**
     * Counts finished page loads up to one and is never reset, so later reloads through
     * loadMainMap do not fire the load script action again.
     */
    private int check = 0;

    public TMapViewofAtom(@NonNull Context context, MapViewAtom mapViewAtom) {
        super(context);

        this.context = context;
        this.mapViewAtom = (TMapView) mapViewAtom;
        this.mapViewAttrib = (MapViewAttrib) this.mapViewAtom.getAttrib();

        webView = new WebView(context);
        // The WebView must exist before this call because the call configures it, and the fields
        // filled here from the attributes must be set before loadMainMap reads them.
        setLandStyle();
        loadMainMap(context);
        webView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(webView);
    }

    public void loadMainMap(Context context) {
        try {
            // Reads the asset only on the first call; later calls reuse the cached template.
            if(originalData.equals("")) {
                InputStream in = null;
                AssetManager as = context.getAssets();
                in = as.open("TMapViewPage.html");
                // Sizes the buffer from available(), and new String decodes the bytes with the
                // platform default charset.
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                in.close();

                originalData = new String(buffer);
            } // originalData

            // String.replace substitutes every occurrence, so a placeholder used more than once is
            // filled everywhere; the marker and path placeholders are JavaScript comments, so an
            // empty replacement still leaves valid script.
            mapData = originalData.replace("#KEY", appKey);
            mapData = mapData.replace("#위도", mapLatitute);
            mapData = mapData.replace("#경도", mapLongtitute);
            mapData = mapData.replace("//#MAKER", mapViewAtom.get_strMarkers());
            mapData = mapData.replace("//#PATH", mapViewAtom.get_strPaths());
            mapData = mapData.replace("#ZOOM", mapZoom);

            // The asset base URL lets relative references in the page resolve against the app
            // assets.
            webView.loadDataWithBaseURL("file:///android_asset/TMapViewPage.html", mapData,
                    "text/html; charset=utf-8", "UTF-8", "");
        } catch (Exception e) {
            // Any failure, such as a missing asset, is only logged, and the WebView keeps whatever
            // it showed before.
            Log.e(TAG, "Failed to Load map data");
        }
    } // End loadMainMap method

    public void setLandStyle() {
        // With no attributes the defaults stay: the default key text and empty coordinates and
        // zoom.
        if(mapViewAttrib != null) {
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
                // Asset pages stay inside this WebView; any other URL is handed to an external
                // activity.
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK is required when an activity is started from a context that may
                        // not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to open url");
                    }
                }
                // Returning true in both branches tells the WebView not to navigate on its own.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Fire the map loaded script event only for the first finished page
                if(check == 0) {
                    mapViewAtom.getDocument().executeScriptAction(mapViewAtom.getScriptIndex(), 1522, null, true);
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
        // Exposes the bridge to page script under the name Android, so the template can call its
        // annotated methods.
        webView.addJavascriptInterface(new WebMapAppInterface(context, mapViewAtom), "Android");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setAllowFileAccess(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    } // End setLandStyle method

    public String getMarkersString(ArrayList<AnnotationServer> alAnnotation) {
        StringBuilder stringBuilder = new StringBuilder();
        double latitude, longitude;

        int i = 0;
        // The running index i gives each marker its own variable in the generated script, e.g.
        // latlng0, then latlng1.
        for (AnnotationServer objAnnotation : alAnnotation) {
            latitude = objAnnotation.get_Latitude();
            longitude = objAnnotation.get_Longitude();
            String filePath = FileLib.getRealFilepath(objAnnotation.get_MarkerImage(), mapViewAtom.getProjectName());
            // An empty path or a file that does not exist falls back to a fixed remote pin image;
            // an existing file becomes a file URL.
            if(filePath.equals("") || !new File(filePath).exists()) {
                filePath = "http://tmapapis.sktelecom.com/upload/tmap/marker/pin_b_m_a.png";
            } else {
                filePath="file:///" + filePath;
            }
            stringBuilder.append(addMarker(i++, latitude, longitude,
                    objAnnotation.get_Title(), objAnnotation.get_FormPath(), objAnnotation.get_Parameter(), filePath));
        }

        return stringBuilder.toString();
    } // End getMarkersString method

    protected String addMarker(int i, double mapLatitude, double mapLongitude, String title, String form, String param, String iconImg) {
        StringBuilder stringBuilder = new StringBuilder();
        String locTitle = "";

        // An empty title is replaced by MapMarker so the marker always shows some text.
        if(title.isEmpty()) {
            locTitle = "MapMarker";
        } else {
            locTitle = title;
        } // End if

        // Backslashes in the form path become slashes and every space is removed from the
        // parameter, both before escaping.
        form = form.replace("\\","/");
        param = param.replace(" ","");

        // Values are embedded in JavaScript string literals
        locTitle = escapeJs(locTitle);
        form = escapeJs(form);
        param = escapeJs(param);
        iconImg = escapeJs(iconImg);

        // %s on a double uses Double.toString, so coordinates always appear with a dot whatever
        // the locale, e.g. 37.5 and 127.0.
        stringBuilder.append(String.format("var latlng%s = new Tmapv2.LatLng(%s, %s);",
                i, mapLatitude, mapLongitude));
        stringBuilder.append(String.format("var strTitle = '%s';", locTitle));
        // The coordinates are passed twice: once as the LatLng variable and again as quoted
        // strings.
        stringBuilder.append(String.format("placeMarker(latlng%s, map, \"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\");",
                i, locTitle, form, param, mapLatitude, mapLongitude, iconImg
        ));

        return stringBuilder.toString();
    } // End addMarker method

    private static String escapeJs(String value) {
        // Backslashes are escaped first so that the backslashes added by the later replacements
        // are not doubled; '<' becomes \x3c so no value can close the surrounding script tag.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
    }

    public String getPathString(ArrayList<PathServer> alPathM) {
        StringBuilder stringBuilder = new StringBuilder();
        double  latitude, longitude;

        stringBuilder.append("var polyline = new Tmapv2.Polyline({");
        stringBuilder.append("path: [");
        for(PathServer objPath : alPathM) {
            latitude = objPath.get_Latitude();
            longitude = objPath.get_Longitude();

            // A point with either coordinate exactly 0.0 is skipped.
            if(0.0 != latitude && 0.0 != longitude) {
                stringBuilder.append(String.format("new Tmapv2.LatLng(%s, %s),",
                        latitude, longitude));
            }
        }
        // Removes the trailing comma after the last point; with two points, "LatLng(1.0, 2.0),new
        // Tmapv2.LatLng(3.0, 4.0)," loses only its final comma, and with no points the prefix
        // holds no comma, so lastComma is -1 and nothing is removed.
        int lastComma = stringBuilder.toString().lastIndexOf(',');
        if(lastComma >= 0) {
            stringBuilder.deleteCharAt(lastComma);
        }
        stringBuilder.append("],");

        stringBuilder.append("strokeColor: '#0000FF',");
        stringBuilder.append("map : map,");
        stringBuilder.append("});");

        return stringBuilder.toString();
    } // End getPathString method

    /**
     * Only stores the values; the map shows them on the next loadMainMap.
     */
    public void setGeoPoint(double latitude, double longtitute) {
        mapLongtitute = String.valueOf(longtitute);
        mapLatitute = String.valueOf(latitude);
    } // End setGeoPoint method

    public double getMapLongitude() {
        // Parses the stored string, so before any coordinate is set the empty value makes
        // parseDouble throw NumberFormatException.
        return Double.parseDouble(mapLongtitute);
    } // End getMapLongitude method

    public double getMapLatitude() {
        return Double.parseDouble(mapLatitute);
    } // End getMapLatitude method
} // End TMapViewofAtom class
