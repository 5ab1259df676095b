/*
 * Ad listener that keeps no reference to the activity passed in; its close, load-failure, load,
 * open and leave-app callbacks all have empty bodies.
 */
package com.jalvador.workout.training;

import com.google.android.gms.ads.AdListener;

class AdEventListener extends AdListener {

    AdEventListener(TrainingActivity activity) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {
    }
}
