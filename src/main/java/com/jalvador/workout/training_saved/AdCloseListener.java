/*
 * When an interstitial ad is closed, starts whatever training Intent the activity last stored in
 * trainingIntent; a finished ad load does nothing.
 */
package com.jalvador.workout.training_saved;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {
    final TrainingSavedActivity activity;

    AdCloseListener(TrainingSavedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {
        activity.startActivity(activity.trainingIntent);
    }
}
