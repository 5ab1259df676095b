package com.jalvador.workout.main_screen;

import com.google.android.gms.ads.y.b_2;
import com.google.android.gms.ads.y.c_2;

/**
 * The activity argument is accepted but never stored or used.
 */
class MainActivityAdListener implements c_2 {
    MainActivityAdListener(MainActivity activity) {
    }

    @Override
    public void a(b_2 reward) {
        // Do nothing
    }
}
