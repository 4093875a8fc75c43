// Stand-in for Google Mobile Ads' RewardItem, the type that onRewarded takes.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
