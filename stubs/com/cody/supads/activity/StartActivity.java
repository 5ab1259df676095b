package com.cody.supads.activity;

import android.app.Activity;

/** Stand-in for the promotion library's exit step: shows no promotion and hands the back press to the screen. */
public class StartActivity {
    public static void onEventExit(Activity activity) {
        activity.onBackPressed();
    }
}
