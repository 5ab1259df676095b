/*
 * Ad listener that keeps no reference to the activity passed in and does nothing when an ad fails
 * to load.
 */
package com.jalvador.workout.training;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AdFailedToLoadListener extends AdListener {

    AdFailedToLoadListener(TrainingActivity activity) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
