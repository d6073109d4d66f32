/*
 * Stand-in for the Google Maps SDK's Marker (Google Play services): a marker on the map, with a
 * tag object its owner keeps on it.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng m_objPosition;
    private final String m_strTitle;
    private Object m_objTag;

    public Marker(MarkerOptions options) {
        m_objPosition = options.getPosition();
        m_strTitle = options.getTitle();
    }

    public LatLng getPosition() {
        return m_objPosition;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTag(Object tag) {
        m_objTag = tag;
    }

    public Object getTag() {
        return m_objTag;
    }
}
