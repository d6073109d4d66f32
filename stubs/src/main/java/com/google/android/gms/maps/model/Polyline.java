/*
 * Stand-in for the Google Maps SDK's Polyline (Google Play services): a line on the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> m_alPoint;

    public Polyline(List<LatLng> points) {
        m_alPoint = points;
    }
}
