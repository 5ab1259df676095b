package com.jalvador.workout.exercises_type;

import com.google.android.gms.ads.AdListener;

/**
 * Starts training for the given activity when J is called; M does nothing.
 */
class TrainingLaunchListener extends AdListener {

    private final ExercisesTypeActivity activity;

    TrainingLaunchListener(ExercisesTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void J() {
        activity.startTrainingActivity();
    }

    @Override
    public void M() {

    }
}
