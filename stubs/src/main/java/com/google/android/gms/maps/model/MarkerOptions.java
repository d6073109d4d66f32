/*
 * Stand-in for the Google Maps SDK's MarkerOptions (Google Play services): the place, title and
 * image of a marker to add.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng m_objPosition;
    private String m_strTitle;
    private BitmapDescriptor m_objIcon;

    public MarkerOptions position(LatLng latLng) {
        m_objPosition = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        m_strTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        m_objIcon = icon;
        return this;
    }

    public LatLng getPosition() {
        return m_objPosition;
    }

    public String getTitle() {
        return m_strTitle;
    }
}
