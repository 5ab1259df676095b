/*
 * Reacts when an ad is closed: if an exit was requested it finishes the activity at once,
 * otherwise it calls finishTraining with the ad-shown flag set.
 */
package com.jalvador.workout.training;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    private final TrainingActivity activity;

    AdClosedListener(TrainingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        if(activity.exitRequested) {
            activity.finish();
        } else {
            activity.finishTraining(true);
        }
    }

    @Override
    public void onAdLoaded() {
    }
}
