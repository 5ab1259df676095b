package com.google.android.gms.ads.y;

/** Stand-in for Google Mobile Ads' reward listener: no rewarded ad is shown, so nothing calls it. */
public interface c_2 {
    void a(b_2 reward);
}
