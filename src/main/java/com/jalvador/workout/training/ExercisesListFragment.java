/*
 * Shows the exercises of a training as a vertical list in a frameless dialog, with a start button
 * that only closes it. newInstance packs three parallel lists into the argument bundle, and
 * onCreate reads them back under the same keys. onCreateView hands the lists to ExercisesAdapter.
 * Because the data travels in arguments, it is still there when the system recreates the fragment
 * through its no-argument constructor.
 */
package com.jalvador.workout.training;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.workout.R;

import java.util.ArrayList;

public class ExercisesListFragment extends DialogFragment {
    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> exercisePreviewIds;
    private ArrayList<Integer> exerciseTimes;

    /**
     * The keys written here ("names", "previews", "time") must match the ones read in onCreate, or
     * the lists come back null.
     */
    static ExercisesListFragment newInstance(ArrayList<String> names, ArrayList<Integer> previews, ArrayList<Integer> times) {
        ExercisesListFragment exercisesListFragment = new ExercisesListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("names", names);
        args.putIntegerArrayList("previews", previews);
        args.putIntegerArrayList("time", times);
        exercisesListFragment.setArguments(args);
        return exercisesListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance, because without arguments getArguments()
        // returns null and this line throws.
        exerciseNames = getArguments().getStringArrayList("names");
        exercisePreviewIds = getArguments().getIntegerArrayList("previews");
        exerciseTimes = getArguments().getIntegerArrayList("time");

        // STYLE_NO_FRAME draws the dialog without its window frame, using LightAppTheme for the
        // content.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LightAppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_exercises_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_exercises_in_training);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the very list objects taken from the arguments.
        ExercisesAdapter exercisesAdapter = new ExercisesAdapter(getActivity(), exerciseNames, exercisePreviewIds, exerciseTimes);
        recyclerView.setAdapter(exercisesAdapter);

        Button startButton = view.findViewById(R.id.button_exercises_list_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved, where dismiss() would throw IllegalStateException.
                dismissAllowingStateLoss();
            }
        });

        return view;
    }
}
