/*
 * Ends a workout: shows the minutes passed in the workout_time extra, animates a time arc, and
 * takes a body weight whose input is capped at three decimal places. The done action,
 * trainingCompleted, first opens a one-time reminder time picker. Choosing a time schedules a
 * daily repeating alarm and calls trainingCompleted again, which then stores any parseable weight
 * and navigates up with after_training set. The isRemindMeAsked preference is saved when the
 * picker opens, so dismissing it still sends later presses straight to saving and leaving.
 */
package com.jalvador.workout.training_end;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.jalvador.workout.R;
import com.jalvador.workout.utils.NotificationPublisher;
import com.jalvador.workout.utils.WorkoutDatabase;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.Calendar;

public class EndTrainingActivity extends AppCompatActivity {


    private EditText weightInput;
    private int workoutMinutes;
    private SharedPreferences prefs;
    private WorkoutDatabase dbHelper;
    private DecoView timeArcView;
    /**
     * One day in milliseconds, 86,400,000, used both to push a passed time to tomorrow and as the
     * repeat interval.
     */
    private long dayMillis = 24 * 60 * 60 * 1000;
    private InterstitialAd interstitialAd;
    private boolean adShown = false;

    @Override
    public void onBackPressed() {
        Intent upIntent = NavUtils.getParentActivityIntent(EndTrainingActivity.this);

        // Tells the parent it is being reached after a workout, matching the extra
        // AdClosedListener sends.
        upIntent.putExtra("after_training", true);
        NavUtils.navigateUpTo(EndTrainingActivity.this, upIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters below: readIntentExtras sets workoutMinutes, prefs and dbHelper. Then
        // setupWeightInput looks up timeArcView, which setupTimeArc draws into.
        setContentView(R.layout.activity_end_training);

        //读取Intent参数
        readIntentExtras();

        //为'体重'输入创建视图
        setupWeightInput();


        //创建ArcView显示训练时间
        setupTimeArc();



        setupAd();
    }
    private void setupAd(){

    }



    private void scheduleReminder(Calendar myCalendar) {


        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // later schedule replaces the earlier alarm instead of adding another.
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID_EXTRA, 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Negative when the chosen time has already passed today: picking 07:30 at 20:00 gives a
        // negative gap, so the alarm starts at 07:30 tomorrow.
        long remindTime = myCalendar.getTimeInMillis() - System.currentTimeMillis();

        //检查时间是否通过，如果是通过，添加一天
        if (remindTime < 0) {
            // Adds exactly one day, keeping the same clock time.
            myCalendar.setTimeInMillis(myCalendar.getTimeInMillis() + dayMillis);
        }

        // The repeat is inexact, so the system may shift delivery.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                myCalendar.getTimeInMillis(), dayMillis, pendingIntent);

        //更新提醒参数
        prefs.edit().putBoolean("isReminderAdded", true).apply();

        // Stores the entered weight, as a later press would, and leaves the screen.
        trainingCompleted(null);
    }


    /**
     * Draws a full background ring, then a progress ring animated from 0 to 100 over one second,
     * whatever the workout time.
     */
    private void setupTimeArc() {


        // 设置DecoView时间条背景
        SeriesItem.Builder seriesItem1 = new SeriesItem.Builder(Color.parseColor("#bfb9fb"))
                .setRange(0f, 100f, 100f)
                .setInitialVisibility(true)
                .setLineWidth(dpToPx(20f));
        timeArcView.addSeries(seriesItem1.build());


        // 设置进度弧，显示在第一条弧之上
        SeriesItem.Builder seriesItem2 = new SeriesItem.Builder(Color.parseColor("#9f87fa"))
                .setRange(0f, 100f, 0f)
                .setCapRounded(false)
                .setLineWidth(dpToPx(20f))
                .setShowPointWhenEmpty(false);

        SeriesItem series1 = seriesItem2.build();
        int series1Index = timeArcView.addSeries(series1);


        timeArcView.addEvent(new DecoEvent.Builder(100)
                .setIndex(series1Index)
                .setDuration(1000)
                .setDelay(0L)
                .build());


    }

    /**
     * Converts density-independent pixels to pixels for this screen: 20 dp at density 2.0 gives 40
     * px.
     */
    protected float dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Falls back to 0 minutes when the extra is missing.
        workoutMinutes = intent.getIntExtra("workout_time", 0);
        adShown = intent.getBooleanExtra("is_ad_showed", false);

        //为应用程序偏好工作
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //初始化数据库助手
        dbHelper = WorkoutDatabase.getInstance(this);
    }

    /**
     * Opens a 24-hour time picker preset to the current time; the chosen time goes to
     * scheduleReminder.
     */
    private void showReminderPicker() {
        final Calendar myCalendar = Calendar.getInstance();


        // 获取当前时间作为默认值
        myCalendar.setTimeInMillis(System.currentTimeMillis());
        int currentHour = myCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = myCalendar.get(Calendar.MINUTE);


        TimePickerDialog tpd = new TimePickerDialog(EndTrainingActivity.this, R.style.TimePicker, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                //用户选择的时间
                Calendar calendar = Calendar.getInstance();
                // Only hour and minute change, so the date stays today and seconds and
                // milliseconds keep the moment of picking.
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                scheduleReminder(calendar);
            }


        }, currentHour, currentMinute, true);

        //自定义TimePicker标题
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.main_screen_set_reminder_time_title));
        textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Padding is in raw pixels.
        textView.setPadding(0, 10, 0, 0);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        tpd.setCustomTitle(textView);


        // show returns at once, so the flag below is saved when the dialog opens, not when a time
        // is chosen.
        tpd.show();


        //更新偏好:询问用户
        prefs.edit().putBoolean("isRemindMeAsked", true).apply();

    }

    /**
     * Also fetches timeArcView, which setupTimeArc needs, and shows workoutMinutes through a
     * formatted string.
     */
    void setupWeightInput() {

        //显示锻炼时间
        TextView endTime = (TextView) findViewById(R.id.text_view_end_training_time);
        endTime.setText(getString(R.string.end_training_time_min, workoutMinutes));

        //初始化arcView
        timeArcView = (DecoView) findViewById(R.id.dynamicArcViewTime);

        weightInput = (EditText) findViewById(R.id.edit_text_weight);
        weightInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text needs no limit, and the checks below index the last character, which
                // needs a non-empty string.
                if (s.length() > 0) {

                    String weightText = weightInput.getText().toString();

                    // A fresh key listener replaces the previous one on every non-empty change. On
                    // a delete key it raises the length limit to 100, undoing the freeze set
                    // below.
                    weightInput.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_DEL) {
                                // Deleting lifts the length limit.
                                InputFilter[] fArray = new InputFilter[1];
                                fArray[0] = new InputFilter.LengthFilter(100);
                                weightInput.setFilters(fArray);
                            }

                            return false;
                        }
                    });

                    // -1 means no decimal point; else the characters after it. Counted from the
                    // text itself on every change, so a deletion leaves no stale count behind.
                    int digitsAfterPoint = weightText.indexOf('.') < 0 ? -1 : s.length() - weightText.indexOf('.') - 1;

                    //检查最后一个输入字符是否为小数点
                    if (weightText.charAt(s.length() - 1) == '.')
                        digitsAfterPoint = 0;

                    //计算小数点后的数字
                    if (digitsAfterPoint >= 0) {


                        // Three digits after the point freeze the length. For "72.125" the point
                        // is at 2 and the length is 6, so 6 - 2 - 1 = 3 and no further character
                        // fits; "72.12" gives 2 and stays open.
                        if (digitsAfterPoint == 3) {

                            InputFilter[] fArray = new InputFilter[1];
                            // Caps the text at its current length.
                            fArray[0] = new InputFilter.LengthFilter(s.length());
                            weightInput.setFilters(fArray);

                        }
                    }

                }
            }
        });

    }

    /**
     * Takes a View so the layout can bind it as a click handler; scheduleReminder calls it with
     * null.
     */
    public void trainingCompleted(View v) {


        // The first press opens the reminder picker; the weight is stored once a time is set, or
        // on a later press.
        if (prefs.getBoolean("isRemindMeAsked", false)) {


            // Empty input skips saving but still leaves the screen.
            if (!weightInput.getText().toString().equals("")) {

                //更新重量
                float enteredWeight = 0;
                try {
                    // Unparseable text such as "." stores nothing.
                    enteredWeight = Float.parseFloat(weightInput.getText().toString());
                    dbHelper.getWritableDatabase();
                    dbHelper.insertWeight(enteredWeight);
                } catch (NumberFormatException ignore) {
                }

            }

            // Navigates up with after_training set.
            onBackPressed();
        } else {

            // Reached only while isRemindMeAsked is unset, which showReminderPicker then sets.
            showReminderPicker();
        }


    }

}
