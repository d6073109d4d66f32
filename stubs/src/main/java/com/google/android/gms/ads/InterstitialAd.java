/*
 * Stand-in for Google Mobile Ads' InterstitialAd (Google Play services, the API before version
 * 20), a full-screen ad. No ad server can be reached here: an ad is never loaded, so show()
 * shows nothing, and each load reports ERROR_CODE_NO_FILL to the listener set when the report
 * runs, on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String m_strAdUnitId;
    private AdListener m_objListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        m_strAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        m_objListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_objListener != null) {
                    m_objListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
