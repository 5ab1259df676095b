/*
 * Drives the main screen under Robolectric and checks each effect where it lands: the database
 * singleton, default preferences, started intents, dialogs, alarms, notifications and toasts.
 * start builds a fully set-up activity, dialog returns the latest material dialog, choose confirms
 * an index, nav fires a drawer menu item by id, and settle advances the looper until the drawer
 * reaches the wanted state. Each test starts from reset singletons, so data from an earlier test
 * cannot leak in.
 */
package com.jalvador.workout.main_screen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cody.supads.activity.AboutActivity;
import com.google.android.material.navigation.NavigationView;
import com.jalvador.workout.AppState;
import com.jalvador.workout.R;
import com.jalvador.workout.training_course.TrainingCourseActivity;
import com.jalvador.workout.utils.NotificationPublisher;
import com.jalvador.workout.utils.WorkoutDatabase;

import common.data.workout.model.CustomWorkout;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Table names for the three course levels, passed to updateProgress and getPercentDone.
     */
    private static final String[] LEVELS = {"results_beginner", "results_intermediate", "results_advanced"};
    /**
     * Monday to Sunday, so index i shows the date monday.plusDays(i).
     */
    private static final int[] DAYS = {R.id.text_view_monday, R.id.text_view_tuesday, R.id.text_view_wednesday,
            R.id.text_view_thursday, R.id.text_view_friday, R.id.text_view_saturday, R.id.text_view_sunday};

    /** The database singleton outlives a Robolectric test (one app per test, one class loader for all): start each on its own. */
    @Before
    public void freshState() throws Exception {
        AppState.reset();
    }

    private static WorkoutDatabase db() {
        return WorkoutDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Inserts a row with only the date, in the yyyy-MM-dd form LocalDate.toString gives, bypassing
     * app code so the test chooses the day of each report.
     */
    private static void report(LocalDate date) {
        ContentValues v = new ContentValues();
        v.put("date", date.toString());
        db().getWritableDatabase().insert("full_workouts_reports", null, v);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView navLevel(MainActivity a) {
        // The level text lives in the drawer's first header view, not in the activity layout
        // proper.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.text_view_nav_level);
    }

    /**
     * performIdentifierAction runs the item's selection handling as a tap would, without opening
     * the drawer.
     */
    private static void nav(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The index is set and then confirmed, so the choice goes through the same positive-button
     * path as a user's tap.
     */
    private static void choose(int which) {
        dialog().setSelectedIndex(which);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Both events are sent because the platform acts on the back key only when it is released
     * after being pressed.
     */
    private static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void settle(DrawerLayout drawer, boolean open) {
        // Drawer movement is animated: each step idles 16 ms of looper time and computeScroll
        // advances the slide; after 200 steps, 3.2 simulated seconds, the assert fails if the
        // state was not reached.
        for (int i = 0; i < 200 && drawer.isDrawerOpen(Gravity.START) != open; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertEquals(open, drawer.isDrawerOpen(Gravity.START));
    }

    /** The main screen and the week rule: Monday first, each report on its day, last and next week's left out. */
    @Test
    public void startShowsWeekTargetAndLevel() {
        // with(MONDAY) gives the Monday of today's week, so offsets -1 and 7 fall in the weeks
        // before and after, while 0 and 6 are this Monday and Sunday.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (int d : new int[]{-1, 0, 6, 7}) report(monday.plusDays(d));
        MainActivity a = start();
        assertEquals(Arrays.asList(1, 0, 0, 0, 0, 0, 1), db().getWeekProgress());
        int done = a.getColor(R.color.colorPrimary);
        for (int i = 0; i < 7; i++) {
            TextView day = a.findViewById(DAYS[i]);
            assertEquals(String.format("%02d", monday.plusDays(i).getDayOfMonth()), day.getText().toString());
            // Days with a report are drawn in colorPrimary and the other days are not.
            assertEquals(i == 0 || i == 6, day.getCurrentTextColor() == done);
        }
        // Two reports this week against the default target: with no stored target the dialog opens
        // at index 2, shown plus one as 3.
        assertEquals("2/3", text(a, R.id.text_view_target));
        String beginner = a.getString(R.string.main_screen_level_main_screen_level_beginner);
        assertEquals(beginner, text(a, R.id.text_view_main_screen_course_level));
        assertEquals(beginner, navLevel(a).getText().toString());
    }

    /** The dialog opens at the stored target; the choice is stored and shown as trained/target+1. */
    @Test
    public void changeTargetStoresChoice() {
        MainActivity a = start();
        a.findViewById(R.id.text_view_target).performClick();
        // Seven choices; index 4 is stored as 4 and shown plus one as 5, with nothing trained yet.
        assertEquals(2, dialog().getSelectedIndex());
        assertEquals(7, dialog().getItems().size());
        choose(4);
        assertEquals(4, prefs().getInt("target", -1));
        assertEquals("0/5", text(a, R.id.text_view_target));
    }

    /** First choice stores the level and opens the course; later ones update both level texts. */
    @Test
    public void levelFirstOpensCourseLaterUpdatesTexts() {
        MainActivity a = start();
        a.findViewById(R.id.text_view_main_screen_course_level).performClick();
        // The first level choice stores index 1 and opens the course screen.
        choose(1);
        assertEquals(1, prefs().getInt("level", -1));
        assertEquals(TrainingCourseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The drawer item reopens the dialog at the stored index; choosing again starts nothing
        // and updates both level texts.
        nav(a, R.id.nav_level);
        assertEquals(1, dialog().getSelectedIndex());
        choose(2);
        assertNull(shadowOf(a).getNextStartedActivity());
        String advanced = a.getString(R.string.main_screen_level_main_screen_level_advanced);
        assertEquals(advanced, text(a, R.id.text_view_main_screen_course_level));
        assertEquals(advanced, navLevel(a).getText().toString());
        // Once a level is stored, tapping the level text opens the course directly.
        a.findViewById(R.id.text_view_main_screen_course_level).performClick();
        assertEquals(TrainingCourseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A picked time gives a daily alarm for the publisher at its next occurrence; its broadcast posts the notification. */
    @Test
    public void reminderSchedulesAlarmThatPostsNotification() {
        MainActivity a = start();
        nav(a, R.id.nav_add_reminder);
        // A time one minute in the past must be scheduled for the next day, so the trigger lies
        // within one day from now.
        LocalDateTime past = LocalDateTime.now().minusMinutes(1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(past.getHour(), past.getMinute());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work, so the snackbar exists before it is read.
        shadowOf(getMainLooper()).idle();
        ScheduledAlarm alarm = shadowOf(a.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm.getWindowLengthMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger is compared in the local calendar, hour and minute only.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(past.getHour(), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(past.getMinute(), at.get(Calendar.MINUTE));
        long left = alarm.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis();
        assertTrue(left > 0 && left <= AlarmManager.INTERVAL_DAY);
        assertTrue(prefs().getBoolean("isReminderAdded", false));
        assertEquals(a.getString(R.string.reminder_added), text(a, com.google.android.material.R.id.snackbar_text));
        // The PendingIntent's saved intent names the receiver; the test calls onReceive directly
        // instead of waiting for the alarm, then looks up the notification with id 1.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), broadcast.getComponent().getClassName());
        new NotificationPublisher().onReceive(a, broadcast);
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(a.getString(R.string.reminder_title), n.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification leads back to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Reset: "no" keeps everything; "yes" clears every level's days and all reports, keeps custom workouts and weights. */
    @Test
    public void resetClearsProgressKeepsWorkoutsAndWeights() {
        // Day 1 progress in every level, a workout time, a custom workout and a weight are stored
        // first, so the reset's effect on each kind of data can be told apart.
        for (String level : LEVELS) db().updateProgress(level, 1, 14);
        db().addWorkoutTime(5);
        db().insertCustomWorkout(new CustomWorkout("w", 1, 1, "{}"));
        db().insertWeight(60f);
        MainActivity a = start();
        nav(a, R.id.nav_reset);
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        // After no, level one's day 1 still reads 100 percent.
        assertEquals(100, (int) db().getPercentDone(LEVELS[0]).get(0));
        nav(a, R.id.nav_reset);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // After yes, every level returns 30 zero percentages, one per day, and this month's
        // reports are empty.
        for (String level : LEVELS) assertEquals(Collections.nCopies(30, 0), db().getPercentDone(level));
        assertTrue(db().getMonthlyReports(Calendar.getInstance()).isEmpty());
        assertEquals(1, db().getCustomWorkouts().size());
        assertEquals(1, db().getMonthlyWeights(Calendar.getInstance()).size());
    }

    /** The store intent; with no store app, the toast. */
    @Test
    public void rateAppOpensMarketOrToasts() {
        MainActivity a = start();
        nav(a, R.id.nav_rate_app);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // A view intent for the app's own store page.
        assertEquals("market://details?id=com.jalvador.workout", market.getDataString());
        // With checkActivities on, startActivity throws when nothing resolves the intent, so the
        // second tap takes the path for a device without a store app.
        shadowOf(a.getApplication()).checkActivities(true);
        nav(a, R.id.nav_rate_app);
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /** Contact us opens the declared about screen. */
    @Test
    public void contactUsOpensAbout() {
        MainActivity a = start();
        nav(a, R.id.nav_contact_us);
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // A non-null resolution shows the about activity is declared in the merged manifest.
        assertNotNull(a.getPackageManager().resolveActivity(about, 0));
    }

    /** The menu button toggles the drawer; the back key closes an open drawer, else leaves. */
    @Test
    public void menuButtonAndBack() {
        MainActivity a = start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Three presses open, close and open the drawer again.
        a.onMenuButtonPressed(null);
        settle(drawer, true);
        a.onMenuButtonPressed(null);
        settle(drawer, false);
        a.onMenuButtonPressed(null);
        settle(drawer, true);
        // The first back only closes the drawer and leaves the activity running; the second
        // finishes it.
        back(a);
        settle(drawer, false);
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }
}
