package com.jalvador.workout;

import com.jalvador.workout.utils.WorkoutDatabase;

import org.robolectric.util.ReflectionHelpers;

/** Robolectric keeps static fields from one test to the next: each test starts without the app's singletons. */
public class AppState {
    public static void reset() throws Exception {
        ReflectionHelpers.setStaticField(WorkoutDatabase.class, "instance", null);
        // A snackbar of an earlier test would stay current and keep a new one waiting.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }
}
