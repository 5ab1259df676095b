/*
 * Shows saved custom workouts as rows with a name and a preview image, and passes row taps and
 * delete taps to one ItemListener by adapter position. The adapter keeps the very ArrayList it is
 * given, so removals here change the caller's list too.
 */
package com.jalvador.workout.training_saved;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.data.workout.model.CustomWorkout;

import com.jalvador.workout.R;

import java.util.ArrayList;

public class SavedTrainingAdapter extends RecyclerView.Adapter<SavedTrainingAdapter.ViewHolder> {

    /**
     * Shared with the caller, not copied; its order defines the row positions.
     */
    private ArrayList<CustomWorkout> workouts;
    private ItemListener listener;

    public SavedTrainingAdapter(ArrayList<CustomWorkout> workouts) {
        this.workouts = workouts;
    }

    @Override
    public int getItemCount() {
        return workouts.size();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.nameView.setText(workouts.get(position).getName());
        // getPreview is used as a drawable resource id.
        holder.previewView.setImageResource(workouts.get(position).getPreview());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_training_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    public void removeItem(int position) {
        // The holder may no longer have a position, e.g. on a repeated tap
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        notifyItemRemoved(position);
        if (listener != null) {
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemDeleted(position);
            }
        }
        // Removed only after the listener runs, because the listener may read
        // workouts.get(position) to find what to delete; removing first would hand it the next
        // item, or throw for the last row.
        workouts.remove(position);
    }

    public interface ItemListener {
        void onItemDeleted(int position);

        void onItemClicked(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView previewView;
        ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_view_saved_training_name);
            previewView = itemView.findViewById(R.id.image_view_saved_training_preview);
            deleteButton = itemView.findViewById(R.id.button_saved_training_delete);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(getAdapterPosition());
                }
            });
            // The whole row goes to onClick below, while the delete icon has its own handler.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClicked(getAdapterPosition());
            }
        }
    }
}
