package com.jalvador.workout.main_screen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.cody.supads.activity.AboutActivity;
import com.cody.supads.activity.StartActivity;
import com.google.android.material.navigation.NavigationView;
import com.jalvador.workout.R;
import com.jalvador.workout.exercises_type.ExercisesTypeActivity;
import com.jalvador.workout.results.ResultsActivity;
import com.jalvador.workout.training_course.TrainingCourseActivity;
import com.jalvador.workout.utils.AppUtils;
import com.jalvador.workout.utils.NotificationPublisher;
import com.jalvador.workout.utils.WorkoutDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private ArrayList<TextView> dayViews = new ArrayList<>();
    private TextView navLevelText, targetText;
    private TextView mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText, sundayText;
    private DrawerLayout drawerLayout;
    private SharedPreferences preferences;
    private WorkoutDatabase progressStore;

    private TextView courseLevelText;

    private void scheduleReminder(Calendar calendar) {
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID_EXTRA, 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long timeLeft = calendar.getTimeInMillis() - System.currentTimeMillis();
        if (timeLeft < 0) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void showLevelDialog(final Context context) {
        MaterialDialog.Builder levelDialogBuilder = new MaterialDialog.Builder(this);
        levelDialogBuilder.title(R.string.nav_change_level);
        levelDialogBuilder.items(R.array.levels);

        levelDialogBuilder.itemsCallbackSingleChoice(preferences.getInt("level", 0), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (!preferences.getBoolean("isLevelSelectedByUser", false)) {
                    preferences.edit().putInt("level", which).apply();
                    preferences.edit().putBoolean("isLevelSelectedByUser", true).apply();
                    Intent courseIntent = new Intent(MainActivity.this, TrainingCourseActivity.class);
                    startActivity(courseIntent);
                } else {
                    preferences.edit().putInt("level", which).apply();
                    navLevelText.setText(AppUtils.getLevelName(context));
                    courseLevelText.setText(AppUtils.getLevelName(context));
                }

                return true;
            }
        });
        levelDialogBuilder.positiveText(R.string.training_done);
        levelDialogBuilder.show();
    }

    private void cancelReminder() {
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID_EXTRA, 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        try {
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            Log.e("APPTAG", "AlarmManager update was not canceled. " + e.toString());
        }
    }

    private void setupNoop() {
    }

    private void showReminderPicker() {
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTimeInMillis(System.currentTimeMillis());
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.TimePicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                if (preferences.getBoolean("isReminderAdded", false)) {
                    cancelReminder();
                }
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                cal.set(Calendar.MINUTE, selectedMinute);
                scheduleReminder(cal);

                preferences.edit().putBoolean("isReminderAdded", true).apply();
                View view1 = findViewById(R.id.drawer_layout);
                String message = getString(R.string.reminder_added);
                int color = getResources().getColor(R.color.colorPrimary);
                AppUtils.showSnackbar(view1, message, color);
            }
        }, hour, minute, true);

        TextView titleView = new TextView(this);
        titleView.setText(getString(R.string.main_screen_set_reminder_time_title));
        titleView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleView.setPadding(0, 10, 0, 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(16F);
        timePickerDialog.setCustomTitle(titleView);
        timePickerDialog.show();
    }

    private void updateWeekView() {
        ArrayList<String> dates = new ArrayList<>();
        Calendar cal = Calendar.getInstance(Locale.GERMANY);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        SimpleDateFormat sdf = new SimpleDateFormat("dd");  /* DO NOT EDIT THIS CORRECTLY ADDS 0 */
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        for (int i = 0; i < 7; i++) {
            String day = sdf.format(cal.getTime());
            dates.add(day);
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }

        dayViews.add(mondayText);
        dayViews.add(tuesdayText);
        dayViews.add(wednesdayText);
        dayViews.add(thursdayText);
        dayViews.add(fridayText);
        dayViews.add(saturdayText);
        dayViews.add(sundayText);

        int trainedDays = 0;
        ArrayList<Integer> trainings = progressStore.getWeekProgress();
        for (int i = 0; i < trainings.size(); i++) {
            if (trainings.get(i) == 1) {
                dayViews.get(i).setBackgroundResource(R.drawable.week_day_done_shape);
                dayViews.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
                trainedDays++;
            } else {
                // After a reset a day loses its mark and reads like the target text again.
                dayViews.get(i).setBackgroundResource(0);
                dayViews.get(i).setTextColor(targetText.getTextColors());
            }
            dayViews.get(i).setText(dates.get(i));
        }

        if (preferences.getInt("target", -1) == -1) {
            preferences.edit().putInt("target", 2).apply();
        }

        String value = Integer.toString(trainedDays) + "/" + Integer.toString(preferences.getInt("target", 2) + 1);

        targetText.setText(value);
    }

    public void showResetDialog(final Context context) {
        MaterialDialog.Builder resetDialogBuilder = new MaterialDialog.Builder(this);
        resetDialogBuilder.title(R.string.dialog_reset_progress_title);
        resetDialogBuilder.content(R.string.dialog_reset_progress_desc);
        resetDialogBuilder.positiveText(R.string.dialog_reset_yes);
        resetDialogBuilder.negativeText(R.string.dialog_reset_no);
        resetDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                progressStore.resetAll();
                updateWeekView();
                SharedPreferences sp = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
                Long date_firstLaunch = System.currentTimeMillis();
                sp.edit().putLong("date_first_launch", date_firstLaunch).apply();
            }
        });
        resetDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Do nothing
            }
        });
        resetDialogBuilder.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        //call activities
        if (id == R.id.nav_results) {
            Intent intent = new Intent(this, ResultsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_contact_us) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_rate_app) {
            AppUtils.openPlayStore(this);
        } else if (id == R.id.nav_add_reminder) {
            showReminderPicker();
        } else if (id == R.id.nav_reset) {
            showResetDialog(this);
        } else if (id == R.id.nav_level) {
            showLevelDialog(this);
        }
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    public void changeTarget(View view) {
        MaterialDialog.Builder targetDialogBuilder = new MaterialDialog.Builder(this);
        targetDialogBuilder.title(R.string.edit_target_title);
        targetDialogBuilder.content(R.string.edit_target_description);
        targetDialogBuilder.items(R.array.target);

        targetDialogBuilder.itemsCallbackSingleChoice(preferences.getInt("target", 0), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                preferences.edit().putInt("target", which).apply();
                updateWeekView();
                return true;
            }
        });
        targetDialogBuilder.positiveText(R.string.training_done);
        targetDialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    public void onCourseSelected(View view) {
        if (!preferences.getBoolean("isLevelSelectedByUser", false)) {
            showLevelDialog(this);
        } else {
            Intent intent = new Intent(this, TrainingCourseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.LightAppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initPreferences();
        updateWeekView();
        setupNoop();

        com.cody.supads.activity.MainActivity.onMainLaunch(this);
        com.cody.supads.activity.MainActivity.setupForVipIcon(this, R.id.vip_icon_main_page);
        com.cody.supads.activity.MainActivity.setupForVipBanner(this, R.id.vip_banner_main_page);

    }

    public void onCustomWorkoutSelected(View view) {
        Intent intent = new Intent(this, ExercisesTypeActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StartActivity.onEventExit(this);
        }
        return false;
    }

    public void onMenuButtonPressed(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    void initPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        progressStore = WorkoutDatabase.getInstance(this);
    }

    void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navLevelText = navigationView.getHeaderView(0).findViewById(R.id.text_view_nav_level);
        targetText = findViewById(R.id.text_view_target);
        mondayText = findViewById(R.id.text_view_monday);
        tuesdayText = findViewById(R.id.text_view_tuesday);
        wednesdayText = findViewById(R.id.text_view_wednesday);
        thursdayText = findViewById(R.id.text_view_thursday);
        fridayText = findViewById(R.id.text_view_friday);
        saturdayText = findViewById(R.id.text_view_saturday);
        sundayText = findViewById(R.id.text_view_sunday);
        courseLevelText = findViewById(R.id.text_view_main_screen_course_level);

        navLevelText.setText(AppUtils.getLevelName(this));
        courseLevelText.setText(AppUtils.getLevelName(this));
    }
}
