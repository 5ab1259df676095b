/*
 * Robolectric tests for the course screen. Progress is seeded into the level tables, and the
 * screen is checked for its title, level icon, percent text and arc, the week list of day circles,
 * and which activity a tapped day opens. Further tests cover the fixed pattern of rest days, when
 * the last-day flag is set, the percent stored per exercise count, and the table name, level name
 * and icon for each level.
 */
package com.jalvador.workout.training_course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.jalvador.workout.AppState;
import com.jalvador.workout.R;
import com.jalvador.workout.training.TrainingActivity;
import com.jalvador.workout.training.TrainingRestActivity;
import com.jalvador.workout.utils.AppUtils;
import com.jalvador.workout.utils.WorkoutDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrainingCourseActivityTest {
    private Application app;
    private WorkoutDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
        db = WorkoutDatabase.getInstance(app);
    }

    private void setLevel(int level) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("level", level).commit();
    }

    private void doneDays(String table, int days) {
        // Fourteen exercises mark a day fully done, which is stored as 100 percent.
        for (int d = 1; d <= days; d++) db.updateProgress(table, d, 14);
    }

    private static View circle(ViewGroup list, int week, int id) {
        // Each child of the list is one week row, and id picks a day circle within it.
        return list.getChildAt(week).findViewById(id);
    }

    @Test
    public void courseShowsLevelProgressAndWeeksAndOpensTheTappedDay() {
        setLevel(1);
        doneDays("results_intermediate", 14);
        // Intermediate has days 1–14 done and day 15 at 10 exercises (70 percent). Beginner is
        // fully done to show that only the current level counts.
        db.updateProgress("results_intermediate", 15, 10);
        doneDays("results_beginner", 30);
        TrainingCourseActivity a = Robolectric.buildActivity(TrainingCourseActivity.class).setup().get();

        assertEquals(app.getString(R.string.training_course_title) + " Intermediate",
                ((TextView) a.findViewById(R.id.text_view_title_training_list)).getText().toString());
        assertEquals(R.drawable.course_progress_level_intermediate, shadowOf(((ImageView)
                a.findViewById(R.id.image_view_course_level)).getDrawable()).getCreatedFromResId());
        // (14 * 100 + 70) * 100 / 3000
        assertEquals("49%", ((TextView) a.findViewById(R.id.text_view_course_percents_done)).getText().toString());
        // The arc view's series list is read by reflection. The item at index 1 carries the
        // percent.
        List<SeriesItem> arcs = ReflectionHelpers.getField(a.findViewById(R.id.dynamicArcViewCourseProgress), "series");
        assertEquals(49f, arcs.get(1).value, 0f);

        ViewGroup list = a.findViewById(R.id.recycler_view_training_course_week);
        // Thirty days in rows of seven make five week rows: week 0 is days 1–7 and week 4 is days
        // 29–30.
        assertEquals(5, list.getChildCount());
        // Week 1, day 7 is day 14. It is done, so it shows full progress, no number and the done
        // background.
        View done = circle(list, 1, R.id.circle_progress_day_7);
        assertEquals(100, (int) ReflectionHelpers.getField(done, "progress"));
        assertEquals("", ReflectionHelpers.getField(done, "text"));
        assertEquals(R.drawable.day_done_even_week, shadowOf(done.getBackground()).getCreatedFromResId());
        // Week 2, day 1 is day 15. It is at 70 percent, keeps its number and has no background.
        View partly = circle(list, 2, R.id.circle_progress_day_1);
        assertEquals(70, (int) ReflectionHelpers.getField(partly, "progress"));
        assertEquals("15", ReflectionHelpers.getField(partly, "text"));
        assertNull(partly.getBackground());
        assertEquals("30", ReflectionHelpers.getField(circle(list, 4, R.id.circle_progress_day_2), "text"));
        // Week 4 holds only days 29 and 30, so its third circle is hidden.
        assertEquals(View.INVISIBLE, circle(list, 4, R.id.circle_progress_day_3).getVisibility());

        // Day 4 is a rest day, so it opens the rest screen. Week 2, day 3 is day 17, a plan day
        // opened in mode 0.
        circle(list, 0, R.id.circle_progress_day_4).performClick();
        Intent rest = shadowOf(a).getNextStartedActivity();
        assertEquals(TrainingRestActivity.class.getName(), rest.getComponent().getClassName());
        assertEquals(4, rest.getIntExtra("training_day", 0));
        assertFalse(rest.getBooleanExtra("is_last_day", true));
        circle(list, 2, R.id.circle_progress_day_3).performClick();
        Intent plan = shadowOf(a).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(0, plan.getIntExtra("training_mode", -1));
        assertEquals(17, plan.getIntExtra("training_day", 0));
    }

    @Test
    public void restDaysAndLastDayFollowTheDoneDays() {
        ActivityController<TrainingCourseActivity> c = Robolectric.buildActivity(TrainingCourseActivity.class).setup();
        TrainingCourseActivity a = c.get();
        StringBuilder rest = new StringBuilder();
        for (int day = 0; day < 30; day++) {
            // The selection index is zero-based, and the intent carries index + 1.
            a.onDaySelected(day);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(day + 1, intent.getIntExtra("training_day", 0));
            assertFalse(intent.getBooleanExtra("is_last_day", true));
            if (intent.getComponent().getClassName().equals(TrainingRestActivity.class.getName())) rest.append(day).append(' ');
            else assertEquals(0, intent.getIntExtra("training_mode", -1));
        }
        // Rest falls on indexes 3, 7, 11, 15, 22 and 27, which are days 4, 8, 12, 16, 23 and 28.
        assertEquals("3 7 11 15 22 27 ", rest.toString());

        int[] done = {28, 29, 30};
        boolean[] last = {false, true, false};
        for (int k = 0; k < 3; k++) {
            doneDays("results_beginner", done[k]);
            // Pausing and resuming reloads the stored progress before day 30 is picked.
            c.pause().resume();
            a.onDaySelected(29);
            // Day 30 counts as the last day only when exactly 29 days are done. With 28 or 30
            // done, it does not.
            assertEquals(last[k], shadowOf(a).getNextStartedActivity().getBooleanExtra("is_last_day", !last[k]));
        }
        assertEquals("100%", ((TextView) a.findViewById(R.id.text_view_course_percents_done)).getText().toString());
        List<SeriesItem> arcs = ReflectionHelpers.getField(a.findViewById(R.id.dynamicArcViewCourseProgress), "series");
        assertEquals(2, arcs.size());
        // With all 30 days done, the arc shows 100 and still has exactly two series items.
        assertEquals(100f, arcs.get(1).value, 0f);
    }

    @Test
    public void dayProgressFromExerciseCount() {
        int[] counts = {0, 1, 10, 13, 14};
        // The stored percents for 0, 1, 10, 13 and 14 exercises are 0, 7, 70, 91 and 100. Each
        // write replaces day 5's earlier value.
        int[] percents = {0, 7, 70, 91, 100};
        for (int k = 0; k < counts.length; k++) {
            db.updateProgress("results_advanced", 5, counts[k]);
            assertEquals(percents[k], (int) db.getPercentDone("results_advanced").get(4));
        }
        // The list always has 30 entries, and writing to the advanced table leaves beginner at 0.
        assertEquals(30, db.getPercentDone("results_advanced").size());
        assertEquals(0, (int) db.getPercentDone("results_beginner").get(4));
    }

    @Test
    public void levelGivesTableNameAndIcon() {
        assertEquals("results_beginner", AppUtils.getResultsTableName(app));
        assertEquals("Beginner", AppUtils.getLevelName(app));
        // After these lookups the level preference reads 0, not the -1 default, so a level has
        // been stored.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("level", -1));
        String[] tables = {"results_beginner", "results_intermediate", "results_advanced"};
        String[] names = {"Beginner", "Intermediate", "Advanced"};
        int[] icons = {R.drawable.course_progress_level_beginner, R.drawable.course_progress_level_intermediate,
                R.drawable.course_progress_level_advanced};
        for (int level = 0; level < 3; level++) {
            setLevel(level);
            assertEquals(tables[level], AppUtils.getResultsTableName(app));
            assertEquals(names[level], AppUtils.getLevelName(app));
            assertEquals(icons[level], AppUtils.getLevelIcon(app));
        }
    }
}
