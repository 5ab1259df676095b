/*
 * Robolectric test that walks through the saved-training flow. It seeds two custom workouts in
 * WorkoutDatabase and follows the Intent from ExercisesTypeActivity.openSavedTrainings to
 * TrainingSavedActivity. There it checks the listed names, that a row click starts
 * TrainingActivity with the stored model, and that the delete button removes a workout from both
 * the list and the database. The row and next helpers come from ExercisesTypeActivityTest.
 */
package com.jalvador.workout.training_saved;

import static com.jalvador.workout.exercises_type.ExercisesTypeActivityTest.next;
import static com.jalvador.workout.exercises_type.ExercisesTypeActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalvador.workout.AppState;
import com.jalvador.workout.R;
import com.jalvador.workout.exercises_type.ExercisesTypeActivity;
import com.jalvador.workout.training.TrainingActivity;
import com.jalvador.workout.utils.WorkoutDatabase;

import common.data.workout.model.CustomWorkout;
import common.data.workout.model.TrainingModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainingSavedActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The first half of the arguments are exercise ids and the second half their counts. For
     * example, json(3, 8, 40, 20) gives n = 2, ids [3, 8] and counts [40, 20]. With an odd count
     * the last argument falls outside both sublists and is ignored. The model is turned into JSON
     * with Gson, the form CustomWorkout is given.
     */
    private static String json(Integer... idsThenSeconds) {
        int n = idsThenSeconds.length / 2;
        TrainingModel model = new TrainingModel();
        model.setExerciseIds(new ArrayList<>(Arrays.asList(idsThenSeconds).subList(0, n)));
        model.setExerciseCounts(new ArrayList<>(Arrays.asList(idsThenSeconds).subList(n, 2 * n)));
        return new Gson().toJson(model);
    }

    /**
     * Reads the name text of the row at pos in the saved-training list.
     */
    private static String name(RecyclerView list, int pos) {
        return ((TextView) row(list, pos, R.id.text_view_saved_training_name)).getText().toString();
    }

    @Test
    public void savedWorkoutsAreListedStartedAndDeleted() throws Exception {
        // Resets AppState before the database is fetched, so the two inserts below are expected to
        // be the only workouts, as the count of 2 asserts.
        AppState.reset();
        WorkoutDatabase db = WorkoutDatabase.getInstance(app);
        db.insertCustomWorkout(new CustomWorkout("Legs", R.drawable.preview_exc_3, 1, json(3, 8, 40, 20)));
        db.insertCustomWorkout(new CustomWorkout("Arms", R.drawable.preview_exc_9, 1, json(9, 30)));
        // The saved list is reached through the custom-workout screen's own Intent, so the test
        // also covers how that screen opens it.
        ExercisesTypeActivity custom = Robolectric.buildActivity(ExercisesTypeActivity.class).setup().get();
        custom.openSavedTrainings(null);
        TrainingSavedActivity screen = Robolectric.buildActivity(TrainingSavedActivity.class, next(custom, TrainingSavedActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_trainig_saved);
        assertEquals(2, list.getAdapter().getItemCount());
        // The rows are expected in insertion order: "Legs" first, then "Arms".
        assertEquals("Legs", name(list, 0));
        assertEquals("Arms", name(list, 1));

        row(list, 0, 0).performClick();
        Intent training = next(screen, TrainingActivity.class);
        // A saved workout is expected to start training in mode 1.
        assertEquals(1, training.getIntExtra("training_mode", 0));
        TrainingModel model = (TrainingModel) training.getSerializableExtra("training_model");
        assertEquals(Arrays.asList(3, 8), model.getExerciseIds());
        // The counts set through setExerciseCounts come back through getDurations: 40 and 20 for
        // "Legs".
        assertEquals(Arrays.asList(40, 20), model.getDurations());

        // Deleting the first row must update the adapter at once and remove the row from the
        // database, leaving only "Arms" in both.
        row(list, 0, R.id.button_saved_training_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Arms", name(list, 0));
        assertEquals(1, db.getCustomWorkouts().size());
        assertEquals("Arms", db.getCustomWorkouts().get(0).getName());
    }
}
