package com.google.android.gms.ads.y;

/** Stand-in for Google Mobile Ads' reward item: no reward is ever given. */
public interface b_2 {
}
