/*
 * Stand-in for the Google Maps SDK's MapView (Google Play services). The SDK and its map tiles
 * cannot be had here: the view draws nothing, and its GoogleMap, which only keeps the camera,
 * map type, markers and lines it is given, is ready at once. Its lifecycle calls do nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap m_objMap = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(m_objMap);
    }
}
