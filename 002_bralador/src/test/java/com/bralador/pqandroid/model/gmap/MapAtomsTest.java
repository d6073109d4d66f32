/*
 * Robolectric tests for the map atoms. Each test builds a form in memory with ModelWriter, hosts
 * it through ModelWriter.host, and works on the LightJDoc it gets back. For the three web-map
 * tags, the atom's view wraps a WebView. The tests read the page text last handed to
 * loadDataWithBaseURL, drive its WebViewClient and its "Android" JavaScript interface, and check
 * the "lblEvent" label that the form's handlers write. For "MapViewAtom", they fetch the
 * GoogleMapFragment by its fragment tag and read its private marker and polyline lists by
 * reflection. Scripts run through executeScriptAction(script index, event, null, true).
 */
package com.bralador.pqandroid.model.gmap;

import static com.bralador.pqandroid.model.gmap.ModelWriter.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;
import com.bralador.pqbos.topsmartatom.control.gmap.GoogleMapFragment;
import com.bralador.pqbos.toplight.LightJDoc;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapAtomsTest {
    /**
     * Only used to open the bundled pin image from the app's assets.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A form with the map atom "map" (script index 1) and the label "lblEvent": 1522 writes "loaded"
     * into it, 1523 the tapped marker's title; script index 2's event 53 adds a marker "Home" and
     * a path of the given points, and a centre when bCentre.
     */
    private LightJDoc openMap(String strTag, boolean bCentre, double... adPath) throws Exception {
        // The i(3) ahead of the handlers matches the three handler blocks that follow. Each
        // handler's last argument matches the statements written under it. For event 53 that is
        // two (markers, path), or three when bCentre adds the centre statement. Each i(6, n) is
        // followed by n mapValue entries: two annotations, then one "Path" value per coordinate
        // pair.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(3).handler(1, 1522, 0, 1).setText("lblEvent", 203, "loaded")
                .handler(1, 1523, 0, 1).setTextFromEvent("lblEvent", 203, 2)
                .handler(2, 53, 0, bCentre ? 3 : 2)
                .s("map").i(2, 27, 1).i(6, 2).mapValue("Annotation", 37.51, 127.01, "Home")
                .mapValue("Annotation", 37.52, 127.02, "Work")
                .s("map").i(2, 28, 1).i(6, adPath.length / 2);
        // Steps over latitude/longitude pairs, so adPath must have even length; an odd length
        // throws ArrayIndexOutOfBoundsException at adPath[i + 1]. Example: {37.5, 127.0, 37.6,
        // 127.1} gives a count of 2 and two Path values.
        for (int i = 0; i < adPath.length; i += 2)
            objForm.mapValue("Path", adPath[i], adPath[i + 1], "");
        if (bCentre)
            objForm.s("map").i(2, 26, 1).mapValue("GeoPoint", 35.1, 129.0, "");
        // The view holds two atoms: the map, bound to script index 1 with key "KEY-1" and start
        // centre 37.5, 127.0, and the label below it.
        objForm.i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .mapAtom(strTag, "map", 1, 900, "KEY-1", 37.5, 127.0)
                .lookAtom("Label", "lblEvent", -1, 0, 1000, 720, 90, "LabelAttrib", -1, "", 0xFF000000);
        return host(objForm.bytes()).getModelView().getLightJDoc();
    }

    private static WebView webView(LightJDoc objDoc) {
        // Only valid for the web-map tags, whose atom view is a ViewGroup with the WebView as
        // child 0; a Google map atom fails the WebView cast.
        return (WebView) ((ViewGroup) objDoc.getAtomByVarName("map").getAtomView()).getChildAt(0);
    }

    private static String page(LightJDoc objDoc) {
        // Returns the latest page load, so after a script reloads the map the new text replaces
        // the first; the tests compare page text before and after running script 2.
        return shadowOf(webView(objDoc)).getLastLoadDataWithBaseURL().data;
    }

    private static String label(LightJDoc objDoc) {
        return ((TextView) objDoc.getAtomByVarName("lblEvent").getAtomView()).getText().toString();
    }

    @Test
    public void eachWebMapFormLoadsItsPageAndFiresPageLoaded() throws Exception {
        for (String strTag : new String[]{"KakaoMapView", "NaverMapView", "TMapView"}) {
            LightJDoc objDoc = openMap(strTag, false, 37.5, 127.0);
            ShadowWebView.LoadDataWithBaseURL objLoad = shadowOf(webView(objDoc)).getLastLoadDataWithBaseURL();
            assertTrue(strTag, objLoad.baseUrl.startsWith("file:///android_asset/"));
            assertTrue(strTag, objLoad.data.contains("KEY-1"));
            assertTrue(strTag, objLoad.data.contains("LatLng(37.5, 127.0)"));
            assertTrue(strTag, objLoad.data.contains("function placeMarker("));
            // The key, zoom and map-type placeholders must all have been replaced in the template.
            assertFalse(strTag, objLoad.data.contains("#KEY") || objLoad.data.contains("#ZOOM") || objLoad.data.contains("#MAPTYPE"));

            WebView objWeb = webView(objDoc);
            // Nothing runs the page under Robolectric, so the test calls onPageFinished itself;
            // that fires handler 1522, which sets the label to "loaded".
            shadowOf(objWeb).getWebViewClient().onPageFinished(objWeb, objLoad.baseUrl);
            assertEquals(strTag, "loaded", label(objDoc));
        }
        // read() returns -1 only at end of stream, so a value of 0 or more proves the pin image
        // asset has at least one byte; the Naver page refers to it.
        assertTrue(app.getAssets().open("img/pin_default.png").read() >= 0);
    }

    @Test
    public void markerAndPathSetByScriptReachThePageScript() throws Exception {
        LightJDoc objDoc = openMap("KakaoMapView", false, 37.5, 127.0, 37.6, 127.1);
        // Before script 2 runs, the page has no marker call yet.
        assertFalse(page(objDoc).contains("placeMarker(latlng0"));
        assertEquals(0, objDoc.executeScriptAction(2, 53, null, true));

        String strPage = page(objDoc);
        // Marker calls carry the title, two empty strings, then latitude and longitude as quoted
        // strings. Kakao with no image stops at seven arguments.
        assertTrue(strPage.contains("placeMarker(latlng0, map, \"Home\", \"\", \"\", \"37.51\", \"127.01\");"));
        assertTrue(strPage.contains("placeMarker(latlng1, map, \"Work\""));
        assertTrue(strPage.contains("path: [new kakao.maps.LatLng(37.5, 127.0),new kakao.maps.LatLng(37.6, 127.1)]"));

        objDoc = openMap("TMapView", false, 37.5, 127.0);
        objDoc.executeScriptAction(2, 53, null, true);
        // The TMap marker call adds an eighth argument that begins with "http".
        assertTrue(page(objDoc).contains("placeMarker(latlng0, map, \"Home\", \"\", \"\", \"37.51\", \"127.01\", \"http"));
    }

    @Test
    public void naverPathWithoutPointsKeepsItsMapOption() throws Exception {
        // The single (0, 0) pair still yields an empty path list and, as the next assertion shows,
        // a local pin image argument.
        LightJDoc objDoc = openMap("NaverMapView", false, 0, 0);
        objDoc.executeScriptAction(2, 53, null, true);
        String strPage = page(objDoc);
        assertTrue(strPage, strPage.contains("new naver.maps.Polyline({map : map,path: [],"));
        assertTrue(strPage.contains("\"./img/pin_default.png\");"));
    }

    @Test
    public void markerTapOnThePageFiresMarkerClick() throws Exception {
        LightJDoc objDoc = openMap("NaverMapView", false, 37.5, 127.0);
        // Fetches the object the WebView exposes to page script under the name "Android".
        WebMapAppInterface objPage = (WebMapAppInterface) shadowOf(webView(objDoc)).getJavascriptInterface("Android");
        objPage.clickMaker(37.51, 127.01, "Home");
        // Idling lets any work the interface posted to the main looper run before the label is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Home", label(objDoc));
    }

    @Test
    public void googleMapTakesCentreMarkersAndPathByScriptAndAMarkerTapFires() throws Exception {
        // With bCentre, the script also moves the centre to 35.1, 129.0. Before it runs, the
        // camera sits on the atom's start point 37.5.
        LightJDoc objDoc = openMap("MapViewAtom", true, 37.5, 127.0, 37.6, 127.1);
        MapModelActivity objHost = (MapModelActivity) objDoc.getActivityCtx();
        GoogleMapFragment objFragment = (GoogleMapFragment) objHost.getFragmentManager().findFragmentByTag("GoogleMap");
        GoogleMap objMap = objFragment.getGoogleMap();
        assertEquals(37.5, objMap.getCameraPosition().target.latitude, 1e-9);

        assertEquals(0, objDoc.executeScriptAction(2, 53, null, true));
        LatLng objCentre = objMap.getCameraPosition().target;
        assertEquals(35.1, objCentre.latitude, 1e-9);
        assertEquals(129.0, objCentre.longitude, 1e-9);
        // Markers keep script order, so "Home" is index 0 and "Work" index 1; the two path points
        // make a single polyline.
        List<Marker> alMarker = field(objMap, "m_alMarker");
        assertEquals(2, alMarker.size());
        assertEquals("Work", alMarker.get(1).getTitle());
        List<?> alLine = field(objMap, "m_alPolyline");
        assertEquals(1, alLine.size());

        // The fragment's own click callback fires handler 1523 directly; no looper idle is needed
        // before the label shows "Work".
        objFragment.onMarkerClick(alMarker.get(1));
        assertEquals("Work", label(objDoc));
    }

    @Test
    public void markerTitleWithAnApostropheAndAWebImageReachTheKakaoPage() throws Exception {
        // The annotation is written by hand to supply an image address as the second string after
        // the coordinates, with the title and two empty strings around it.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(1).handler(2, 53, 0, 1)
                .s("map").i(2, 27, 1).i(6, 1).i(4).s("Annotation").d(37.51).d(127.01)
                .s("Kim's Cafe", "http://localhost/pin.png", "", "")
                .i(1).view(720, 1280, 0xFFFFFFFF, 1)
                .mapAtom("KakaoMapView", "map", 1, 900, "KEY-1", 37.5, 127.0);
        LightJDoc objDoc = host(objForm.bytes()).getModelView().getLightJDoc();
        objDoc.executeScriptAction(2, 53, null, true);

        String strPage = page(objDoc);
        // In the Java literal, \\' is a backslash before the apostrophe in the page. The title is
        // escaped both inside the single-quoted variable and inside the double-quoted argument.
        assertTrue(strPage.contains("var strTitle = 'Kim\\'s Cafe';"));
        // With an image, the page calls placeMarker2 and appends the image address as an eighth
        // argument.
        assertTrue(strPage.contains("placeMarker2(latlng0, map, \"Kim\\'s Cafe\", \"\", \"\", \"37.51\", \"127.01\", \"http://localhost/pin.png\");"));
    }

    @Test
    public void markersSetToAnEmptyTextLeaveEachWebMap() throws Exception {
        for (String strTag : new String[]{"KakaoMapView", "NaverMapView", "TMapView"}) {
            // Script 2 adds one marker. Script 3 sets property 27 of "map", the same number the
            // marker statement writes, to an empty text; the page must then drop the marker.
            ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                    .i(2).handler(2, 53, 0, 1)
                    .s("map").i(2, 27, 1).i(6, 1).mapValue("Annotation", 37.51, 127.01, "Home")
                    .handler(3, 53, 0, 1).setText("map", 27, "")
                    .i(1).view(720, 1280, 0xFFFFFFFF, 1)
                    .mapAtom(strTag, "map", 1, 900, "KEY-1", 37.5, 127.0);
            LightJDoc objDoc = host(objForm.bytes()).getModelView().getLightJDoc();
            objDoc.executeScriptAction(2, 53, null, true);
            assertTrue(strTag, page(objDoc).contains("placeMarker(latlng0"));

            objDoc.executeScriptAction(3, 53, null, true);
            assertFalse(strTag, page(objDoc).contains("placeMarker(latlng0"));
        }
    }

    @Test
    public void twoGoogleMapsOnOneFormEachShowTheirOwnMap() throws Exception {
        // Two Google map atoms with no script (index -1) and no handlers (i(0)). Each must hold
        // exactly one child view, so neither map is lost to the other.
        ModelWriter objForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(0).i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .mapAtom("MapViewAtom", "map", -1, 600, "KEY-1", 37.5, 127.0)
                .mapAtom("MapViewAtom", "map2", -1, 600, "KEY-1", 35.1, 129.0);
        LightJDoc objDoc = host(objForm.bytes()).getModelView().getLightJDoc();

        for (String strVar : new String[]{"map", "map2"})
            assertEquals(strVar, 1, ((ViewGroup) objDoc.getAtomByVarName(strVar).getAtomView()).getChildCount());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object objOwner, String strName) throws Exception {
        Field objField = objOwner.getClass().getDeclaredField(strName);
        objField.setAccessible(true);
        return (T) objField.get(objOwner);
    }
}
