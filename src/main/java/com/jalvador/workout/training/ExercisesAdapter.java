/*
 * Shows the exercises of a training as rows of a RecyclerView, each with a name, a repeat count
 * and a preview image. Three parallel lists are passed in, and index i of each list describes the
 * same exercise. onCreateViewHolder inflates a row and the holder caches its three views.
 * onBindViewHolder then fills those views for one position and loads the image through Glide.
 */
package com.jalvador.workout.training;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvador.workout.R;

import java.util.ArrayList;

public class ExercisesAdapter extends RecyclerView.Adapter<ExercisesAdapter.ExerciseViewHolder> {
    private Context context;
    private Resources resources;
    /**
     * Names, preview resource ids and repeat counts are held by reference, not copied, so later
     * changes to the caller's lists show up on the next bind.
     */
    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> exercisePreviewIds;
    private ArrayList<Integer> exerciseTimes;

    public ExercisesAdapter(Context context, ArrayList<String> exerciseNames, ArrayList<Integer> exercisePreviewIds, ArrayList<Integer> exerciseTimes) {
        this.exerciseNames = exerciseNames;
        this.exercisePreviewIds = exercisePreviewIds;
        this.exerciseTimes = exerciseTimes;
        this.context = context;
        this.resources = context.getResources();
    }

    @Override
    public int getItemCount() {
        // The row count comes from the names list alone. The preview and time lists must therefore
        // hold at least as many entries, because onBindViewHolder indexes them by the same
        // position.
        return exerciseNames.size();
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        // RecyclerView will not return this holder to its pool for reuse at another position, so
        // each bound row keeps its own views and image request.
        holder.setIsRecyclable(false);
        holder.nameText.setText(exerciseNames.get(position));
        // The count is turned into text before formatting, so the string resource's placeholder
        // must accept a string argument. A count of 12 is passed in as "12".
        holder.repeatsText.setText(String.format(resources.getString(R.string.training_exercise_in_training_repeats), Integer.toString(exerciseTimes.get(position))));
        // Glide is given the application context, so the load is tied to the app's lifetime rather
        // than to an Activity. The list entry is loaded as a drawable resource id.
        Glide.with(context.getApplicationContext())
                .load(exercisePreviewIds.get(position))
                .into(holder.imageView);
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_exercises_in_training, parent, false);
        return new ExerciseViewHolder(itemView);
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView repeatsText;
        ImageView imageView;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_exercises_in_training);
            nameText = itemView.findViewById(R.id.text_view_exercises_in_training);
            repeatsText = itemView.findViewById(R.id.text_view_exercises_count);
        }
    }
}
