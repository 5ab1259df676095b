/*
 * Binds a fixed list of exercises to rows that show a preview image, a name and a description, and
 * lets each row be selected and given a count. The adapter keeps its own per-row selected flags
 * and counts, indexed like the names list it receives, and reports each change to one
 * OnExerciseChangeListener so the owner can mirror it. Tapping a row toggles its selection and
 * rebinds every row. The minus and plus buttons change the count by 10 and update only that row's
 * text. Counts start at 20, and the buttons never take them below 10.
 */
package com.jalvador.workout.exercises_type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvador.workout.R;

import java.util.ArrayList;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    private Context context;
    private OnExerciseChangeListener listener;
    private ArrayList<String> names;
    private ArrayList<String> descriptions;
    /**
     * Per-row selection flags, all false at first; each is flipped in onClick after the listener
     * has been told.
     */
    private ArrayList<Boolean> selected;
    private ArrayList<Integer> previews;
    /**
     * Per-row counts, indexed like names; the constructor fills one 20 for every row.
     */
    private ArrayList<Integer> counts = new ArrayList<>();

    /**
     * The size of names sets the row count. descriptions and previews must hold at least as many
     * entries, since onBindViewHolder reads them by the same position. Later changes to the size
     * of names are not mirrored in selected or counts.
     */
    public ExerciseAdapter(Context context,
                           ArrayList<String> names,
                           ArrayList<String> descriptions,
                           ArrayList<Integer> previews) {
        this.context = context;
        this.names = names;
        this.descriptions = descriptions;
        this.previews = previews;
        selected = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            selected.add(false);
            counts.add(20);
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public void setListener(OnExerciseChangeListener listener) {
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, final int position) {
        // Each bound holder is kept from being recycled, so RecyclerView does not hand it to
        // another position.
        holder.setIsRecyclable(false);

        holder.nameText.setText(names.get(position));
        holder.descriptionText.setText(descriptions.get(position));

        // Glide loads the drawable resource id for this row; the application context ties the
        // request to the application rather than to the activity.
        Glide
                .with(context.getApplicationContext())
                .load(previews.get(position))
                .into(holder.previewImage);

        // The counter with its plus and minus buttons is shown only for selected rows; INVISIBLE
        // keeps its space, so row height does not change when a row is toggled.
        if (selected.get(position)) {
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.countText.setText(context.getString(R.string.custom_training_count_x,
                    counts.get(position)));
        } else {
            holder.counterLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exercises_type_recyclerview, parent, false);
        return new ExerciseViewHolder(view);
    }

    /**
     * onCountChanged gets the position and the signed step, +10 or -10. onSelectionToggled gets
     * the position and the row's current count, and is called before the adapter flips its own
     * flag.
     */
    public interface OnExerciseChangeListener {
        void onCountChanged(int position, int change);

        void onSelectionToggled(int position, int value);
    }

    /**
     * Inner, non-static class, so its click handler can reach the adapter's counts, selected
     * flags, listener and context. One handler serves the row and both buttons, which are told
     * apart by view id.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView previewImage;
        TextView nameText;
        TextView descriptionText;
        ConstraintLayout counterLayout;
        ImageView minusButton;
        ImageView plusButton;
        TextView countText;

        public ExerciseViewHolder(View v) {
            super(v);

            this.previewImage = (ImageView) v.findViewById(R.id.image_view_exercise_preview);
            this.nameText = (TextView) v.findViewById(R.id.text_view_exercise_name);
            this.descriptionText = (TextView) v.findViewById(R.id.text_view_exercise_description);
            this.counterLayout = (ConstraintLayout) v.findViewById(R.id.relative_layout_exercise_counter);
            this.minusButton = (ImageView) v.findViewById(R.id.button_exercise_selected_minus);
            this.minusButton.setOnClickListener(this);
            this.plusButton = (ImageView) v.findViewById(R.id.button_exercise_selected_plus);
            this.plusButton.setOnClickListener(this);
            this.countText = (TextView) v.findViewById(R.id.text_view_exercise_selected_count);
            // A click on the row outside the two buttons falls to the last branch of onClick and
            // toggles selection.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int newCount;
            if (v.getId() == plusButton.getId()) {
                // Nothing happens without a listener or while the holder has no adapter position,
                // so the adapter's count and the listener's copy change together or not at all.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Example: a count of 20 becomes 30. Only this row's text is updated; no
                    // rebind takes place.
                    newCount = counts.get(getAdapterPosition()) + 10;
                    counts.set(getAdapterPosition(), newCount);
                    listener.onCountChanged(getAdapterPosition(), +10);
                    countText.setText(context.getString(R.string.custom_training_count_x, newCount));
                }
            } else if (v.getId() == minusButton.getId()) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    newCount = counts.get(getAdapterPosition());
                    // A count of 10 or less is left alone, so 10 is the lowest count the buttons
                    // reach: 20 goes to 10, and further taps do nothing.
                    if (newCount <= 10) {
                        return;
                    } else {
                        newCount = newCount - 10;
                        counts.set(getAdapterPosition(), newCount);
                        listener.onCountChanged(getAdapterPosition(), -10);
                        countText.setText(context.getString(R.string.custom_training_count_x, newCount));
                    }
                }
            } else {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The listener sees the current count first, so a newly selected exercise
                    // enters with the count shown on its row, 20 unless it was changed.
                    listener.onSelectionToggled(getAdapterPosition(), counts.get(getAdapterPosition()));
                    if (!selected.get(getAdapterPosition())) {
                        selected.set(getAdapterPosition(), true);
                    } else {
                        selected.set(getAdapterPosition(), false);
                    }
                    // Rebinding every row is what shows or hides the counter of the toggled row.
                    ExerciseAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }
}
