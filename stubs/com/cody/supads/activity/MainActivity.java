package com.cody.supads.activity;

import android.app.Activity;
import android.view.View;

/** Stand-in for the promotion library's main-screen hooks: nothing is sold and the user is never VIP. */
public class MainActivity {
    public static void onMainLaunch(Activity activity) {
    }

    public static void setupForVipIcon(Activity activity, int viewId) {
        hide(activity, viewId);
    }

    public static void setupForVipBanner(Activity activity, int viewId) {
        hide(activity, viewId);
    }

    private static void hide(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
