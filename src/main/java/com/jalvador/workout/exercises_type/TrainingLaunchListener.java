package com.jalvador.workout.exercises_type;

import com.google.android.gms.ads.AdListener;

/**
 * Starts training for the given activity when the ad is closed; a loaded ad changes nothing.
 */
class TrainingLaunchListener extends AdListener {

    private final ExercisesTypeActivity activity;

    TrainingLaunchListener(ExercisesTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.startTrainingActivity();
    }

    @Override
    public void onAdLoaded() {

    }
}
