/*
 * Reward listener whose constructor accepts a MainActivity but keeps nothing, and whose reward
 * callback ignores the earned reward.
 */
package com.jalvador.workout.main_screen;

import com.google.android.gms.ads.rewarded.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class MainActivityAdListener implements OnUserEarnedRewardListener {
    MainActivityAdListener(MainActivity activity) {
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        // Do nothing
    }
}
