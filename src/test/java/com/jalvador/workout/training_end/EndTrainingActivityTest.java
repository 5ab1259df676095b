/*
 * Robolectric tests of the end-of-training screen. Each test opens it with a workout time of 7,
 * types a weight, calls trainingCompleted and then checks three things: the monthly weights in
 * WorkoutDatabase, the daily reminder alarm set through the time picker, and the navigation Intent
 * caught in the static UpShadow.up. Whether a press first shows the picker depends on the
 * "isRemindMeAsked" preference. The first test relies on it being unset, and the last test sets it
 * so that a press stores the weight at once.
 */
package com.jalvador.workout.training_end;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvador.workout.AppState;
import com.jalvador.workout.R;
import com.jalvador.workout.main_screen.MainActivity;
import com.jalvador.workout.training.TrainingActivityTest.UpShadow;
import com.jalvador.workout.utils.NotificationPublisher;
import com.jalvador.workout.utils.WorkoutDatabase;

import common.data.workout.model.WeightEntry;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpShadow.class)
public class EndTrainingActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // UpShadow.up is static and outlives a test, so it is cleared here; otherwise an Intent
        // caught by an earlier test would satisfy assertNotNull in a later one.
        AppState.reset();
        UpShadow.up = null;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The "workout_time" extra of 7 is what the first test expects to read back as "7 min".
     * setup() drives the activity to resumed, so its views can be looked up right away.
     */
    private EndTrainingActivity open() {
        Intent i = new Intent(app, EndTrainingActivity.class).putExtra("workout_time", 7);
        return Robolectric.buildActivity(EndTrainingActivity.class, i).setup().get();
    }

    /**
     * The tests index this list by insertion order: get(0) is the first weight stored and get(1)
     * the second.
     */
    private List<WeightEntry> weights() {
        return WorkoutDatabase.getInstance(app).getMonthlyWeights(Calendar.getInstance());
    }

    /**
     * Each press builds a new activity, so a later press differs from an earlier one only through
     * what was stored, such as the preference and the database.
     */
    private void press(String weight) {
        EndTrainingActivity a = open();
        ((EditText) a.findViewById(R.id.edit_text_weight)).setText(weight);
        a.trainingCompleted(null);
    }

    @Test
    public void firstPressSchedulesReminderThenStoresWeightLaterPressStoresWeight() {
        EndTrainingActivity a = open();
        assertEquals("7 min", ((TextView) a.findViewById(R.id.text_view_end_training_time)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_text_weight)).setText("72.5");
        a.trainingCompleted(null);
        assertTrue(weights().isEmpty());
        // Picking a time one minute in the past forces the reminder onto the next day. For
        // example, at 10:30 the picker gets 10:29, so the alarm is expected tomorrow at 10:29,
        // later than now but within one day.
        long now = System.currentTimeMillis();
        Calendar past = Calendar.getInstance();
        past.setTimeInMillis(now - 60000);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before the alarm manager is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(past.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        assertEquals(NotificationPublisher.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(72.5f, weights().get(0).getWeight(), 0.001f);
        // Confirming the picker also navigates up. It is cleared so that the second press's Intent
        // is checked on its own.
        assertNotNull(UpShadow.up);
        UpShadow.up = null;
        // The preference is now set by the first press, so this press shows no picker, stores 70
        // right away and goes up to MainActivity with after_training set.
        press("70");
        assertEquals(70f, weights().get(1).getWeight(), 0.001f);
        assertEquals(MainActivity.class.getName(), UpShadow.up.getComponent().getClassName());
        assertTrue(UpShadow.up.getBooleanExtra("after_training", false));
    }

    /**
     * Appends one character at a time, so any input filter on the field sees each keystroke as
     * typing would.
     */
    private static void type(EditText w, String keys) {
        for (char c : keys.toCharArray()) w.append(String.valueOf(c));
    }

    /**
     * A DEL key down and up removes the last character, since append leaves the cursor at the end.
     */
    private static void delete(EditText w) {
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void weightKeepsAtMostThreeDecimals() {
        EditText w = open().findViewById(R.id.edit_text_weight);
        // The fourth decimal is dropped: "80.1234" becomes "80.123". The delete leaves "80.12",
        // and typing "99" accepts only the first 9, giving "80.129".
        type(w, "80.1234");
        assertEquals("80.123", w.getText().toString());
        delete(w);
        type(w, "99");
        assertEquals("80.129", w.getText().toString());
        EditText corrected = open().findViewById(R.id.edit_text_weight);
        // "80.5" minus its last digit is "80.". Then "1234" fills three decimals and the 4 is
        // refused.
        type(corrected, "80.5");
        delete(corrected);
        type(corrected, "1234");
        assertEquals("80.123", corrected.getText().toString());
    }

    @Test
    public void laterPressStoresNothingWhenEmptyOrUnparseable() {
        // With the preference already true, no picker is shown, so each press tries to store the
        // weight at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isRemindMeAsked", true).commit();
        // An empty field can't be parsed, so nothing is stored, yet the screen still navigates up.
        press("");
        assertTrue(weights().isEmpty());
        assertNotNull(UpShadow.up);
        // UpShadow.up is not cleared before this press, so only the empty weight list is checked
        // for ".".
        press(".");
        assertTrue(weights().isEmpty());
    }
}
