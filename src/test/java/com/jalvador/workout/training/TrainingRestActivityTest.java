/*
 * Robolectric tests for the rest-day screen. restDay launches it with a day number and a last-day
 * flag, then calls updateProgressInDB directly, as the screen's button would. The tests check that
 * only that day is stored as done in the current level's table, that up navigation goes to
 * MainActivity, and that finishing a last day raises the level, stopping at advanced.
 */
package com.jalvador.workout.training;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvador.workout.AppState;
import com.jalvador.workout.main_screen.MainActivity;
import com.jalvador.workout.training.TrainingActivityTest.UpShadow;
import com.jalvador.workout.utils.WorkoutDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpShadow.class)
public class TrainingRestActivityTest {
    private Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        UpShadow.up = null;
    }

    private TrainingRestActivity restDay(int day, boolean last) {
        Intent intent = new Intent(app, TrainingRestActivity.class).putExtra("training_day", day).putExtra("is_last_day", last);
        TrainingRestActivity a = Robolectric.buildActivity(TrainingRestActivity.class, intent).setup().get();
        // The view argument is not needed, so null is passed.
        a.updateProgressInDB(null);
        return a;
    }

    @Test
    public void restDayIsStoredDoneAndGoesBackToMain() {
        prefs.edit().putInt("level", 1).commit();
        TrainingRestActivity a = restDay(8, false);
        List<Integer> days = WorkoutDatabase.getInstance(app).getPercentDone("results_intermediate");
        // Day 8 is index 7. The other 29 of the 30 days stay at 0.
        for (int d = 0; d < 30; d++) assertEquals(d == 7 ? 100 : 0, (int) days.get(d));
        // Level 1 selects the intermediate table, so beginner's day 8 is left alone.
        assertEquals(0, (int) WorkoutDatabase.getInstance(app).getPercentDone("results_beginner").get(7));
        assertEquals(1, prefs.getInt("level", -1));
        assertEquals(MainActivity.class.getName(), UpShadow.up.getComponent().getClassName());
    }

    @Test
    public void lastDayRaisesTheLevelUpToAdvanced() {
        // With no level stored, day 28 counts in the beginner table, index 27, and raises the
        // level to 1. The next run raises it to 2, and a third keeps it at 2.
        restDay(28, true);
        assertEquals(1, prefs.getInt("level", -1));
        assertEquals(100, (int) WorkoutDatabase.getInstance(app).getPercentDone("results_beginner").get(27));
        restDay(28, true);
        assertEquals(2, prefs.getInt("level", -1));
        restDay(28, true);
        assertEquals(2, prefs.getInt("level", -1));
    }
}
