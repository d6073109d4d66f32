/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (Google Play services, the API before version
 * 20). MobileAds gives the one that runs here.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setUserId(String userId);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
