/*
 * Robolectric tests that drive the training screen in plan mode. open stores a level and a count
 * of exercises already done for day 1, then launches the activity. idle advances the main looper
 * one second at a time. The tests check: which exercise resumes, timer text, the list, recovery
 * and pause dialogs, sound options saved to preferences, the percent stored for the day, whole
 * minutes recorded on quit or finish, the level raised after a last day, and that music plays
 * again after the activity pauses and resumes. UpShadow captures up navigation so its target can
 * be asserted.
 */
package com.jalvador.workout.training;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalvador.workout.AppState;
import com.jalvador.workout.R;
import com.jalvador.workout.main_screen.MainActivity;
import com.jalvador.workout.training_end.EndTrainingActivity;
import com.jalvador.workout.utils.AppUtils;
import com.jalvador.workout.utils.TrainingLoader;
import com.jalvador.workout.utils.WorkoutDatabase;

import common.data.workout.model.DailyReport;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainingActivityTest.UpShadow.class)
public class TrainingActivityTest {
    /** Robolectric's framework navigateUpTo does nothing: this keeps the up intent. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        /**
         * Static, so it outlives a test. setUp clears it before each run.
         */
        public static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            up = intent;
            // True reports the navigation as handled.
            return true;
        }
    }

    private Application app;
    private SharedPreferences prefs;
    private WorkoutDatabase db;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Cleared so an intent left by an earlier test cannot satisfy a later assertion.
        UpShadow.up = null;
        // With the choreographer paused, frame callbacks run only as the looper is advanced, so
        // animation progress follows idle.
        ShadowChoreographer.setPaused(true);
        // Every media source reports a one-hour duration and no preparation delay, so music never
        // ends or stalls during a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        db = WorkoutDatabase.getInstance(app);
    }

    /** Day 1 of the level's plan in plan mode, with `done` exercises stored as done. */
    private TrainingActivity open(int level, int done, boolean lastDay) {
        // The level is committed first because the results table name used on the next line
        // depends on it.
        prefs.edit().putInt("level", level).commit();
        db.updateProgress(AppUtils.getResultsTableName(app), 1, done);
        // Mode 0 is plan mode. training_day 1 matches the day whose progress was just stored.
        Intent i = new Intent(app, TrainingActivity.class).putExtra("training_mode", 0)
                .putExtra("training_day", 1).putExtra("is_last_day", lastDay);
        return Robolectric.buildActivity(TrainingActivity.class, i).setup().get();
    }

    /** One second a step: with the paused choreographer each step draws one frame of the rest animation. */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(TrainingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(TrainingActivity a, String tag) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    private int todayMinutes() {
        int m = 0;
        // Sums every report of the current month. Each test starts fresh, so this is only the time
        // the test itself recorded.
        for (DailyReport r : db.getMonthlyReports(Calendar.getInstance())) m += r.getWorkoutTime();
        return m;
    }

    private int beginnerDay1() {
        // Index 0 is day 1 of the beginner table.
        return db.getPercentDone("results_beginner").get(0);
    }

    @Test
    public void planDayRunsToEndScreen() {
        // Twelve of the day's 14 exercises are done, so training resumes at exercise 13.
        TrainingActivity a = open(0, 12, true);
        assertEquals("Exercise 13", text(a, R.id.toolbar_training_title));
        assertEquals("01:08", text(a, R.id.text_view_training_timer));
        // Tapping start in the exercise list dialog leaves the screen ready to begin.
        dialog(a, "dialog_list").getView().findViewById(R.id.button_exercises_list_start).performClick();
        Button start = a.findViewById(R.id.button_training_start);
        assertEquals("Start", start.getText().toString());
        start.performClick();
        assertEquals("Pause", start.getText().toString());
        // After 25 seconds exercise 13 is finished and stored as 91 percent, and the title moves
        // to the final exercise.
        idle(25);
        assertEquals(91, beginnerDay1());
        assertEquals("Exercise 14", text(a, R.id.toolbar_training_title));
        // Skipping recovery starts exercise 14 straight away.
        dialog(a, "dialog_recovery").getView().findViewById(R.id.fragment_recovery_button_skip).performClick();
        idle(6);
        assertEquals("2\"", text(a, R.id.training_counter));
        assertEquals("00:18", text(a, R.id.text_view_training_timer));
        // Tapping during exercise pauses it, and the button goes back to "Start".
        start.performClick();
        idle(1);
        assertEquals("Start", start.getText().toString());
        a.onSoundOptionsPressed(null);
        MaterialDialog sound = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Checking both options and confirming stores music_off and voice_off as true.
        sound.setSelectedIndices(new Integer[]{0, 1});
        sound.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(prefs.getBoolean("music_off", false) && prefs.getBoolean("voice_off", false));
        // Going back from the pause dialog resumes exercise 14, and 22 more seconds finish it.
        dialog(a, "dialog_pause").getView().findViewById(R.id.button_training_pause_back).performClick();
        idle(22);
        assertEquals(100, beginnerDay1());
        assertEquals("Done", start.getText().toString());
        // Done opens the end screen with one minute of workout, stores that minute for today, and
        // raises the level from 0 to 1 because this is the last day.
        start.performClick();
        Intent end = shadowOf(a).getNextStartedActivity();
        assertEquals(EndTrainingActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(1, end.getIntExtra("workout_time", 0));
        assertEquals(1, todayMinutes());
        assertEquals(1, prefs.getInt("level", 0));
    }

    @Test
    public void musicPlaysAgainWhenResumedAfterLeavingTheApp() {
        // No level is stored here, so the default plan is used.
        Intent i = new Intent(app, TrainingActivity.class).putExtra("training_mode", 0).putExtra("training_day", 1);
        ActivityController<TrainingActivity> c = Robolectric.buildActivity(TrainingActivity.class, i).setup();
        TrainingActivity a = c.get();
        Button start = a.findViewById(R.id.button_training_start);
        start.performClick();
        idle(5);
        // The private player is read by reflection so its state can be checked after the
        // activity's lifecycle moves.
        MediaPlayer music = ReflectionHelpers.getField(a, "musicPlayer");
        // As on a device: a call in the wrong state is refused, not carried out.
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(music.isPlaying());
        // Pausing and resuming stands in for leaving the app and coming back.
        c.pause().resume();
        // A tap while training pauses it and shows the pause dialog. Going back from there must
        // start the music again.
        start.performClick();
        idle(1);
        dialog(a, "dialog_pause").getView().findViewById(R.id.button_training_pause_back).performClick();
        idle(1);
        assertTrue(music.isPlaying());
    }

    @Test
    public void storedProgressPicksExerciseToResume() {
        int[] done = {0, 3, 13, 14};
        String[] timer = {"11:01", "08:29", "00:24", "11:01"};
        for (int k = 0; k < 4; k++) {
            TrainingActivity a = open(0, done[k], false);
            // Fourteen done wraps round like zero, so both start at exercise 1 with the full
            // timer, and the list holds 14, 11, 1 and 14 remaining names.
            assertEquals("Exercise " + (done[k] % 14 + 1), text(a, R.id.toolbar_training_title));
            assertEquals(timer[k], text(a, R.id.text_view_training_timer));
            assertEquals(14 - done[k] % 14, dialog(a, "dialog_list").getArguments().getStringArrayList("names").size());
        }
    }

    @Test
    public void levelPicksPlanFile() {
        TrainingLoader loader = new TrainingLoader(app);
        List<Integer> unset = loader.loadTraining(0).getExerciseIds();
        prefs.edit().putInt("level", 0).commit();
        List<Integer> beginner = loader.loadTraining(0).getExerciseIds();
        prefs.edit().putInt("level", 1).commit();
        List<Integer> intermediate = loader.loadTraining(0).getExerciseIds();
        prefs.edit().putInt("level", 2).commit();
        List<Integer> advanced = loader.loadTraining(0).getExerciseIds();
        // With no level stored, the plan matches beginner. All three levels load different
        // exercise lists.
        assertEquals(beginner, unset);
        assertNotEquals(beginner, intermediate);
        assertNotEquals(beginner, advanced);
        assertNotEquals(intermediate, advanced);
    }

    @Test
    public void quitRecordsWholeMinutesAtLeastOne() {
        TrainingActivity a = open(0, 0, false);
        a.findViewById(R.id.button_training_start).performClick();
        idle(150);
        // After 150 seconds, three exercises are stored as done, 21 percent.
        assertEquals(21, beginnerDay1());
        quit(a);
        // 150 seconds counts as 2 whole minutes. Quitting right away on a new screen still adds 1,
        // for 3 in total.
        assertEquals(2, todayMinutes());
        assertEquals(MainActivity.class.getName(), UpShadow.up.getComponent().getClassName());
        quit(open(0, 0, false));
        assertEquals(3, todayMinutes());
    }

    private static void quit(TrainingActivity a) {
        a.onTrainingBackButtonPressed(null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
    }

    @Test
    public void lastDayRaisesLevelUpToAdvanced() {
        // A last day takes level 1 to 2 and keeps 2 at 2. Without the last-day flag, level 0 stays
        // 0.
        assertEquals(2, finishLastExercise(1, true));
        assertEquals(2, finishLastExercise(2, true));
        assertEquals(0, finishLastExercise(0, false));
    }

    private int finishLastExercise(int level, boolean lastDay) {
        // Thirteen done leaves only the final exercise, which 60 seconds finish. The second tap is
        // then the Done button.
        TrainingActivity a = open(level, 13, lastDay);
        Button start = a.findViewById(R.id.button_training_start);
        start.performClick();
        idle(60);
        start.performClick();
        assertNotNull(shadowOf(a).getNextStartedActivity());
        // -1 shows up if no level were stored at all.
        return prefs.getInt("level", -1);
    }
}
