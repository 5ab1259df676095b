package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/** Stand-in for Google Mobile Ads' native ad: no ad is loaded, so none exists. */
public abstract class UnifiedNativeAd {
    public abstract void a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract Image f();

    public abstract MediaContent h();

    public abstract String i();

    public abstract Double j();

    public abstract String k();

    public abstract VideoController l();

    public interface Image {
        Drawable a();
    }

    public interface a_2 {
        void a(UnifiedNativeAd ad);
    }
}
