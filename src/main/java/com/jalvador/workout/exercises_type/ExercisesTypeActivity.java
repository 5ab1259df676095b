/*
 * Screen where the user picks exercises from a fixed list, sets a count for each, and then either
 * starts a training at once or saves it as a named custom workout first. onCreate builds three
 * parallel lists of names, descriptions and preview drawables, hands them to an ExerciseAdapter,
 * and registers itself as the adapter's listener. Each adapter callback arrives with a row
 * position, which becomes an exercise id by adding exerciseIdOffset, and it updates trainingModel,
 * whose id list and count list are kept at matching indexes. The floating button opens the finish
 * dialog only when at least one exercise is selected, and both of the dialog's paths end by
 * launching TrainingActivity with the mode and the model.
 */
package com.jalvador.workout.exercises_type;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import common.data.workout.model.CustomWorkout;
import common.data.workout.model.TrainingModel;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.jalvador.workout.R;
import com.jalvador.workout.training.TrainingActivity;
import com.jalvador.workout.training_saved.TrainingSavedActivity;
import com.jalvador.workout.utils.WorkoutDatabase;

import java.util.ArrayList;
import java.util.Arrays;

public class ExercisesTypeActivity extends AppCompatActivity
        implements ExerciseAdapter.OnExerciseChangeListener {

    private RecyclerView recyclerView;
    /**
     * Default SharedPreferences; the shown code uses them only for the counter that numbers
     * unnamed workouts.
     */
    SharedPreferences preferences;
    private ExerciseAdapter adapter;
    /**
     * Stored with a saved workout and passed to the training screen; loadExercises sets it to 1.
     */
    private int trainingMode = 1;
    /**
     * Added to an adapter position to get an exercise id, so position 0 is id 1.
     */
    private int exerciseIdOffset = 1;
    /**
     * Preview drawable of the most recently added exercise, stored with a saved workout. Removing
     * an exercise does not change it.
     */
    private int selectedPreview;
    private ArrayList<String> exerciseNames;
    private ArrayList<String> exerciseDescriptions;
    private ArrayList<Integer> previewImages;
    /**
     * Holds the selected ids and their counts as two lists at matching indexes; loadExercises
     * creates it with both lists empty.
     */
    private TrainingModel trainingModel;
    private InterstitialAd interstitialAd;

    private void afterSetup() {
    }

    /**
     * Both dialog paths end here; all it does is start the training screen.
     */
    private void finishSelection() {
        startTrainingActivity();
    }

    /**
     * Serializes trainingModel to JSON with Gson and stores it as one CustomWorkout, together with
     * the given name, the last picked preview and the mode, through the shared WorkoutDatabase
     * instance. The model is read as it stands at call time.
     */
    private void saveTraining(String name) {
        Gson converter = new Gson();
        CustomWorkout workout = new CustomWorkout(
                name,
                selectedPreview,
                trainingMode,
                converter.toJson(trainingModel)
        );
        WorkoutDatabase.getInstance(this)
                .insertCustomWorkout(workout);
    }

    /**
     * Passes the mode and the model as extras; putExtra accepts the model only as a Parcelable or
     * Serializable. The keys are plain strings, so any reader must spell them the same way.
     */
    final void startTrainingActivity() {
        Intent intent = new Intent(ExercisesTypeActivity.this, TrainingActivity.class);
        intent.putExtra("training_mode", trainingMode);
        intent.putExtra("training_model", trainingModel);
        this.startActivity(intent);
    }

    /**
     * exerciseID arrives as an adapter position and is shifted to an id here. The id is looked up
     * in the id list, and the count at the same index is changed by the signed step. Example:
     * position 4 becomes id 5; if id 5 sits at index 1 with count 20, a +10 step stores 30 there.
     */
    @Override
    public void onCountChanged(int exerciseID, int change) {
        exerciseID = exerciseID + exerciseIdOffset;
        int exerciseCount = trainingModel.getExerciseCounts().get(trainingModel.getExerciseIds().indexOf(exerciseID));
        int newExerciseCount = exerciseCount + change;
        trainingModel.getExerciseCounts().set(trainingModel.getExerciseIds().indexOf(exerciseID), newExerciseCount);
    }

    /**
     * Toggles an exercise in trainingModel. An id that is already present is removed together with
     * its count; otherwise the id is appended with the count the adapter passed. Appending to both
     * lists keeps ids and counts at matching indexes.
     */
    @Override
    public void onSelectionToggled(int exerciseID, int exerciseCount) {
        exerciseID = exerciseID + exerciseIdOffset;
        if (trainingModel.getExerciseIds().contains(exerciseID)) {
            // The count goes first because its index is found by searching the id list, which must
            // still hold the id. indexOf returns an int, so ArrayList.remove(int) removes by index
            // here, not by value. Example: with ids [3, 7] and counts [20, 40], removing id 3
            // finds index 0 and leaves [7] and [40].
            trainingModel.getExerciseCounts().remove(trainingModel.getExerciseIds().indexOf(exerciseID));
            trainingModel.getExerciseIds().remove(trainingModel.getExerciseIds().indexOf(exerciseID));
        } else {
            trainingModel.getExerciseIds().add(exerciseID);
            trainingModel.getExerciseCounts().add(exerciseCount);
            // Only an addition updates the preview; subtracting the offset turns the id back into
            // the position that indexes previewImages.
            selectedPreview = previewImages.get(exerciseID - exerciseIdOffset);
        }
    }


    /**
     * Takes a View so it fits a click handler; it routes to the same up navigation as the system
     * back key.
     */
    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    /**
     * Back goes up to the parent activity through NavUtils instead of just finishing this one; the
     * selection is not stored anywhere first.
     */
    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * Order matters here: loadExercises must run before the adapter is built, because the adapter
     * sizes its selected and counts lists from the names list. setupViews runs earlier, but its
     * button listener reads trainingModel only on click, by which time loadExercises has created
     * it. Until setListener runs, the adapter ignores every click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_ecercises_type);
        setupViews();
        loadExercises();
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, so it
        // need not measure itself again on each change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ExerciseAdapter(this, exerciseNames, exerciseDescriptions, previewImages);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        afterSetup();
    }

    /**
     * Builds the three display lists in the same order, 69 entries each, so index i holds the
     * name, description and preview of exercise id i + 1. It then resets the mode, the offset and
     * trainingModel, so nothing is selected when the screen opens.
     */
    private void loadExercises() {
        getIntent().getIntExtra("type", 1);
        exerciseNames = new ArrayList<>(Arrays.asList(
                getString(R.string.exercise_name_1),
                getString(R.string.exercise_name_2),
                getString(R.string.exercise_name_3),
                getString(R.string.exercise_name_4),
                getString(R.string.exercise_name_5),
                getString(R.string.exercise_name_6),
                getString(R.string.exercise_name_7),
                getString(R.string.exercise_name_8),
                getString(R.string.exercise_name_9),
                getString(R.string.exercise_name_10),
                getString(R.string.exercise_name_11),
                getString(R.string.exercise_name_12),
                getString(R.string.exercise_name_13),
                getString(R.string.exercise_name_14),
                getString(R.string.exercise_name_15),
                getString(R.string.exercise_name_16),
                getString(R.string.exercise_name_17),
                getString(R.string.exercise_name_18),
                getString(R.string.exercise_name_19),
                getString(R.string.exercise_name_20),
                getString(R.string.exercise_name_21),
                getString(R.string.exercise_name_22),
                getString(R.string.exercise_name_23),
                getString(R.string.exercise_name_24),
                getString(R.string.exercise_name_25),
                getString(R.string.exercise_name_26),
                getString(R.string.exercise_name_27),
                getString(R.string.exercise_name_28),
                getString(R.string.exercise_name_29),
                getString(R.string.exercise_name_30),
                getString(R.string.exercise_name_31),
                getString(R.string.exercise_name_32),
                getString(R.string.exercise_name_33),
                getString(R.string.exercise_name_34),
                getString(R.string.exercise_name_35),
                getString(R.string.exercise_name_36),
                getString(R.string.exercise_name_37),
                getString(R.string.exercise_name_38),
                getString(R.string.exercise_name_39),
                getString(R.string.exercise_name_40),
                getString(R.string.exercise_name_41),
                getString(R.string.exercise_name_42),
                getString(R.string.exercise_name_43),
                getString(R.string.exercise_name_44),
                getString(R.string.exercise_name_45),
                getString(R.string.exercise_name_46),
                getString(R.string.exercise_name_47),
                getString(R.string.exercise_name_48),
                getString(R.string.exercise_name_49),
                getString(R.string.exercise_name_50),
                getString(R.string.exercise_name_51),
                getString(R.string.exercise_name_52),
                getString(R.string.exercise_name_53),
                getString(R.string.exercise_name_54),
                getString(R.string.exercise_name_55),
                getString(R.string.exercise_name_56),
                getString(R.string.exercise_name_57),
                getString(R.string.exercise_name_58),
                getString(R.string.exercise_name_59),
                getString(R.string.exercise_name_60),
                getString(R.string.exercise_name_61),
                getString(R.string.exercise_name_62),
                getString(R.string.exercise_name_63),
                getString(R.string.exercise_name_64),
                getString(R.string.exercise_name_65),
                getString(R.string.exercise_name_66),
                getString(R.string.exercise_name_67),
                getString(R.string.exercise_name_68),
                getString(R.string.exercise_name_69)
        ));

        // Must match exerciseNames in length and order, since the adapter reads both by the same
        // position.
        exerciseDescriptions = new ArrayList<>(Arrays.asList(
                getString(R.string.exercise_description_1),
                getString(R.string.exercise_description_2),
                getString(R.string.exercise_description_3),
                getString(R.string.exercise_description_4),
                getString(R.string.exercise_description_5),
                getString(R.string.exercise_description_6),
                getString(R.string.exercise_description_7),
                getString(R.string.exercise_description_8),
                getString(R.string.exercise_description_9),
                getString(R.string.exercise_description_10),
                getString(R.string.exercise_description_11),
                getString(R.string.exercise_description_12),
                getString(R.string.exercise_description_13),
                getString(R.string.exercise_description_14),
                getString(R.string.exercise_description_15),
                getString(R.string.exercise_description_16),
                getString(R.string.exercise_description_17),
                getString(R.string.exercise_description_18),
                getString(R.string.exercise_description_19),
                getString(R.string.exercise_description_20),
                getString(R.string.exercise_description_21),
                getString(R.string.exercise_description_22),
                getString(R.string.exercise_description_23),
                getString(R.string.exercise_description_24),
                getString(R.string.exercise_description_25),
                getString(R.string.exercise_description_26),
                getString(R.string.exercise_description_27),
                getString(R.string.exercise_description_28),
                getString(R.string.exercise_description_29),
                getString(R.string.exercise_description_30),
                getString(R.string.exercise_description_31),
                getString(R.string.exercise_description_32),
                getString(R.string.exercise_description_33),
                getString(R.string.exercise_description_34),
                getString(R.string.exercise_description_35),
                getString(R.string.exercise_description_36),
                getString(R.string.exercise_description_37),
                getString(R.string.exercise_description_38),
                getString(R.string.exercise_description_39),
                getString(R.string.exercise_description_40),
                getString(R.string.exercise_description_41),
                getString(R.string.exercise_description_42),
                getString(R.string.exercise_description_43),
                getString(R.string.exercise_description_44),
                getString(R.string.exercise_description_45),
                getString(R.string.exercise_description_46),
                getString(R.string.exercise_description_47),
                getString(R.string.exercise_description_48),
                getString(R.string.exercise_description_49),
                getString(R.string.exercise_description_50),
                getString(R.string.exercise_description_51),
                getString(R.string.exercise_description_52),
                getString(R.string.exercise_description_53),
                getString(R.string.exercise_description_54),
                getString(R.string.exercise_description_55),
                getString(R.string.exercise_description_56),
                getString(R.string.exercise_description_57),
                getString(R.string.exercise_description_58),
                getString(R.string.exercise_description_59),
                getString(R.string.exercise_description_60),
                getString(R.string.exercise_description_61),
                getString(R.string.exercise_description_62),
                getString(R.string.exercise_description_63),
                getString(R.string.exercise_description_64),
                getString(R.string.exercise_description_65),
                getString(R.string.exercise_description_66),
                getString(R.string.exercise_description_67),
                getString(R.string.exercise_description_68),
                getString(R.string.exercise_description_69)

        ));

        // Drawable resource ids: Glide loads them in the rows, and onSelectionToggled picks one
        // for selectedPreview.
        previewImages = new ArrayList<>(Arrays.asList(
                R.drawable.preview_exc_1,
                R.drawable.preview_exc_2,
                R.drawable.preview_exc_3,
                R.drawable.preview_exc_4,
                R.drawable.preview_exc_5,
                R.drawable.preview_exc_6,
                R.drawable.preview_exc_7,
                R.drawable.preview_exc_8,
                R.drawable.preview_exc_9,
                R.drawable.preview_exc_10,
                R.drawable.preview_exc_11,
                R.drawable.preview_exc_12,
                R.drawable.preview_exc_13,
                R.drawable.preview_exc_14,
                R.drawable.preview_exc_15,
                R.drawable.preview_exc_16,
                R.drawable.preview_exc_17,
                R.drawable.preview_exc_18,
                R.drawable.preview_exc_19,
                R.drawable.preview_exc_20,
                R.drawable.preview_exc_21,
                R.drawable.preview_exc_22,
                R.drawable.preview_exc_23,
                R.drawable.preview_exc_24,
                R.drawable.preview_exc_25,
                R.drawable.preview_exc_26,
                R.drawable.preview_exc_27,
                R.drawable.preview_exc_28,
                R.drawable.preview_exc_29,
                R.drawable.preview_exc_30,
                R.drawable.preview_exc_31,
                R.drawable.preview_exc_32,
                R.drawable.preview_exc_33,
                R.drawable.preview_exc_34,
                R.drawable.preview_exc_35,
                R.drawable.preview_exc_36,
                R.drawable.preview_exc_37,
                R.drawable.preview_exc_38,
                R.drawable.preview_exc_39,
                R.drawable.preview_exc_40,
                R.drawable.preview_exc_41,
                R.drawable.preview_exc_42,
                R.drawable.preview_exc_43,
                R.drawable.preview_exc_44,
                R.drawable.preview_exc_45,
                R.drawable.preview_exc_46,
                R.drawable.preview_exc_47,
                R.drawable.preview_exc_48,
                R.drawable.preview_exc_49,
                R.drawable.preview_exc_50,
                R.drawable.preview_exc_51,
                R.drawable.preview_exc_52,
                R.drawable.preview_exc_53,
                R.drawable.preview_exc_54,
                R.drawable.preview_exc_55,
                R.drawable.preview_exc_56,
                R.drawable.preview_exc_57,
                R.drawable.preview_exc_58,
                R.drawable.preview_exc_59,
                R.drawable.preview_exc_60,
                R.drawable.preview_exc_61,
                R.drawable.preview_exc_62,
                R.drawable.preview_exc_63,
                R.drawable.preview_exc_64,
                R.drawable.preview_exc_65,
                R.drawable.preview_exc_66,
                R.drawable.preview_exc_67,
                R.drawable.preview_exc_68,
                R.drawable.preview_exc_69
        ));

        trainingMode = 1;
        exerciseIdOffset = 1;
        // Starting with empty, non-null lists lets the callbacks and the floating button call
        // contains, indexOf and size on them at once.
        trainingModel = new TrainingModel();
        trainingModel.setExerciseIds(new ArrayList<Integer>());
        trainingModel.setExerciseCounts(new ArrayList<Integer>());
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_exercises_abs);
        FloatingActionButton fabGo = (FloatingActionButton) findViewById(R.id.fab);
        fabGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the finish dialog is not shown; instead a long Snackbar on
                // the coordinator layout asks the user to pick more.
                if (trainingModel.getExerciseIds().size() > 0) {
                    showFinishDialog();
                } else {
                    Snackbar.make(findViewById(R.id.coordinator_layout_exercise_type),
                            getString(R.string.exercises_select_more), Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    /**
     * Opens the saved workouts screen; the View parameter fits a click handler, and nothing from
     * the current selection is passed along.
     */
    public void openSavedTrainings(View view) {
        Intent intent = new Intent(this, TrainingSavedActivity.class);
        this.startActivity(intent);
    }

    /**
     * The listener given to onPositive starts training at once. The one given to onNegative first
     * asks for a name so the workout is saved.
     */
    public void showFinishDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.custom_training_done_title);
        builder.content(R.string.custom_training_done_content);
        builder.positiveText(R.string.custom_training_done_positive);
        builder.negativeText(R.string.custom_training_done_negative);
        // finishSelection starts TrainingActivity with the current model and does not finish this
        // screen.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                finishSelection();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                showNameDialog();
            }
        });
        builder.show();

    }

    /**
     * Asks for a workout name through a one-line text field that starts empty. The positive button
     * reuses the finish dialog's negative label. The input callback saves and then starts
     * training, and no callback is attached to the negative button here.
     */
    public void showNameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.custom_training_save_title);
        builder.positiveText(R.string.custom_training_done_negative);
        builder.negativeText(R.string.custom_training_save_negative);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        builder.input("", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog materialDialog, CharSequence input) {
                // An empty name is replaced by the default name plus a running number kept in
                // SharedPreferences. Example: a stored counter of 2 yields the name "<default> 3"
                // and writes 3 back; the first unnamed save, with no stored counter, uses 1.
                if (!input.toString().equals("")) {
                    saveTraining(input.toString());
                } else {
                    int customTrainingCounter = preferences.getInt("custom_training_counter", 0);
                    customTrainingCounter = customTrainingCounter + 1;
                    saveTraining(getString(R.string.custom_training_default_name) + " " + Integer.toString(customTrainingCounter));
                    // apply writes to disk in the background, but later getInt calls in this
                    // process already see the new value.
                    preferences.edit().putInt("custom_training_counter", customTrainingCounter).apply();
                }
                // Runs after either branch, so every save made here is followed by a training
                // start.
                finishSelection();
            }
        });
        builder.show();

    }
}
