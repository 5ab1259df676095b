package com.jalvador.workout.exercises_type;

import com.google.android.gms.ads.c_2;

/**
 * Starts training for the given activity when J is called; M does nothing.
 */
class TrainingLaunchListener extends c_2 {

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
