package com.jalvador.workout.results;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.ads.k;
import com.jalvador.workout.R;
import com.jalvador.workout.utils.WorkoutDatabase;

import d.a.a.f.b_2;
import d.a.a.f.c_2;
import d.a.a.f.e;
import d.a.a.f.f;
import d.a.a.f.g;
import d.a.a.f.j;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Shows one month at a time: a workout chart, a weight chart and calendar marks, all reloaded when
 * the calendar changes month.
 */
public class ResultsActivity extends AppCompatActivity {
    private LineChartView workoutChart, weightChart;
    private TextView monthText;
    private WorkoutDatabase progressStore;
    private ArrayList<c.e.a.a.d_2> workoutDays = new ArrayList<>();
    private ArrayList<c.e.a.a.e> weights = new ArrayList<>();
    private Calendar currentCalendar;
    private SimpleDateFormat monthFormat;
    k interstitialAd;


    private ArrayList<Long> dates = new ArrayList<>();
    private CompactCalendarView compactCalendar;

    /**
     * Entries whose b() is zero are skipped. counter, not i, sets each kept point's x and label,
     * so kept points sit at consecutive x with no gaps: entries with b() of 4, 0, 7 plot at x 0
     * and 1.
     */
    private void drawWorkoutChart(ArrayList<c.e.a.a.d_2> workouts) {
        List<g> values = new ArrayList<>();
        List<c_2> axisXValues = new ArrayList<>();
        int counter = 0;
        // maxY starts at 0, so if no kept value is above zero it stays 0.
        int maxY = 0;
        for (int i = 0; i < workouts.size(); i++) {
            if (workouts.get(i).b() != 0) {
                c_2 axisXValue = new c_2(counter);
                axisXValue.a(workouts.get(i).a());
                axisXValues.add(axisXValue);
                values.add(new g(counter, workouts.get(i).b()));
                if (workouts.get(i).b() > maxY) {
                    maxY = workouts.get(i).b();
                }
                counter++;
            }
        }
        List<e> lines = new ArrayList<>();
        e line = new e(values);
        line.b(Color.parseColor("#9292fd"));
        line.a(true);
        line.a(0);
        line.d(1);
        line.c(true);
        line.c(4);
        line.b(true);
        lines.add(line);
        f data = new f();

        b_2 axisY = new b_2();
        axisY.a(true);

        axisY.a(getString(R.string.results_type_one));
        b_2 axisX = new b_2(axisXValues);
        axisX.a(true);
        data.a(axisX);
        data.b(axisY);
        data.a(lines);
        j v = new j(weightChart.getMaximumViewport());
        v.e = 0;
        v.d = workouts.size();
        // v.c is 50 for an empty list, otherwise the largest b() plus 5, e.g. a peak of 12 gives
        // 17.
        if (workouts.size() == 0) {
            v.c = 50;
        } else {
            v.c = maxY + 5;
        }
        workoutChart.setMaximumViewport(v);
        workoutChart.setCurrentViewport(v);
        // Turned off so the fixed viewport set above is kept rather than recomputed from the data.
        workoutChart.setViewportCalculationEnabled(false);
        workoutChart.setZoomType(d.a.a.d.e.HORIZONTAL);
        workoutChart.setValueSelectionEnabled(true);
        workoutChart.setLineChartData(data);

    }

    private void drawWeightChart() {
        List<g> values = new ArrayList<>();
        List<c_2> axisXValues = new ArrayList<>();
        int maxY = 0;
        for (int i = 0; i < weights.size(); i++) {
            c_2 axisXValue = new c_2(i);
            axisXValue.a(weights.get(i).a());
            axisXValues.add(axisXValue);
            float weight = (float) weights.get(i).b();
            values.add(new g(i, weight));
            if (weight > maxY) {
                // maxY is an int, so the fraction is dropped: a peak weight of 72.6 gives 72, and
                // v.c becomes 77.
                maxY = (int) weight;
            }
        }
        List<e> lines = new ArrayList<>();
        e line = new e(values);
        line.b(Color.parseColor("#9292fd"));
        line.a(true);
        line.a(0);
        line.d(1);
        line.c(true);
        d.a.a.c.d_2 shape = new d.a.a.c.d_2();
        shape.a(1);
        line.a(shape);
        line.c(4);
        line.b(true);
        lines.add(line);
        f data = new f();

        b_2 axisX = new b_2();
        b_2 axisY = new b_2();
        axisY.a(true);

        axisX.a(getString(R.string.results_days));
        axisY.a(getString(R.string.results_weight));
        b_2 axisYDays = new b_2(axisXValues);
        axisYDays.a(true);
        data.a(axisYDays);
        data.b(axisY);
        data.a(lines);
        j v = new j(weightChart.getMaximumViewport());
        v.e = 0;
        v.d = weights.size();
        if (weights.size() == 0) {
            v.c = 50;
        } else {
            v.c = maxY + 5;
        }
        weightChart.setMaximumViewport(v);
        weightChart.setCurrentViewport(v);
        weightChart.setViewportCalculationEnabled(false);
        weightChart.setZoomType(d.a.a.d.e.HORIZONTAL);
        weightChart.setValueSelectionEnabled(true);
        weightChart.setLineChartData(data);

    }

    /**
     * Both lists are replaced, not appended, with data for the month held in currentCalendar.
     */
    private void loadData() {
        weights = progressStore.getMonthlyWeights(currentCalendar);
        workoutDays = progressStore.getMonthlyReports(currentCalendar);
    }

    private void bindViews() {
        workoutChart = findViewById(R.id.chart_workout_report);
        weightChart = findViewById(R.id.chart_weight);
        monthText = findViewById(R.id.text_view_results_calendar_month);
        compactCalendar = findViewById(R.id.compactcalendar_view);
    }

    private void placeholderNoop() {
    }

    /**
     * Every date gets the same color. Only the final add passes true; an empty list adds nothing.
     */
    void markCalendarDates(ArrayList<Long> days, int color) {
        for (int i = 0; i < days.size(); i++) {
            com.github.sundeepk.compactcalendarview.h.a_2 ev1 =
                    new com.github.sundeepk.compactcalendarview.h.a_2(color, days.get(i), "");
            if (i == days.size() - 1) {
                compactCalendar.a(ev1, true);
            } else {
                compactCalendar.a(ev1, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        androidx.core.app.g.c(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        // Order matters: setupCalendar uses compactCalendar and monthText bound here, it sets
        // progressStore and currentCalendar that loadData needs, and the charts draw only after
        // loadData fills the lists.
        bindViews();
        setupCalendar();
        loadData();
        drawWorkoutChart(workoutDays);
        markCalendarDates(dates, getResources().getColor(R.color.colorAccent));
        drawWeightChart();
        placeholderNoop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter so the layout can bind it as a click handler.
     */
    public void onResultBackPressed(View view) {
        onBackPressed();
    }

    void setupCalendar() {
        progressStore = WorkoutDatabase.getInstance(this);
        // Zero-padded month, a dot, then the four-digit year.
        monthFormat = new SimpleDateFormat("MM.yyyy", Locale.getDefault());
        compactCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendar.a(true);
        compactCalendar.setUseThreeLetterAbbreviation(true);
        compactCalendar.setListener(new CompactCalendarView.c_2() {
            @Override
            public void a(Date dateClicked) {
            }

            @Override
            public void b(Date firstDayOfNewMonth) {
                // Reads the month from the calendar rather than the argument, then moves
                // currentCalendar to that first day before reloading.
                monthText.setText(monthFormat.format(compactCalendar.getFirstDayOfCurrentMonth()));
                currentCalendar.setTime(compactCalendar.getFirstDayOfCurrentMonth());
                refreshData();
            }
        });
        monthText.setText(monthFormat.format(compactCalendar.getFirstDayOfCurrentMonth()));
        // Starts at the current moment, not the first of the month; only a month change moves it
        // to a first day.
        currentCalendar = Calendar.getInstance(Locale.GERMANY);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.yyyy");

    }

    /**
     * loadData must come first so both charts draw the new month's lists.
     */
    public void refreshData() {
        loadData();
        drawWeightChart();
        drawWorkoutChart(workoutDays);
    }
}
