/*
 * Stand-in for Google Mobile Ads' MobileAds (Google Play services, the API before version 20).
 * No ad server can be reached here: the rewarded video ad it gives never loads; each load
 * reports ERROR_CODE_NO_FILL to its listener on the main thread, and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private String m_strUserId;
            private RewardedVideoAdListener m_objListener;

            @Override
            public void setUserId(String userId) {
                m_strUserId = userId;
            }

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                m_objListener = listener;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_objListener != null) {
                            m_objListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        }
                    }
                });
            }

            @Override
            public boolean isLoaded() {
                return false;
            }

            @Override
            public void show() {
            }
        };
    }
}
