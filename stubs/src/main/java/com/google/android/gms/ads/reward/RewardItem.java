/*
 * Stand-in for Google Mobile Ads' RewardItem (Google Play services, the API before version 20):
 * the reward of a watched video. No video plays here, so none is ever given.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
