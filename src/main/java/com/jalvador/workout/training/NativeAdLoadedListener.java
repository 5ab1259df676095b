/*
 * Receives a loaded native ad and stores it in the training activity's nativeAd field, from which
 * getNativeAd returns it and onDestroy destroys it.
 */
package com.jalvador.workout.training;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    private final TrainingActivity activity;

    NativeAdLoadedListener(TrainingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        // Drop the ad if the activity is already gone
        if (activity.isDestroyed()) {
            ad.destroy();
            return;
        }

        activity.nativeAd = ad;
    }
}
