package common.data.workout.model;

import java.util.ArrayList;

/**
 * A level's 30-day plan as stored in its asset; index = day - 1.
 */
public class TrainingPlanList {
    private ArrayList<TrainingModel> trainings;

    public ArrayList<TrainingModel> getTrainings() {
        return trainings;
    }
}
