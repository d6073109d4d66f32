/*
 * Stand-in for the Google Maps SDK's GoogleMap (Google Play services). Nothing is drawn: the map
 * keeps the camera (centre and zoom), the map type, the markers and the lines it is given, and a
 * snapshot has no image (null).
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The marker-click listener is only stored and never called, and snapshot hands its callback null
 * through the view's message queue, whereas Google Maps calls the listener on marker taps and
 * passes a rendered bitmap.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View m_objView;
    private CameraPosition m_objCamera = new CameraPosition(new LatLng(0, 0), 2);
    private int m_nMapType = MAP_TYPE_NORMAL;
    private final List<Marker> m_alMarker = new ArrayList<>();
    private final List<Polyline> m_alPolyline = new ArrayList<>();
    private OnMarkerClickListener m_objMarkerClickListener;

    GoogleMap(View view) {
        m_objView = view;
    }

    public CameraPosition getCameraPosition() {
        return m_objCamera;
    }

    public void moveCamera(CameraUpdate update) {
        m_objCamera = update.apply(m_objCamera);
    }

    public void setMapType(int type) {
        m_nMapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        m_alMarker.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints());
        m_alPolyline.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        m_alMarker.clear();
        m_alPolyline.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        m_objMarkerClickListener = listener;
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        m_objView.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(null);
            }
        });
    }
}
