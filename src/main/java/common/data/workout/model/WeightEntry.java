/*
 * Holds one weight measurement: a date as milliseconds, a display label and the weight as a float,
 * set once in the constructor with no setters.
 */
package common.data.workout.model;

public class WeightEntry {
    private long dateInMillis;
    private String label;
    private float weight;

    public WeightEntry(long dateInMillis, String label, float weight) {
        this.dateInMillis = dateInMillis;
        this.label = label;
        this.weight = weight;
    }

    public long getDateInMillis() {
        return dateInMillis;
    }

    public String getLabel() {
        return label;
    }

    public float getWeight() {
        return weight;
    }
}
