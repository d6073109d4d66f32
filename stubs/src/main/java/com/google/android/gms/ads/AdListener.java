/*
 * Stand-in for Google Mobile Ads' AdListener (Google Play services, the API before version 20):
 * the events of a banner or interstitial ad. With no ad server, only onAdFailedToLoad is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
