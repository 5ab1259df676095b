package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' media content of an ad: there is none. */
public interface MediaContent {
}
