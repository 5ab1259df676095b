package com.jalvador.workout.training;

import com.google.android.gms.ads.AdListener;

/**
 * Every callback is empty, and the activity argument is not kept.
 */
class AdEventListener extends AdListener {

    AdEventListener(TrainingActivity activity) {
    }

    @Override
    public void J() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public void M() {

    }

    @Override
    public void N() {

    }

    @Override
    public void L() {
    }
}
