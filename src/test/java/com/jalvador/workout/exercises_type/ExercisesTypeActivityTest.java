/*
 * Tests the custom workout picker reached from the main screen. It selects rows in a list of 69
 * exercises and adjusts their seconds, then either saves the workout through two dialogs or starts
 * it at once. Results are read from the intent that starts TrainingActivity, from the database
 * singleton and from the default preferences. Rows are read only after forcing a layout, since
 * Robolectric lays nothing out by itself.
 */
package com.jalvador.workout.exercises_type;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.jalvador.workout.AppState;
import com.jalvador.workout.R;
import com.jalvador.workout.main_screen.MainActivity;
import com.jalvador.workout.training.TrainingActivity;
import com.jalvador.workout.training_saved.TrainingSavedActivity;
import com.jalvador.workout.utils.WorkoutDatabase;

import common.data.workout.model.CustomWorkout;
import common.data.workout.model.TrainingModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ExercisesTypeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by open(); the row, count, save and started helpers all read it, so open() must come
     * first.
     */
    private ExercisesTypeActivity screen;

    /** The database helper is a static singleton: each test starts with a fresh one. */
    @Before
    public void freshState() throws Exception {
        // AppState clears the database and snackbar singletons, so saved-workout counts and
        // snackbar checks see only this test's actions.
        AppState.reset();
    }

    private void open() {
        // The picker is reached the way the app reaches it: the main screen's custom-workout
        // handler records a started intent, and that intent builds the picker.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onCustomWorkoutSelected(null);
        screen = Robolectric.buildActivity(ExercisesTypeActivity.class, next(main, ExercisesTypeActivity.class)).setup().get();
    }

    public static Intent next(android.app.Activity from, Class<?> to) {
        // getNextStartedActivity removes the intent it returns, so each start can be consumed only
        // once; with none pending it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lays the list out (Robolectric draws nothing by itself) and returns a view of row pos. */
    public static View row(RecyclerView list, int pos, int id) {
        // Idling first runs pending main-looper work, such as adapter updates after a click,
        // before the forced layout.
        shadowOf(getMainLooper()).idle();
        // A fixed 480 by 1600 pixel size binds the first rows; findViewHolderForAdapterPosition
        // gives null for a row outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View item = list.findViewHolderForAdapterPosition(pos).itemView;
        // An id of 0 returns the row's root view, which the tests click to select or deselect an
        // exercise.
        return id == 0 ? item : item.findViewById(id);
    }

    private View row(int pos, int id) {
        // Positions are 0-based and position p shows exercise p+1: row 4 shows exercise_name_5 and
        // starts as id 5.
        return row((RecyclerView) screen.findViewById(R.id.recycler_view_exercises_abs), pos, id);
    }

    private String count(int pos) {
        return ((TextView) row(pos, R.id.text_view_exercise_selected_count)).getText().toString();
    }

    private void save(String name) {
        // The FAB opens a first dialog whose negative button leads to saving, and a second dialog
        // then takes the name; with no row selected the FAB shows a snackbar instead, so save
        // needs a selection.
        screen.findViewById(R.id.fab).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText(name);
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void started(List<Integer> ids, List<Integer> seconds) {
        Intent intent = next(screen, TrainingActivity.class);
        // The seconds list is checked through getDurations, which is the same list the picker
        // fills through setExerciseCounts.
        assertEquals(1, intent.getIntExtra("training_mode", 0));
        TrainingModel model = (TrainingModel) intent.getSerializableExtra("training_model");
        assertEquals(ids, model.getExerciseIds());
        assertEquals(seconds, model.getDurations());
    }

    @Test
    public void customWorkoutIsPickedSavedUnderDefaultNameAndStarted() {
        open();
        // One row per exercise, ids 1 to 69.
        assertEquals(69, ((RecyclerView) screen.findViewById(R.id.recycler_view_exercises_abs)).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.exercise_name_5), ((TextView) row(4, R.id.text_view_exercise_name)).getText().toString());
        // With nothing selected the FAB shows only a snackbar, and the null latest dialog proves
        // no dialog opened.
        screen.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.exercises_select_more),
                ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // A tapped row starts at 20 seconds and plus adds 10, so row 4 reads 30 and its counter is
        // visible.
        row(0, 0).performClick();
        row(4, 0).performClick();
        row(4, R.id.button_exercise_selected_plus).performClick();
        assertEquals(View.VISIBLE, row(4, R.id.relative_layout_exercise_counter).getVisibility());
        assertEquals(app.getString(R.string.custom_training_count_x, 30), count(4));
        // A blank name takes the default name plus the counter raised from 0 to 1, and the counter
        // is stored.
        save("");
        List<CustomWorkout> saved = WorkoutDatabase.getInstance(app).getCustomWorkouts();
        assertEquals(1, saved.size());
        assertEquals(app.getString(R.string.custom_training_default_name) + " 1", saved.get(0).getName());
        assertEquals(1, prefs.getInt("custom_training_counter", 0));
        // Ids follow tap order, each with its seconds: exercise 1 at 20, exercise 5 at 30.
        started(Arrays.asList(1, 5), Arrays.asList(20, 30));
    }

    @Test
    public void countNeverGoesUnderTenAndStartNowSavesNothing() {
        open();
        row(2, 0).performClick();
        // 20 minus 10 gives 10, and a second minus stays at 10, the floor.
        row(2, R.id.button_exercise_selected_minus).performClick();
        assertEquals(app.getString(R.string.custom_training_count_x, 10), count(2));
        row(2, R.id.button_exercise_selected_minus).performClick();
        assertEquals(app.getString(R.string.custom_training_count_x, 10), count(2));
        // A second tap deselects, so exercise 2 is not in the workout.
        row(1, 0).performClick();
        row(1, 0).performClick();
        // The positive button starts the workout at once without saving anything.
        screen.findViewById(R.id.fab).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        started(Arrays.asList(3), Arrays.asList(10));
        assertTrue(WorkoutDatabase.getInstance(app).getCustomWorkouts().isEmpty());
    }

    @Test
    public void numberedNameExistingNameAndSavedModelReadBackByTraining() {
        // With the counter at 2, the next default name ends in 3 and the counter becomes 3.
        prefs.edit().putInt("custom_training_counter", 2).commit();
        open();
        row(6, 0).performClick();
        row(6, R.id.button_exercise_selected_plus).performClick();
        // Exercise 7 is tapped before exercise 4, so the ids come out as 7, 4 rather than in list
        // order.
        row(3, 0).performClick();
        save("");
        String name = app.getString(R.string.custom_training_default_name) + " 3";
        assertEquals(3, prefs.getInt("custom_training_counter", 0));
        started(Arrays.asList(7, 4), Arrays.asList(30, 20));

        // Saving under an existing name still starts the new workout, but the database keeps the
        // one earlier workout with its ids 7, 4.
        open();
        row(0, 0).performClick();
        save(name);
        started(Arrays.asList(1), Arrays.asList(20));
        List<CustomWorkout> saved = WorkoutDatabase.getInstance(app).getCustomWorkouts();
        assertEquals(1, saved.size());
        assertEquals(name, saved.get(0).getName());
        assertEquals(Arrays.asList(7, 4), new Gson().fromJson(saved.get(0).getJsonString(), TrainingModel.class).getExerciseIds());

        screen.openSavedTrainings(null);
        TrainingSavedActivity list = Robolectric.buildActivity(TrainingSavedActivity.class, next(screen, TrainingSavedActivity.class)).setup().get();
        row((RecyclerView) list.findViewById(R.id.recycler_view_trainig_saved), 0, 0).performClick();
        // Robolectric's media player can prepare a source only with media info; here every source
        // gets a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, next(list, TrainingActivity.class)).setup().get();
        // The saved JSON read back gives a first exercise of 7 at 30 seconds.
        assertEquals("/30", ((TextView) training.findViewById(R.id.text_view_time_per_exercise)).getText().toString());
        assertEquals(app.getString(R.string.exercise_description_7),
                ((TextView) training.findViewById(R.id.text_view_training_description)).getText().toString());
    }
}
