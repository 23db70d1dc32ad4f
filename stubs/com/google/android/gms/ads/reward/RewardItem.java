/*
 * Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.reward), which no
 * registry serves: the caller reads nothing from it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
