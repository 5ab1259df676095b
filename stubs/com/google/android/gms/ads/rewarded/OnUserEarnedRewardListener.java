package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' reward listener: no rewarded ad is shown, so nothing calls it. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
