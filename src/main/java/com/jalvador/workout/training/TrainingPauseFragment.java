/*
 * Shows one exercise's image, name and description in a frameless pause dialog, with a back button
 * that closes it. newInstance passes the data through the argument bundle, and onCreate reads it
 * back. onAttach requires the host activity to implement PauseDismissListener. onDismiss then
 * reports the closing to the host, whether it came from the back button or some other dismissal.
 */
package com.jalvador.workout.training;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvador.workout.R;

public class TrainingPauseFragment extends DialogFragment {
    private int exerciseImageId;
    private String exerciseName;
    private String exerciseDescription;
    /**
     * Set in onAttach to the host activity, which must implement the interface.
     */
    private PauseDismissListener listener;

    /**
     * The host implements this to learn that the pause dialog has been closed.
     */
    public interface PauseDismissListener {
        public void onPauseDismissed();
    }

    /**
     * Keys must match those read in onCreate. The image value is a drawable resource id that is
     * later handed to Glide.
     */
    static TrainingPauseFragment newInstance(int exerciseImageId, String exerciseName, String exerciseDescription) {
        TrainingPauseFragment fragmentTrainingPause = new TrainingPauseFragment();
        Bundle args = new Bundle();
        args.putInt("exerciseImageID", exerciseImageId);
        args.putString("exerciseName", exerciseName);
        args.putString("exerciseDescription", exerciseDescription);
        fragmentTrainingPause.setArguments(args);
        return fragmentTrainingPause;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the listener makes the fragment throw at attach time, so the problem
        // surfaces at once rather than at dismissal.
        if (context instanceof PauseDismissListener) {
            listener = (PauseDismissListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt yields 0 when the key is absent, for example if the fragment was created without
        // newInstance.
        exerciseImageId = getArguments().getInt("exerciseImageID");
        exerciseName = getArguments().getString("exerciseName");
        exerciseDescription = getArguments().getString("exerciseDescription");

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TrainingTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_pause, container, false);

        ImageView imageView = view.findViewById(R.id.image_view_training_pause);
        TextView nameTextView = view.findViewById(R.id.text_view_training_pause_exercise_name);
        TextView descriptionTextView = view.findViewById(R.id.text_view_training_pause_exercise_description);
        // centerCrop scales the image to fill the view and crops the overflow. The application
        // context ties the load to the app rather than to the Activity.
        Glide.with(getActivity().getApplicationContext())
                .load(exerciseImageId)
                .centerCrop()
                .into(imageView);
        nameTextView.setText(exerciseName);
        descriptionTextView.setText(exerciseDescription);
        ImageView button = view.findViewById(R.id.button_training_pause_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skips the callback when no listener has been attached.
        if (listener != null) {
            listener.onPauseDismissed();
        }
    }
}
