/*
 * Shows one month of training results: a line chart of workout times, a line chart of body
 * weights, and calendar marks on each day that has a workout. onCreate binds the views, sets up
 * the calendar and store, loads the current month, then draws. Scrolling the calendar moves
 * currentCalendar to the new month and calls refreshData, which reloads both lists and redraws
 * everything. The field dates is shared state: drawWorkoutChart appends each plotted day's millis
 * to it and markCalendarDates reads it afterwards, so the workout chart must be drawn before the
 * marks.
 */
package com.jalvador.workout.results;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvador.workout.R;
import com.jalvador.workout.utils.WorkoutDatabase;

import common.data.workout.model.DailyReport;
import common.data.workout.model.WeightEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ResultsActivity extends AppCompatActivity {
    private LineChartView workoutChart, weightChart;
    private TextView monthText;
    private WorkoutDatabase progressStore;
    /**
     * Both lists start empty; loadData replaces them with the month's lists from the store.
     */
    private ArrayList<DailyReport> workoutDays = new ArrayList<>();
    private ArrayList<WeightEntry> weights = new ArrayList<>();
    /**
     * The month being shown; loadData reads it, and onMonthScroll moves it to the calendar's first
     * day of the current month.
     */
    private Calendar currentCalendar;
    private SimpleDateFormat monthFormat;
    InterstitialAd interstitialAd;


    /**
     * Millis of each day that drawWorkoutChart plots, appended in plot order; it keeps growing
     * across draws until refreshData clears it.
     */
    private ArrayList<Long> dates = new ArrayList<>();
    private CompactCalendarView compactCalendar;

    /**
     * Entries whose getWorkoutTime() is zero are skipped. counter, not i, sets each kept point's x
     * and label, so kept points sit at consecutive x with no gaps: entries with getWorkoutTime()
     * of 4, 0, 7 plot at x 0 and 1.
     */
    private void drawWorkoutChart(ArrayList<DailyReport> workouts) {
        List<PointValue> values = new ArrayList<>();
        List<AxisValue> axisXValues = new ArrayList<>();
        int counter = 0;
        int maxY = 0;
        for (int i = 0; i < workouts.size(); i++) {
            if (workouts.get(i).getWorkoutTime() != 0) {
                AxisValue axisXValue = new AxisValue(counter);
                axisXValue.setLabel(workouts.get(i).getLabel());
                axisXValues.add(axisXValue);
                // Recorded only for kept entries, so the calendar marks line up with the plotted
                // points.
                dates.add(workouts.get(i).getDateInMillis());
                values.add(new PointValue(counter, workouts.get(i).getWorkoutTime()));
                if (workouts.get(i).getWorkoutTime() > maxY) {
                    maxY = workouts.get(i).getWorkoutTime();
                }
                counter++;
            }
        }
        List<Line> lines = new ArrayList<>();
        Line line = new Line(values);
        line.setColor(Color.parseColor("#9292fd"));
        line.setCubic(true);
        line.setAreaTransparency(0);
        line.setStrokeWidth(1);
        line.setHasLabels(true);
        line.setPointRadius(4);
        line.setFilled(true);
        lines.add(line);
        LineChartData data = new LineChartData();

        Axis axisY = new Axis();
        axisY.setHasLines(true);

        axisY.setName(getString(R.string.results_type_one));
        Axis axisX = new Axis(axisXValues);
        axisX.setHasLines(true);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setLines(lines);
        // Copies the chart's current maximum viewport so its left edge carries over; bottom, right
        // and top are then overwritten.
        Viewport v = new Viewport(workoutChart.getMaximumViewport());
        v.bottom = 0;
        // right is the full list size, counting skipped entries: 4, 0, 7 gives 3, while only x 0
        // and 1 hold points.
        v.right = workouts.size();
        // v.top is 50 for an empty list, otherwise the largest getWorkoutTime() plus 5, e.g. a peak
        // of 12 gives 17.
        if (workouts.size() == 0) {
            v.top = 50;
        } else {
            v.top = maxY + 5;
        }
        workoutChart.setMaximumViewport(v);
        workoutChart.setCurrentViewport(v);
        // With viewport calculation off, the chart keeps the hand-set bounds instead of fitting
        // them to the data.
        workoutChart.setViewportCalculationEnabled(false);
        workoutChart.setZoomType(ZoomType.HORIZONTAL);
        workoutChart.setValueSelectionEnabled(true);
        workoutChart.setLineChartData(data);

    }

    private void drawWeightChart() {
        List<PointValue> values = new ArrayList<>();
        List<AxisValue> axisXValues = new ArrayList<>();
        int maxY = 0;
        for (int i = 0; i < weights.size(); i++) {
            // Unlike the workout chart, no entry is skipped, so each weight's x is just its list
            // index.
            AxisValue axisXValue = new AxisValue(i);
            axisXValue.setLabel(weights.get(i).getLabel());
            axisXValues.add(axisXValue);
            float weight = weights.get(i).getWeight();
            values.add(new PointValue(i, weight));
            if (weight > maxY) {
                // maxY is an int, so the fraction is dropped: a peak weight of 72.6 gives 72, and
                // v.top becomes 77.
                maxY = (int) weight;
            }
        }
        List<Line> lines = new ArrayList<>();
        Line line = new Line(values);
        line.setColor(Color.parseColor("#9292fd"));
        line.setCubic(true);
        line.setAreaTransparency(0);
        line.setStrokeWidth(1);
        line.setHasLabels(true);
        SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter();
        // Point labels show one digit after the decimal point.
        formatter.setDecimalDigitsNumber(1);
        line.setFormatter(formatter);
        line.setPointRadius(4);
        line.setFilled(true);
        lines.add(line);
        LineChartData data = new LineChartData();

        Axis axisX = new Axis();
        Axis axisY = new Axis();
        axisY.setHasLines(true);

        axisX.setName(getString(R.string.results_days));
        axisY.setName(getString(R.string.results_weight));
        Axis axisXDays = new Axis(axisXValues);
        axisXDays.setHasLines(true);
        data.setAxisXBottom(axisXDays);
        data.setAxisYLeft(axisY);
        data.setLines(lines);
        Viewport v = new Viewport(weightChart.getMaximumViewport());
        v.bottom = 0;
        v.right = weights.size();
        // With no weights, the top falls back to a fixed 50.
        if (weights.size() == 0) {
            v.top = 50;
        } else {
            v.top = maxY + 5;
        }
        weightChart.setMaximumViewport(v);
        weightChart.setCurrentViewport(v);
        weightChart.setViewportCalculationEnabled(false);
        weightChart.setZoomType(ZoomType.HORIZONTAL);
        weightChart.setValueSelectionEnabled(true);
        weightChart.setLineChartData(data);

    }

    /**
     * Reads progressStore and currentCalendar, which setupCalendar creates, so it has to run after
     * setupCalendar.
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
     * Adds one event per millis value, in the given color and with an empty description. Only the
     * final addEvent passes true and every earlier one passes false; an empty list adds nothing.
     */
    void markCalendarDates(ArrayList<Long> days, int color) {
        for (int i = 0; i < days.size(); i++) {
            com.github.sundeepk.compactcalendarview.domain.Event ev1 =
                    new com.github.sundeepk.compactcalendarview.domain.Event(color, days.get(i), "");
            if (i == days.size() - 1) {
                compactCalendar.addEvent(ev1, true);
            } else {
                compactCalendar.addEvent(ev1, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Goes up to the parent activity in the same task instead of the default back behaviour;
        // the home button and onResultBackPressed both route here.
        androidx.core.app.NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        bindViews();
        setupCalendar();
        loadData();
        // Drawing the workout chart fills dates, which the next line marks on the calendar; with
        // the two swapped, no day would be marked.
        drawWorkoutChart(workoutDays);
        markCalendarDates(dates, getResources().getColor(R.color.colorAccent));
        drawWeightChart();
        placeholderNoop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can be bound as a click handler from the layout; it acts like the back
     * key.
     */
    public void onResultBackPressed(View view) {
        onBackPressed();
    }

    /**
     * Creates progressStore and currentCalendar, both of which loadData reads. Because
     * currentCalendar is created at the present time, the first load covers the current month.
     */
    void setupCalendar() {
        progressStore = WorkoutDatabase.getInstance(this);
        monthFormat = new SimpleDateFormat("MM.yyyy", Locale.getDefault());
        compactCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendar.shouldDrawIndicatorsBelowSelectedDays(true);
        compactCalendar.setUseThreeLetterAbbreviation(true);
        compactCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The label and currentCalendar both come from the calendar's own first day of the
                // current month, not from the callback argument.
                monthText.setText(monthFormat.format(compactCalendar.getFirstDayOfCurrentMonth()));
                currentCalendar.setTime(compactCalendar.getFirstDayOfCurrentMonth());
                refreshData();
            }
        });
        monthText.setText(monthFormat.format(compactCalendar.getFirstDayOfCurrentMonth()));
        currentCalendar = Calendar.getInstance(Locale.GERMANY);

    }

    /**
     * loadData must come first so both charts draw the new month's lists. The calendar marks are
     * redrawn from the new month's workout days alone.
     */
    public void refreshData() {
        // Clearing first keeps earlier months' days out of the marks, because drawWorkoutChart
        // only appends to dates.
        dates.clear();
        loadData();
        drawWeightChart();
        drawWorkoutChart(workoutDays);
        // The old events are dropped before the new month's dates are added.
        compactCalendar.removeAllEvents();
        markCalendarDates(dates, getResources().getColor(R.color.colorAccent));
    }
}
