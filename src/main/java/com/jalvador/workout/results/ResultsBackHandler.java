package com.jalvador.workout.results;

import androidx.core.app.g;

import com.google.android.gms.ads.c_2;

/**
 * Keeps a reference to the results activity for the overrides below.
 */
class ResultsBackHandler extends c_2 {
    final ResultsActivity activity;

    ResultsBackHandler(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void J() {
        g.c(activity);
    }

    @Override
    public void M() {
        // Do nothing
    }
}
