/*
 * Stand-in for the Google Maps SDK's CameraUpdate (Google Play services): a change of the
 * camera, to a new centre or a new zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng m_objTarget;
    private final float m_fZoom;

    CameraUpdate(LatLng target, float zoom) {
        m_objTarget = target;
        m_fZoom = zoom;
    }

    /** The camera after this change: a null target or a negative zoom keeps the camera's own. */
    CameraPosition apply(CameraPosition camera) {
        return new CameraPosition(m_objTarget != null ? m_objTarget : camera.target, m_fZoom >= 0 ? m_fZoom : camera.zoom);
    }
}
