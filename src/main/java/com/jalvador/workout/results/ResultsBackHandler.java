/*
 * Ad listener that navigates up from the given ResultsActivity to its parent once the ad is
 * closed; a loaded ad does nothing.
 */
package com.jalvador.workout.results;

import androidx.core.app.NavUtils;

import com.google.android.gms.ads.AdListener;

class ResultsBackHandler extends AdListener {
    final ResultsActivity activity;

    ResultsBackHandler(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        NavUtils.navigateUpFromSameTask(activity);
    }

    @Override
    public void onAdLoaded() {
        // Do nothing
    }
}
