package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' interstitial ad: loads and shows no ad. */
public class InterstitialAd {
}
