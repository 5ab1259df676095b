/*
 * Holds one day's workout report: a date as milliseconds, a display label and a workout time, all
 * set once in the constructor with no setters.
 */
package common.data.workout.model;

public class DailyReport {
    private long dateInMillis;
    private String label;
    private int workoutTime;

    public DailyReport(long dateInMillis, String label, int workoutTime) {
        this.dateInMillis = dateInMillis;
        this.label = label;
        this.workoutTime = workoutTime;
    }

    public long getDateInMillis() {
        return dateInMillis;
    }

    public String getLabel() {
        return label;
    }

    public int getWorkoutTime() {
        return workoutTime;
    }
}
