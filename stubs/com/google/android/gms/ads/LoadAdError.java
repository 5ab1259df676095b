package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' load error: no ad is loaded, so none is made. */
public class LoadAdError {
}
