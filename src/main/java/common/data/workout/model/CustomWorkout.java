/*
 * Holds one saved custom workout: a name, two int values and the workout as a JSON string, set
 * once in the constructor with no setters; tests read the JSON back with Gson as a TrainingModel.
 */
package common.data.workout.model;

public class CustomWorkout {
    private String name;
    private int preview;
    private int type;
    private String jsonString;

    public CustomWorkout(String name, int preview, int type, String jsonString) {
        this.name = name;
        this.preview = preview;
        this.type = type;
        this.jsonString = jsonString;
    }

    public String getName() {
        return name;
    }

    public int getPreview() {
        return preview;
    }

    public int getType() {
        return type;
    }

    public String getJsonString() {
        return jsonString;
    }
}
