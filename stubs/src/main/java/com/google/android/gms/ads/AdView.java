/*
 * Stand-in for Google Mobile Ads' AdView (Google Play services, the API before version 20), a
 * banner. No ad server can be reached here: the banner shows nothing, and each load reports
 * ERROR_CODE_NO_FILL to its listener on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize m_objAdSize;
    private String m_strAdUnitId;
    private AdListener m_objListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        m_objAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        m_strAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        m_objListener = listener;
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (m_objListener != null) {
                    m_objListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
