package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener: no ad is loaded, so nothing calls it. */
public abstract class AdListener {
    public void J() {
    }

    public void L() {
    }

    public void M() {
    }

    public void N() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
