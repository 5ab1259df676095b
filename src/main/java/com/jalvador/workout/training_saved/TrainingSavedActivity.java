/*
 * Lists the custom workouts stored in WorkoutDatabase and acts on the adapter's callbacks: a tap
 * opens TrainingActivity with the workout's type and its parsed plan, and a delete removes the
 * stored workout by name. onCreate must open the database and load the list before building the
 * adapter, since the adapter and this activity share the same ArrayList.
 */
package com.jalvador.workout.training_saved;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import common.data.workout.model.CustomWorkout;
import common.data.workout.model.TrainingModel;

import com.google.android.gms.ads.InterstitialAd;
import com.jalvador.workout.R;
import com.jalvador.workout.training.TrainingActivity;
import com.jalvador.workout.utils.WorkoutDatabase;

import java.util.ArrayList;

public class TrainingSavedActivity extends AppCompatActivity implements SavedTrainingAdapter.ItemListener {

    private RecyclerView recyclerView;
    private SavedTrainingAdapter adapter;
    private WorkoutDatabase database;

    private ArrayList<CustomWorkout> workouts;
    private InterstitialAd interstitialAd;
    /**
     * Package-visible so AdCloseListener can start the Intent built by the last item click; it
     * stays null until the first click.
     */
    Intent trainingIntent;

    private void loadWorkouts() {
        workouts = database.getCustomWorkouts();
    }

    private void initDatabase() {
        database = WorkoutDatabase.getInstance(this);
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view_trainig_saved);
    }

    private void setupAds() {
    }

    @Override
    public void onItemDeleted(int position) {
        // Deletes by name, which the custom_workouts table keeps unique; the adapter calls this
        // before removing the item, so position still points at it.
        database.deleteCustomWorkout(workouts.get(position).getName());
    }

    @Override
    public void onItemClicked(int position) {
        // jsonString holds a whole TrainingModel as JSON; Gson rebuilds it so it can travel as an
        // Intent extra.
        TrainingModel model = new Gson().fromJson(workouts.get(position).getJsonString(), TrainingModel.class);
        trainingIntent = new Intent(TrainingSavedActivity.this, TrainingActivity.class);
        trainingIntent.putExtra("training_mode", workouts.get(position).getType());
        trainingIntent.putExtra("training_model", model);

        startActivity(trainingIntent);
    }

    @Override
    public void onBackPressed() {
        // Goes to the parent activity declared for this screen instead of the previous screen on
        // the back stack.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_saved);

        findViews();

        initDatabase();
        loadWorkouts();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new SavedTrainingAdapter(workouts);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        setupAds();
    }

    public void onTrainingSavedBackPressed(View view) {
        onBackPressed();
    }
}
