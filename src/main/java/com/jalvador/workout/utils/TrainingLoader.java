package com.jalvador.workout.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import common.data.workout.model.TrainingModel;
import common.data.workout.model.TrainingPlanList;

import java.io.IOException;
import java.io.InputStream;

public class TrainingLoader {
    private Context context;
    private SharedPreferences preferences;

    public TrainingLoader(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Loads the training at index from the asset for the saved level. Level 0, unset or unknown
     * uses the beginner file.
     */
    public TrainingModel loadTraining(int index) {
        Gson parser = new Gson();
        try {
            int level = preferences.getInt("level", 0);
            InputStream input = level != 0 ? level != 1 ? level != 2 ? context.getAssets().open("training_beginner.json") : context.getAssets().open("training_advanced.json") : context.getAssets().open("training_intermediate.json") : context.getAssets().open("training_beginner.json");
            byte[] bytes = new byte[input.available()];
            input.read(bytes);
            input.close();
            // Only IOException is caught, and it yields null. An index outside the plan's list
            // throws.
            return parser.fromJson(new String(bytes, "UTF-8"), TrainingPlanList.class).getTrainings().get(index);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
