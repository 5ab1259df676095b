/*
 * Handles the rest-day screen. A button press marks the day given in the intent as fully done in
 * the results table, raises the stored level when this is the last day, and navigates up to
 * MainActivity. initState opens the writable database and reads the day number, and onCreate reads
 * the last-day flag. Those values are later used by updateProgressInDB. The back key navigates up
 * to the parent activity rather than simply finishing this one.
 */
package com.jalvador.workout.training;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.jalvador.workout.R;
import com.jalvador.workout.main_screen.MainActivity;
import com.jalvador.workout.utils.AppUtils;
import com.jalvador.workout.utils.WorkoutDatabase;

public class TrainingRestActivity extends AppCompatActivity {

    /**
     * The day number from the intent. It selects which results rows are updated.
     */
    int trainingDay;
    private WorkoutDatabase databaseHelper;
    private SQLiteDatabase database;
    private SharedPreferences preferences;
    private boolean isLastDay;

    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_rest);
        initViews();
        initState();
        // The flag is read only in updateProgressInDB and defaults to false when the extra is
        // missing.
        isLastDay = getIntent().getBooleanExtra("is_last_day", false);

    }

    private void initViews() {
    }

    public void onRestBackButtonPressed(View view) {
        onBackPressed();
    }

    void initState() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        databaseHelper = WorkoutDatabase.getInstance(this);
        database = databaseHelper.getWritableDatabase();
        // Defaults to 0 when the intent carries no "training_day" extra.
        trainingDay = getIntent().getIntExtra("training_day", 0);
    }

    /**
     * A click handler that takes the clicked View. It sets percent_done to 100 on every results
     * row whose day matches trainingDay.
     */
    public void updateProgressInDB(View view) {
        ContentValues progress = new ContentValues();
        progress.put("percent_done", 100);
        // The selection is built as text, so day 5 becomes "day = 5". The table name is resolved
        // through AppUtils for this context.
        database.update(AppUtils.getResultsTableName(this), progress, "day = " + Integer.toString(trainingDay), null);
        // Finishing the last day raises the level by one, up to 2
        if (isLastDay) {
            // A level of 0 becomes 1, and 1 becomes 2. A level of 2 or anything else is left
            // unchanged, and apply() writes the new value asynchronously.
            if (preferences.getInt("level", 0) == 0) {
                SharedPreferences.Editor preferencesEditor = preferences.edit().putInt("level", 1);
                preferencesEditor.apply();
            } else if (preferences.getInt("level", 0) == 1) {
                SharedPreferences.Editor preferencesEditor = preferences.edit().putInt("level", 2);
                preferencesEditor.apply();
            }
        }
        // Returns to MainActivity as the up destination rather than just finishing this screen.
        Intent intent = new Intent(this, MainActivity.class);
        NavUtils.navigateUpTo(this, intent);
    }
}
