/*
 * When the ad closes, opens MainActivity with after_training set. CLEAR_TOP closes any activities
 * above an existing MainActivity in the task.
 */
package com.jalvador.workout.training_end;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.jalvador.workout.main_screen.MainActivity;

class AdClosedListener extends AdListener {

    final EndTrainingActivity activity;

    AdClosedListener(EndTrainingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Intent upIntent = new Intent(activity, MainActivity.class);

        upIntent.putExtra("after_training", true);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
    }

    @Override
    public void onAdLoaded() {

    }
}
