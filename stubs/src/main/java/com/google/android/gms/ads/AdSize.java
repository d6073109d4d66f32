/*
 * Stand-in for Google Mobile Ads' AdSize (Google Play services): the size of a banner.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int m_nWidth;
    private final int m_nHeight;

    public AdSize(int width, int height) {
        m_nWidth = width;
        m_nHeight = height;
    }
}
