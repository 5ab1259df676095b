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

    public TrainingLoader(Context context2) {
        this.context = context2;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context2);
    }

    /**
     * Loads training i from the asset for the saved level. Level 0, unset or unknown uses the
     * beginner file.
     */
    public TrainingModel loadTraining(int i) {
        Gson parser = new Gson();
        try {
            int i2 = preferences.getInt("level", 0);
            InputStream open = i2 != 0 ? i2 != 1 ? i2 != 2 ? context.getAssets().open("training_beginner.json") : context.getAssets().open("training_advanced.json") : context.getAssets().open("training_intermediate.json") : context.getAssets().open("training_beginner.json");
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            // Only IOException is caught, and it yields null. An i outside the plan's list throws.
            return (TrainingModel) parser.fromJson(new String(bArr, "UTF-8"), TrainingPlanList.class).getTrainings().get(i);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
