/*
 * Stand-in for the Google Maps SDK's PolylineOptions (Google Play services): the points of a line
 * to add, in order.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> m_alPoint = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        m_alPoint.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return m_alPoint;
    }
}
