/*
 * Robolectric tests for the results screen. Rows go straight into the workout database with SQL.
 * The screen is then opened through the main drawer, and the tests check the month title, the
 * workout-time and weight line charts, and the calendar's event marks, first for the current month
 * and again after scrolling to the next. A second test checks two things: workout time added twice
 * on one day sums into one report, and a month query keeps rows on its first and last day but
 * drops rows in the months beside it.
 */
package com.jalvador.workout.results;

import static com.jalvador.workout.exercises_type.ExercisesTypeActivityTest.next;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.navigation.NavigationView;
import com.jalvador.workout.AppState;
import com.jalvador.workout.R;
import com.jalvador.workout.main_screen.MainActivity;
import com.jalvador.workout.utils.WorkoutDatabase;

import common.data.workout.model.DailyReport;
import common.data.workout.model.WeightEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WorkoutDatabase db;

    @Before
    public void freshDb() throws Exception {
        // The app state is reset before the database is fetched, so the rows seeded later start
        // from the state of this test.
        AppState.reset();
        db = WorkoutDatabase.getInstance(app);
    }

    /** A row of full_workouts_reports or results_weight for the given day, at noon. */
    private Calendar seed(String table, Calendar month, int day, double value) {
        Calendar c = (Calendar) month.clone();
        // A day of 0 means the month's last day. For example, seed on a January 2024 calendar with
        // day 0 gives getActualMaximum 31, so the row is dated January 31.
        c.set(Calendar.DAY_OF_MONTH, day == 0 ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
        // Noon places the timestamp well inside the day, clear of the midnight limits of a day or
        // month range.
        c.set(Calendar.HOUR_OF_DAY, 12);
        // The value goes into the weight column for results_weight and into workout_time for any
        // other table, next to the millisecond time and a yyyy-MM-dd date string from %tF.
        db.getWritableDatabase().execSQL("INSERT INTO " + table + " (date_in_millis, date, "
                + (table.equals("results_weight") ? "weight" : "workout_time") + ") VALUES (?,?,?)",
                new Object[]{c.getTimeInMillis(), String.format("%tF", c), value});
        // The exact instant is returned so the calendar can be asked for events at that moment.
        return c;
    }

    private static List<Float> ys(LineChartView chart) {
        List<Float> ys = new ArrayList<>();
        // Only the first line of the chart is read, and its points keep their order, so a plotted
        // series compares directly with a list.
        for (PointValue v : chart.getLineChartData().getLines().get(0).getValues()) ys.add(v.getY());
        return ys;
    }

    @Test
    public void resultsShowTheMonthMarkWorkoutDaysAndReloadOnMonthChange() {
        Calendar now = Calendar.getInstance();
        Calendar nextMonth = (Calendar) now.clone();
        // Moving to day 1 before adding a month gives a calendar inside the next month whatever
        // today's date is.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        // Current month: day 1 at 30, day 2 at 0, and the last day at 45. Next month: one workout
        // and one weight.
        Calendar first = seed("full_workouts_reports", now, 1, 30);
        Calendar zero = seed("full_workouts_reports", now, 2, 0);
        seed("full_workouts_reports", now, 0, 45);
        seed("full_workouts_reports", nextMonth, 3, 12);
        seed("results_weight", now, 1, 70.5);
        seed("results_weight", nextMonth, 5, 68);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_results, 0);
        // The screen is built with the intent that next returns for ResultsActivity after the
        // drawer item was chosen.
        ResultsActivity screen = Robolectric.buildActivity(ResultsActivity.class, next(main, ResultsActivity.class)).setup().get();

        TextView month = screen.findViewById(R.id.text_view_results_calendar_month);
        LineChartView workouts = screen.findViewById(R.id.chart_workout_report);
        LineChartView weights = screen.findViewById(R.id.chart_weight);
        CompactCalendarView calendar = screen.findViewById(R.id.compactcalendar_view);
        // The title reads month.year, as in "03.2024".
        assertEquals(String.format("%tm.%<tY", now), month.getText().toString());
        // The zero-minute day is left out of the workout chart, so only 30 and 45 are plotted.
        assertEquals(Arrays.asList(30f, 45f), ys(workouts));
        // X-axis labels are day.month, so the first one is "01.MM" for day 1.
        assertEquals(String.format("%td.%<tm", first),
                new String(workouts.getLineChartData().getAxisXBottom().getValues().get(0).getLabelAsChars()));
        assertEquals(Arrays.asList(70.5f), ys(weights));
        assertEquals(1, calendar.getEvents(first.getTimeInMillis()).size());
        assertEquals(0, calendar.getEvents(zero.getTimeInMillis()).size());
        // Two marks in the month: day 1 and the last day. The zero day gets none.
        assertEquals(2, calendar.getEventsForMonth(now.getTimeInMillis()).size());

        // Scrolling the calendar reloads the title, both charts and the events for the new month.
        calendar.scrollRight();
        assertEquals(String.format("%tm.%<tY", nextMonth), month.getText().toString());
        assertEquals(Arrays.asList(12f), ys(workouts));
        assertEquals(Arrays.asList(68f), ys(weights));
        assertEquals(1, calendar.getEventsForMonth(nextMonth.getTimeInMillis()).size());
        // Scrolling back brings the current month's two marks back.
        calendar.scrollLeft();
        assertEquals(2, calendar.getEventsForMonth(now.getTimeInMillis()).size());
    }

    @Test
    public void todaysTimeAddsUpAndMonthRangeKeepsBothEnds() {
        db.addWorkoutTime(300);
        db.addWorkoutTime(120);
        // Both additions fall on today, so they merge into one report: 300 + 120 = 420.
        List<DailyReport> today = db.getMonthlyReports(Calendar.getInstance());
        assertEquals(1, today.size());
        assertEquals(420, today.get(0).getWorkoutTime());

        // 2024 is a leap year, so day 29 is February's last day.
        Calendar february = new GregorianCalendar(2024, Calendar.FEBRUARY, 10);
        for (int day : new int[]{1, 29}) {
            seed("full_workouts_reports", february, day, day);
            seed("results_weight", february, day, day);
        }
        // Day 0 on January gives January 31, and day 1 of March gives March 1. These are the
        // closest days outside February and must not be listed.
        seed("full_workouts_reports", new GregorianCalendar(2024, Calendar.JANUARY, 1), 0, 5);
        seed("full_workouts_reports", new GregorianCalendar(2024, Calendar.MARCH, 1), 1, 6);
        seed("results_weight", new GregorianCalendar(2024, Calendar.JANUARY, 1), 0, 5);
        seed("results_weight", new GregorianCalendar(2024, Calendar.MARCH, 1), 1, 6);
        List<String> labels = new ArrayList<>();
        for (DailyReport r : db.getMonthlyReports(february)) labels.add(r.getLabel() + "=" + r.getWorkoutTime());
        for (WeightEntry w : db.getMonthlyWeights(february)) labels.add(w.getLabel() + "=" + w.getWeight());
        // Workout time prints as an integer and weight as a double, so the same day number shows
        // as "1" and "1.0".
        assertEquals(Arrays.asList("01.02=1", "29.02=29", "01.02=1.0", "29.02=29.0"), labels);
    }
}
