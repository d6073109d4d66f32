/*
 * Stand-in for the Google Maps SDK's BitmapDescriptor (Google Play services): the image of a
 * marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap m_objBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        m_objBitmap = bitmap;
    }
}
