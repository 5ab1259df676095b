package common.data.workout.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One workout: exercise ids (1..69) and, at the same index, each exercise's seconds. The custom
 * workout screen calls the seconds counts, so both names read and write the one list.
 */
public class TrainingModel implements Serializable {
    private ArrayList<Integer> exerciseIds;
    private ArrayList<Integer> durations;

    public ArrayList<Integer> getExerciseIds() {
        return exerciseIds;
    }

    public void setExerciseIds(ArrayList<Integer> exerciseIds) {
        this.exerciseIds = exerciseIds;
    }

    public ArrayList<Integer> getDurations() {
        return durations;
    }

    public ArrayList<Integer> getExerciseCounts() {
        return durations;
    }

    public void setExerciseCounts(ArrayList<Integer> exerciseCounts) {
        this.durations = exerciseCounts;
    }
}
