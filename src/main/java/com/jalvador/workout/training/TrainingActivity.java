/*
 * Runs one workout session: it loads a plan day's model or one passed in the intent, shows each
 * exercise in turn and times it with three countdowns: a 3-2-1 prepare countdown, a per-exercise
 * timer and a timer for the whole remaining session. onCreate reads the intent, binds views and
 * sounds, derives the resume point and total time, then shows the current exercise and the
 * exercise list. Pressing start creates the session timer and the prepare countdown, and the
 * prepare countdown's finish starts the exercise timer. Each finished exercise saves plan
 * progress, advances currentExercise and opens a recovery fragment whose callbacks start the next
 * countdown. Pausing cancels and clears both timers and shows a pause fragment, and its dismissal
 * starts them again. Finishing or quitting records the elapsed minutes, releases media and either
 * opens the end screen or navigates up.
 */
package com.jalvador.workout.training;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import common.data.workout.model.TrainingModel;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvador.workout.R;
import com.jalvador.workout.training_end.EndTrainingActivity;
import com.jalvador.workout.utils.AppUtils;
import com.jalvador.workout.utils.TrainingLoader;
import com.jalvador.workout.utils.WorkoutDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TrainingActivity extends AppCompatActivity implements TrainingRecoveryFragment.RecoveryListener, TrainingPauseFragment.PauseDismissListener {

    /**
     * Views set in bindViews; every method that touches them assumes onCreate has already run it.
     */
    private TextView counterView;
    private TextView timePerExerciseView;
    private TextView titleView;

    private TextView timerView;
    private TextView descriptionView;

    private ImageView exerciseImage;
    private ImageView musicButton;
    private Button startButton;

    /**
     * Counts down the whole remaining session. Non-null means the session is running, which the
     * start button and startExerciseCountdown use as their running flag. It is set to null on
     * pause, on a skipped rest, on finish and on release.
     */
    private CountDownTimer workoutTimer;
    /**
     * Times the current exercise. Null means no exercise is being timed.
     */
    private CountDownTimer exerciseTimer;

    /**
     * Shows the prepare digits 3 to 0; its view factory and slide animations are set in bindViews.
     */
    private TextSwitcher counterSwitcher;

    /**
     * Descriptions and names are indexed by position in the training, so index 0 is always the
     * first exercise of the model.
     */
    private ArrayList<String> exerciseDescriptions = new ArrayList<>();
    private ArrayList<String> exerciseNames = new ArrayList<>();
    /**
     * Unlike the two lists above, this is filled only from the exercise that was current when the
     * images were loaded, so its index 0 is that exercise, not the first of the day.
     */
    private ArrayList<Integer> exerciseImageIds = new ArrayList<>();

    /**
     * 1-based position of the exercise being shown. After the last exercise finishes it becomes
     * the exercise count plus one, which the start button reads as done.
     */
    private int currentExercise;
    /**
     * Seconds already done in the current exercise. It is kept across pauses, so the next prepare
     * countdown hands the exercise timer only what is left, and it is reset to 0 when an exercise
     * finishes.
     */
    private int elapsedInExercise = 0;
    /**
     * Seconds ticked by the session timer; it is the only input to elapsedMinutes.
     */
    private int elapsedSeconds = 0;

    /**
     * Set when the start button pauses; cleared when the start button resumes and in
     * onPauseDismissed.
     */
    private boolean paused;

    /**
     * Exercise ids and per-exercise durations in seconds, both indexed by position; set in
     * readIntentExtras and read by almost every later step.
     */
    private TrainingModel trainingModel;

    /**
     * Looping background track created in loadBackgroundMusic; null after releaseMedia.
     */
    private MediaPlayer musicPlayer;
    private SoundPool soundPool;
    /**
     * Pool ids in loadSounds order; playSound takes a position in this array, not a pool id.
     */
    private int[] soundIds;
    /**
     * While true, playSound plays nothing; it mirrors the voice_off preference.
     */
    private boolean voiceOff = false;

    /**
     * Rests still to come, one fewer than the exercises left. showNextRecovery decrements it, and
     * computeTotalDuration counts both rest time and prepare time from it.
     */
    private int remainingRounds;
    /**
     * Rest length in seconds for each recovery, set once from the saved level.
     */
    private int recoverySeconds;

    private WorkoutDatabase workoutRecords;

    /**
     * 1-based day from the intent; plan mode reads its progress and model at index trainingDay -
     * 1.
     */
    private int trainingDay;
    /**
     * Percent of the day already done, read from the results table in plan mode only.
     */
    private int dayProgress;

    /**
     * When set, finishing the training raises the saved level by one, up to 2.
     */
    private boolean isLastDay;

    /**
     * Default shared preferences holding level, music_off and voice_off; set first in
     * readIntentExtras.
     */
    private SharedPreferences prefs;
    /**
     * Next digit the prepare countdown shows; it goes from 3 down to 0 and is set back to 3 in the
     * countdown's onFinish.
     */
    private int countdownValue = 3;
    /**
     * 0 only when a plan day was loaded by TrainingLoader. Only then is progress saved per
     * exercise and the resume point taken from dayProgress.
     */
    private int isPlanMode = -1;

    private InterstitialAd interstitialAd;

    /**
     * Set by NativeAdLoadedListener and destroyed in onDestroy.
     */
    UnifiedNativeAd nativeAd;

    /**
     * Set by requestExit; AdClosedListener reads it to choose between finishing the activity and
     * calling finishTraining.
     */
    boolean exitRequested;

    /**
     * Returns the native ad stored by NativeAdLoadedListener, or null before one arrives.
     */
    @Override
    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    // Ask for confirmation before quitting the training
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        // Order matters: readIntentExtras sets prefs and trainingModel, which bindViews and every
        // later step read. initProgressFromDay must set currentExercise before the image list is
        // filled and the current exercise and the list are shown.
        readIntentExtras();
        bindViews();
        initProgressFromDay();
        loadExerciseNames();
        loadExerciseDescriptions();
        loadExerciseImages();
        showCurrentExercise();
        showExerciseListDialog();
        clearNoop();
        initNoop();

        // Keeps the display on for the whole session while the activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        // Frees the native ad before the timers, music and sound pool are released.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        releaseMedia();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Both countdowns are cancelled, but their references are kept, so later null checks still
        // see them. Playing music is paused, not stopped, so the resume path can start it again.
        super.onPause();
        if (workoutTimer != null) {
            workoutTimer.cancel();
        }
        if (exerciseTimer != null) {
            exerciseTimer.cancel();
        }

        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * Shows a multi-choice dialog in which index 0 means music off and 1 means voice off,
     * preselected from the saved preferences. The callback writes both preferences, starts or
     * pauses the music, swaps the music icon and sets voiceOff, then returns true.
     */
    public void onSoundOptionsPressed(View view) {
        List<Integer> initialSelection = new ArrayList<>();
        if (prefs.getBoolean("music_off", false)) {
            initialSelection.add(0);
        }

        if (prefs.getBoolean("voice_off", false)) {
            initialSelection.add(1);
        }

        new MaterialDialog.Builder(this)
                .title(R.string.training_sound_options)
                .items(R.array.sound_options)
                .itemsCallbackMultiChoice(
                        initialSelection.toArray(new Integer[initialSelection.size()]),
                        new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                List<Integer> selectedIndexes = Arrays.asList(which);
                                if (selectedIndexes.contains(0)) {
                                    prefs.edit().putBoolean("music_off", true).apply();
                                    // Assumes musicPlayer was created by loadSounds and has not
                                    // yet been released.
                                    musicPlayer.pause();
                                    musicButton.setImageResource(R.drawable.icon_music_off);
                                } else {
                                    prefs.edit().putBoolean("music_off", false).apply();
                                    musicPlayer.start();
                                    musicButton.setImageResource(R.drawable.icon_music_on);
                                }
                                if (selectedIndexes.contains(1)) {
                                    prefs.edit().putBoolean("voice_off", true).apply();
                                    voiceOff = true;
                                } else {
                                    prefs.edit().putBoolean("voice_off", false).apply();
                                    voiceOff = false;
                                }
                                return true;
                            }
                        })
                .positiveText(R.string.training_done)
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called when training page's back button is pressed.
     *
     * @param view back button view
     */
    public void onTrainingBackButtonPressed(View view) {
        showCancelDialog();
    }

    /**
     * Called when recovery fragment counter is finished.
     */
    @Override
    public void onRestFinished(boolean isSkipped) {
        // A skipped rest assumes the session timer is running. It cancels and clears that timer,
        // so startExerciseCountdown takes its start branch and makes a fresh session timer over
        // the recomputed remaining time, together with a new prepare countdown.
        if (isSkipped) {
            workoutTimer.cancel();
            workoutTimer = null;
            startExerciseCountdown();
        } else {
            // A rest that ran out keeps the session timer going and only starts the prepare
            // countdown for the full duration of the exercise now current, e.g. 30 seconds becomes
            // 30000 ms.
            startPrepareCountdown(trainingModel.getDurations().get(currentExercise - 1) * 1000);
        }
    }

    /**
     * Called when pause fragment disappears
     */
    @Override
    public void onPauseDismissed() {
        // pauseWorkout has already cleared workoutTimer, so startExerciseCountdown starts a new
        // session timer and a prepare countdown for the seconds left in the exercise.
        paused = false;
        // Resume the workout
        startExerciseCountdown();
    }

    @Override
    public void onAlmostFinished() {
        // Guarded because soundPool exists only once loadSounds has run; this plays position 5 of
        // soundIds unless voice is off.
        if (soundPool != null) {
            playSound(5);
        }
    }

    @Override
    public void onRestStarted() {
        if (soundPool != null) {
            // Picks position 7 only when the rest is 30 seconds, which only level 2 sets; any
            // other length plays position 6.
            if (recoverySeconds == 30) {
                playSound(7);
            } else {
                playSound(6);
            }
        }
    }

    public void showNextRecovery() {
        // Decremented before the rest is shown, so any later computeTotalDuration counts one rest
        // fewer.
        remainingRounds--;
        showRecoveryDialog();
    }

    void readIntentExtras() {
        // prefs must be set first because loadLevelSettings and bindViews read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        trainingDay = getIntent().getIntExtra("training_day", 0);

        loadLevelSettings();

        workoutRecords = WorkoutDatabase.getInstance(this);
        int trainingMode = getIntent().getIntExtra("training_mode", 0);

        // Mode 0 is a plan day: progress and the model come from the database and TrainingLoader
        // at index trainingDay - 1, so training_day must be at least 1. Any other mode takes the
        // serialized model from the intent and leaves isPlanMode at -1.
        if (trainingMode == 0) {
            String table = AppUtils.getResultsTableName(this);
            dayProgress = workoutRecords.getPercentDone(table)
                    .get(trainingDay - 1);
            trainingModel = new TrainingLoader(this).loadTraining(trainingDay - 1);
            isPlanMode = 0;
        } else {
            trainingModel = (TrainingModel) getIntent()
                    .getSerializableExtra("training_model");
        }

        isLastDay = getIntent().getBooleanExtra("is_last_day", false);
    }

    void bindViews() {
        counterView = findViewById(R.id.training_counter);
        timePerExerciseView = findViewById(R.id.text_view_time_per_exercise);
        titleView = findViewById(R.id.toolbar_training_title);
        timerView = findViewById(R.id.text_view_training_timer);
        descriptionView = findViewById(R.id.text_view_training_description);
        exerciseImage = findViewById(R.id.imageViewExercise);
        startButton = findViewById(R.id.button_training_start);
        // While exercises remain, the start button toggles between pause and resume, and a
        // non-null workoutTimer is the sign that the session is running. Once currentExercise is
        // past the last exercise, the button finishes the training with no ad shown.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentExercise <= trainingModel.getExerciseIds().size()) {
                    // On the first press workoutTimer is null, so the else branch starts the
                    // session; the next press, with the timer running, pauses it.
                    if (!paused && workoutTimer != null) {
                        paused = true;
                        pauseWorkout();
                    } else {
                        paused = false;
                        startExerciseCountdown();
                    }
                } else {
                    finishTraining(false);
                }
            }
        });
        counterSwitcher = findViewById(R.id.text_switcher_prepare_counter);
        // Each view the switcher creates is a bold TextView of size 42 for the prepare digits.
        counterSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(TrainingActivity.this);
                textView.setTextSize(42);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                return textView;
            }
        });
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        counterSwitcher.setInAnimation(in);
        counterSwitcher.setOutAnimation(out);

        musicButton = findViewById(R.id.button_music);
        // The music icon and voiceOff both come from the saved preferences before any sound is
        // loaded.
        musicButton.setImageResource(prefs.getBoolean("music_off", false) ? R.drawable.icon_music_off : R.drawable.icon_music_on);
        voiceOff = prefs.getBoolean("voice_off", false);

        // Sounds and the background music are loaded here, so musicPlayer exists once the views
        // are bound unless an asset failed to open.
        loadSounds();
    }

    void pauseWorkout() {
        // Only called by the start button while workoutTimer is non-null. The exercise timer may
        // still be null during the prepare countdown, hence its check.
        startButton.setText(getString(R.string.training_start));
        workoutTimer.cancel();
        workoutTimer = null;
        if (exerciseTimer != null) {
            exerciseTimer.cancel();
            exerciseTimer = null;
        }
        // Pause music
        musicPlayer.pause();
        // Show the dialog
        showPauseDialog();
    }

    /**
     * In plan mode dayProgress steps by 7 per finished exercise of a 14-exercise day. Each step gives
     * currentExercise = dayProgress / 7 + 1 and remainingRounds = 13 - dayProgress / 7. For example, 21
     * resumes at exercise 4 with 10 rests ahead. Any other value leaves both fields at their
     * default of 0.
     */
    void initProgressFromDay() {

        if (isPlanMode == 0) {
            switch (dayProgress) {
                case 0:
                // A finished day at 100 restarts from the first exercise, the same as 0.
                case 100:
                    currentExercise = 1;
                    remainingRounds = 13;
                    break;
                case 7:
                    currentExercise = 2;
                    remainingRounds = 12;
                    break;
                case 14:
                    currentExercise = 3;
                    remainingRounds = 11;
                    break;
                case 21:
                    currentExercise = 4;
                    remainingRounds = 10;
                    break;
                case 28:
                    currentExercise = 5;
                    remainingRounds = 9;
                    break;
                case 35:
                    currentExercise = 6;
                    remainingRounds = 8;
                    break;
                case 42:
                    currentExercise = 7;
                    remainingRounds = 7;
                    break;
                case 49:
                    currentExercise = 8;
                    remainingRounds = 6;
                    break;
                case 56:
                    currentExercise = 9;
                    remainingRounds = 5;
                    break;
                case 63:
                    currentExercise = 10;
                    remainingRounds = 4;
                    break;
                case 70:
                    currentExercise = 11;
                    remainingRounds = 3;
                    break;
                case 77:
                    currentExercise = 12;
                    remainingRounds = 2;
                    break;
                case 84:
                    currentExercise = 13;
                    remainingRounds = 1;
                    break;
                case 91:
                    currentExercise = 14;
                    remainingRounds = 0;
                    break;
            }
        } else {
            // Outside plan mode the session starts at the first exercise with one rest between
            // each pair of exercises; for example, 5 exercises give 4 rests.
            currentExercise = 1;
            remainingRounds = trainingModel.getExerciseIds().size() - 1;
        }

        // Shows the total remaining time as mm:ss before any timer runs; for example, 754000 ms is
        // 12 minutes, and 754 - 720 = 34 seconds, giving 12:34.
        long totalDuration = computeTotalDuration();
        timerView.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(totalDuration),
                TimeUnit.MILLISECONDS.toSeconds(totalDuration) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(totalDuration)
                        ))
        );
    }

    private void showCurrentExercise() {
        // Loads the GIF for the exercise's id rather than its position, through exerciseImageRes.
        // The 0.4 alpha keeps it dimmed until startExerciseTimer sets it to full.
        Glide.with(getApplicationContext())
                .asGif()
                .load(exerciseImageRes(trainingModel.getExerciseIds().get(currentExercise - 1)))
                .into(exerciseImage);
        exerciseImage.setAlpha(0.4f);

        // Descriptions are read by position. The per-exercise view shows the duration as "/30" for
        // 30 seconds, and both counter views stay hidden until the prepare countdown finishes.
        descriptionView.setText(exerciseDescriptions.get(currentExercise - 1));
        titleView.setText(getString(R.string.training_exercise) + " " + Integer.toString(currentExercise));
        timePerExerciseView.setText("/" + Integer.toString(trainingModel.getDurations().get(currentExercise - 1)));
        counterView.setVisibility(View.INVISIBLE);
        timePerExerciseView.setVisibility(View.INVISIBLE);

    }

    void showExerciseListDialog() {
        // Removes any earlier list dialog with the same tag, then adds the new fragment;
        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_list");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ArrayList<String> fullExercisesList = new ArrayList<>();
        // Copies the sublist into a new ArrayList, so the fragment gets its own list rather than a
        // view onto the model's durations.
        ArrayList<Integer> times = new ArrayList<>(trainingModel.getDurations()
                .subList(currentExercise - 1, trainingModel.getDurations().size()));

        // Names, images and times all begin at the current exercise, so a resumed day lists only
        // what is left.
        for (int i = currentExercise - 1; i < trainingModel.getExerciseIds().size(); i++) {
            fullExercisesList.add(exerciseNames.get(i));
        }

        ExercisesListFragment fragment = ExercisesListFragment.newInstance(
                fullExercisesList, exerciseImageIds, times);

        ft.add(fragment, "dialog_list");
        ft.commitAllowingStateLoss();
    }

    /**
     * With no session timer, this starts the prepare countdown for the seconds left in the current
     * exercise and a session timer over the whole remaining time. With a session timer running, it
     * only cancels and clears that timer and starts no prepare countdown. In both cases the music
     * starts if it is not playing and music_off is not set.
     */
    void startExerciseCountdown() {
        // Computed before the timer is made, so it reflects elapsedInExercise and remainingRounds
        // at this moment.
        long duration = computeTotalDuration();
        if (workoutTimer == null) {
            // Example: a 30-second exercise paused after 12 seconds gives (30 - 12) * 1000 = 18000
            // ms.
            startPrepareCountdown((trainingModel.getDurations().get(currentExercise - 1) - elapsedInExercise) * 1000);
            workoutTimer = new CountDownTimer(duration, 1000) {

                // Starts at 1 and rises on every tick; it is only compared against half of the
                // session length.
                int tick = 1;

                @Override
                public void onTick(long millisUntilFinished) {
                    timerView.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                    ))
                    );

                    tick++;
                    elapsedSeconds += 1;
                    // duration / 2000 is half the duration in whole seconds; for example, 600000
                    // ms gives 300, so one sound plays when tick reaches 300.
                    if (tick == (duration / 2000)) {
                        Random toneRandom = new Random();
                        // Picks position 10, 11 or 12 of soundIds at random.
                        int soundIndex = 10 + toneRandom.nextInt(3);
                        playSound(soundIndex);
                    }

                }

                @Override
                public void onFinish() {
                    // Cleared first, so the start button and later calls see the session as no
                    // longer running.
                    workoutTimer = null;
                    startButton.setText(getString(R.string.training_done));
                    timerView.setText("00:00");
                    musicPlayer.stop();
                    exerciseImage.setVisibility(View.INVISIBLE);
                    playSound(9);
                }
            }.start();
        } else {
            // A running session timer is only cancelled and cleared here.
            workoutTimer.cancel();
            workoutTimer = null;
        }

        // Music starts here after a pause or at the first start unless the user turned it off.
        if (!musicPlayer.isPlaying()) {
            if (!prefs.getBoolean("music_off", false)) {
                musicPlayer.start();
            }
        }
    }

    private void startPrepareCountdown(final long exerciseDuration) {
        // The start button is disabled for the countdown, so it can neither pause nor restart the
        // session mid-countdown.
        startButton.setText(getString(R.string.training_pause));
        startButton.setEnabled(false);
        counterSwitcher.setVisibility(View.VISIBLE);
        counterView.setVisibility(View.INVISIBLE);
        timePerExerciseView.setVisibility(View.INVISIBLE);

        // Runs 4000 ms in 1000 ms steps. The ticks show 3, 2, 1 and 0 with their sounds, the >= 0
        // guard keeps any extra tick from going below 0, and onFinish starts the exercise timer.
        CountDownTimer preparingCountdown = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownValue >= 0) {
                    switch (countdownValue) {

                        // Digits 3, 2 and 1 play positions 2, 3 and 4 of soundIds; digit 0 plays
                        // position 1.
                        case 3:
                            playSound(2);
                            break;
                        case 2:
                            playSound(3);
                            break;
                        case 1:
                            playSound(4);
                            break;
                        case 0:
                            playSound(1);
                            break;
                    }
                    counterSwitcher.setText(Integer.toString(countdownValue));
                    countdownValue--;
                }
            }

            @Override
            public void onFinish() {
                counterSwitcher.setVisibility(View.INVISIBLE);
                counterView.setVisibility(View.VISIBLE);
                timePerExerciseView.setVisibility(View.VISIBLE);
                // exerciseDuration is already in milliseconds and goes straight to the exercise
                // timer.
                startExerciseTimer(exerciseDuration);
                startButton.setEnabled(true);
                // Reset so the next prepare countdown starts again from 3.
                countdownValue = 3;
            }
        };
        preparingCountdown.start();
    }

    /**
     * Starts the per-exercise timer only if none is running; otherwise it cancels and clears the
     * running one and redraws the current exercise.
     */
    void startExerciseTimer(final long duration) {
        if (exerciseTimer == null) {
            exerciseImage.setAlpha(1.0f);
            startButton.setText(getString(R.string.training_pause));
            exerciseTimer = new CountDownTimer(duration, 1000) {

                // Starts from elapsedInExercise, so after a pause at 12 seconds the shown count
                // continues with 13 on the first tick.
                int tick = elapsedInExercise;

                @Override
                public void onTick(long millisUntilFinished) {
                    tick++;
                    // Both counters rise together. elapsedInExercise outlives this timer, so the
                    // next countdown and computeTotalDuration know how far the exercise got.
                    elapsedInExercise++;
                    counterView.setText(Integer.toString(tick) + "\"");

                    // Plays position 8 when tick is 10 below the duration, for example at tick 20
                    // of a 30-second exercise.
                    if (trainingModel.getDurations()
                            .get(currentExercise - 1) - tick == 10) {
                        playSound(8);
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared first, so the next call creates a new timer instead of cancelling
                    // this one.
                    exerciseTimer = null;

                    // In plan mode progress is saved after each finished exercise, passing the
                    // 1-based position just completed.
                    if (isPlanMode == 0) {
                        String resultsTable = AppUtils.getResultsTableName(TrainingActivity.this);
                        workoutRecords.updateProgress(resultsTable, trainingDay, currentExercise);
                    }

                    // Advanced and reset before the checks, so showCurrentExercise and the
                    // recovery dialog use the next exercise.
                    currentExercise++;
                    elapsedInExercise = 0;

                    if (currentExercise <= trainingModel.getExerciseIds().size()) {

                        showCurrentExercise();

                        // Always true inside the branch above, so a rest follows every exercise
                        // except the last.
                        if (currentExercise <= trainingModel.getExerciseIds().size() + 1) {
                            showNextRecovery();
                        }
                    } else {
                        // After the last exercise the button reads done, and its next press
                        // finishes the training because currentExercise now exceeds the count.
                        startButton.setText(getString(R.string.training_done));
                        timerView.setText("00:00");

                    }
                }
            }.start();
        } else {
            exerciseTimer.cancel();
            exerciseTimer = null;
            showCurrentExercise();
        }
    }

    private void loadLevelSettings() {
        int level = prefs.getInt("level", 0);
        // Levels 0 and 1 both rest 20 seconds and level 2 rests 30; any other level leaves
        // recoverySeconds at 0.
        switch (level) {
            case 0:
                recoverySeconds = 20;
                break;
            case 1:
                recoverySeconds = 20;
                break;
            case 2:
                recoverySeconds = 30;
                break;
        }
    }

    private void loadExerciseDescriptions() {

        // Holds all 69 descriptions in exercise id order, with id 1 at index 0.
        String[] allDescriptions = new String[69];

        allDescriptions[0] = getString(R.string.exercise_description_1);
        allDescriptions[1] = getString(R.string.exercise_description_2);
        allDescriptions[2] = getString(R.string.exercise_description_3);
        allDescriptions[3] = getString(R.string.exercise_description_4);
        allDescriptions[4] = getString(R.string.exercise_description_5);
        allDescriptions[5] = getString(R.string.exercise_description_6);
        allDescriptions[6] = getString(R.string.exercise_description_7);
        allDescriptions[7] = getString(R.string.exercise_description_8);
        allDescriptions[8] = getString(R.string.exercise_description_9);
        allDescriptions[9] = getString(R.string.exercise_description_10);
        allDescriptions[10] = getString(R.string.exercise_description_11);
        allDescriptions[11] = getString(R.string.exercise_description_12);
        allDescriptions[12] = getString(R.string.exercise_description_13);
        allDescriptions[13] = getString(R.string.exercise_description_14);
        allDescriptions[14] = getString(R.string.exercise_description_15);
        allDescriptions[15] = getString(R.string.exercise_description_16);
        allDescriptions[16] = getString(R.string.exercise_description_17);
        allDescriptions[17] = getString(R.string.exercise_description_18);
        allDescriptions[18] = getString(R.string.exercise_description_19);
        allDescriptions[19] = getString(R.string.exercise_description_20);
        allDescriptions[20] = getString(R.string.exercise_description_21);
        allDescriptions[21] = getString(R.string.exercise_description_22);
        allDescriptions[22] = getString(R.string.exercise_description_23);
        allDescriptions[23] = getString(R.string.exercise_description_24);
        allDescriptions[24] = getString(R.string.exercise_description_25);
        allDescriptions[25] = getString(R.string.exercise_description_26);
        allDescriptions[26] = getString(R.string.exercise_description_27);
        allDescriptions[27] = getString(R.string.exercise_description_28);
        allDescriptions[28] = getString(R.string.exercise_description_29);
        allDescriptions[29] = getString(R.string.exercise_description_30);
        allDescriptions[30] = getString(R.string.exercise_description_31);
        allDescriptions[31] = getString(R.string.exercise_description_32);
        allDescriptions[32] = getString(R.string.exercise_description_33);
        allDescriptions[33] = getString(R.string.exercise_description_34);
        allDescriptions[34] = getString(R.string.exercise_description_35);
        allDescriptions[35] = getString(R.string.exercise_description_36);
        allDescriptions[36] = getString(R.string.exercise_description_37);
        allDescriptions[37] = getString(R.string.exercise_description_38);
        allDescriptions[38] = getString(R.string.exercise_description_39);
        allDescriptions[39] = getString(R.string.exercise_description_40);
        allDescriptions[40] = getString(R.string.exercise_description_41);
        allDescriptions[41] = getString(R.string.exercise_description_42);
        allDescriptions[42] = getString(R.string.exercise_description_43);
        allDescriptions[43] = getString(R.string.exercise_description_44);
        allDescriptions[44] = getString(R.string.exercise_description_45);
        allDescriptions[45] = getString(R.string.exercise_description_46);
        allDescriptions[46] = getString(R.string.exercise_description_47);
        allDescriptions[47] = getString(R.string.exercise_description_48);
        allDescriptions[48] = getString(R.string.exercise_description_49);
        allDescriptions[49] = getString(R.string.exercise_description_50);
        allDescriptions[50] = getString(R.string.exercise_description_51);
        allDescriptions[51] = getString(R.string.exercise_description_52);
        allDescriptions[52] = getString(R.string.exercise_description_53);
        allDescriptions[53] = getString(R.string.exercise_description_54);
        allDescriptions[54] = getString(R.string.exercise_description_55);
        allDescriptions[55] = getString(R.string.exercise_description_56);
        allDescriptions[56] = getString(R.string.exercise_description_57);
        allDescriptions[57] = getString(R.string.exercise_description_58);
        allDescriptions[58] = getString(R.string.exercise_description_59);
        allDescriptions[59] = getString(R.string.exercise_description_60);
        allDescriptions[60] = getString(R.string.exercise_description_61);
        allDescriptions[61] = getString(R.string.exercise_description_62);
        allDescriptions[62] = getString(R.string.exercise_description_63);
        allDescriptions[63] = getString(R.string.exercise_description_64);
        allDescriptions[64] = getString(R.string.exercise_description_65);
        allDescriptions[65] = getString(R.string.exercise_description_66);
        allDescriptions[66] = getString(R.string.exercise_description_67);
        allDescriptions[67] = getString(R.string.exercise_description_68);
        allDescriptions[68] = getString(R.string.exercise_description_69);

        List<String> subDescriptions = Arrays.asList(allDescriptions);
        ArrayList<String> finalDescriptions = new ArrayList<>(subDescriptions);

        // For each exercise in training order this takes the description of its id, e.g. id 12
        // reads index 11; ids must lie in 1..69.
        for (int i = 0; i < trainingModel.getExerciseIds().size(); i++) {
            exerciseDescriptions.add(finalDescriptions.get(trainingModel.getExerciseIds().get(i) - 1));
        }

    }

    private void loadExerciseNames() {

        // Holds all 69 names in exercise id order, with id 1 at index 0.
        String[] allNames = new String[69];

        allNames[0] = getString(R.string.exercise_name_1);
        allNames[1] = getString(R.string.exercise_name_2);
        allNames[2] = getString(R.string.exercise_name_3);
        allNames[3] = getString(R.string.exercise_name_4);
        allNames[4] = getString(R.string.exercise_name_5);
        allNames[5] = getString(R.string.exercise_name_6);
        allNames[6] = getString(R.string.exercise_name_7);
        allNames[7] = getString(R.string.exercise_name_8);
        allNames[8] = getString(R.string.exercise_name_9);
        allNames[9] = getString(R.string.exercise_name_10);
        allNames[10] = getString(R.string.exercise_name_11);
        allNames[11] = getString(R.string.exercise_name_12);
        allNames[12] = getString(R.string.exercise_name_13);
        allNames[13] = getString(R.string.exercise_name_14);
        allNames[14] = getString(R.string.exercise_name_15);
        allNames[15] = getString(R.string.exercise_name_16);
        allNames[16] = getString(R.string.exercise_name_17);
        allNames[17] = getString(R.string.exercise_name_18);
        allNames[18] = getString(R.string.exercise_name_19);
        allNames[19] = getString(R.string.exercise_name_20);
        allNames[20] = getString(R.string.exercise_name_21);
        allNames[21] = getString(R.string.exercise_name_22);
        allNames[22] = getString(R.string.exercise_name_23);
        allNames[23] = getString(R.string.exercise_name_24);
        allNames[24] = getString(R.string.exercise_name_25);
        allNames[25] = getString(R.string.exercise_name_26);
        allNames[26] = getString(R.string.exercise_name_27);
        allNames[27] = getString(R.string.exercise_name_28);
        allNames[28] = getString(R.string.exercise_name_29);
        allNames[29] = getString(R.string.exercise_name_30);
        allNames[30] = getString(R.string.exercise_name_31);
        allNames[31] = getString(R.string.exercise_name_32);
        allNames[32] = getString(R.string.exercise_name_33);
        allNames[33] = getString(R.string.exercise_name_34);
        allNames[34] = getString(R.string.exercise_name_35);
        allNames[35] = getString(R.string.exercise_name_36);
        allNames[36] = getString(R.string.exercise_name_37);
        allNames[37] = getString(R.string.exercise_name_38);
        allNames[38] = getString(R.string.exercise_name_39);
        allNames[39] = getString(R.string.exercise_name_40);
        allNames[40] = getString(R.string.exercise_name_41);
        allNames[41] = getString(R.string.exercise_name_42);
        allNames[42] = getString(R.string.exercise_name_43);
        allNames[43] = getString(R.string.exercise_name_44);
        allNames[44] = getString(R.string.exercise_name_45);
        allNames[45] = getString(R.string.exercise_name_46);
        allNames[46] = getString(R.string.exercise_name_47);
        allNames[47] = getString(R.string.exercise_name_48);
        allNames[48] = getString(R.string.exercise_name_49);
        allNames[49] = getString(R.string.exercise_name_50);
        allNames[50] = getString(R.string.exercise_name_51);
        allNames[51] = getString(R.string.exercise_name_52);
        allNames[52] = getString(R.string.exercise_name_53);
        allNames[53] = getString(R.string.exercise_name_54);
        allNames[54] = getString(R.string.exercise_name_55);
        allNames[55] = getString(R.string.exercise_name_56);
        allNames[56] = getString(R.string.exercise_name_57);
        allNames[57] = getString(R.string.exercise_name_58);
        allNames[58] = getString(R.string.exercise_name_59);
        allNames[59] = getString(R.string.exercise_name_60);
        allNames[60] = getString(R.string.exercise_name_61);
        allNames[61] = getString(R.string.exercise_name_62);
        allNames[62] = getString(R.string.exercise_name_63);
        allNames[63] = getString(R.string.exercise_name_64);
        allNames[64] = getString(R.string.exercise_name_65);
        allNames[65] = getString(R.string.exercise_name_66);
        allNames[66] = getString(R.string.exercise_name_67);
        allNames[67] = getString(R.string.exercise_name_68);
        allNames[68] = getString(R.string.exercise_name_69);

        List<String> subNames = Arrays.asList(allNames);
        ArrayList<String> finalNames = new ArrayList<>(subNames);

        // Maps each exercise id in training order to its name, one entry per exercise, so the list
        // index equals the position minus 1.
        for (int i = 0; i < trainingModel.getExerciseIds().size(); i++) {
            exerciseNames.add(finalNames.get(trainingModel.getExerciseIds().get(i) - 1));
        }

    }

    private void loadExerciseImages() {
        // Holds the preview drawables in id order, with id 1 at index 0; these feed the exercise
        // list, while exerciseImageRes supplies the animated images.
        List<Integer> subImageIds = new ArrayList<>(Arrays.asList(
                R.drawable.preview_exc_1,
                R.drawable.preview_exc_2,
                R.drawable.preview_exc_3,
                R.drawable.preview_exc_4,
                R.drawable.preview_exc_5,
                R.drawable.preview_exc_6,
                R.drawable.preview_exc_7,
                R.drawable.preview_exc_8,
                R.drawable.preview_exc_9,
                R.drawable.preview_exc_10,
                R.drawable.preview_exc_11,
                R.drawable.preview_exc_12,
                R.drawable.preview_exc_13,
                R.drawable.preview_exc_14,
                R.drawable.preview_exc_15,
                R.drawable.preview_exc_16,
                R.drawable.preview_exc_17,
                R.drawable.preview_exc_18,
                R.drawable.preview_exc_19,
                R.drawable.preview_exc_20,
                R.drawable.preview_exc_21,
                R.drawable.preview_exc_22,
                R.drawable.preview_exc_23,
                R.drawable.preview_exc_24,
                R.drawable.preview_exc_25,
                R.drawable.preview_exc_26,
                R.drawable.preview_exc_27,
                R.drawable.preview_exc_28,
                R.drawable.preview_exc_29,
                R.drawable.preview_exc_30,
                R.drawable.preview_exc_31,
                R.drawable.preview_exc_32,
                R.drawable.preview_exc_33,
                R.drawable.preview_exc_34,
                R.drawable.preview_exc_35,
                R.drawable.preview_exc_36,
                R.drawable.preview_exc_37,
                R.drawable.preview_exc_38,
                R.drawable.preview_exc_39,
                R.drawable.preview_exc_40,
                R.drawable.preview_exc_41,
                R.drawable.preview_exc_42,
                R.drawable.preview_exc_43,
                R.drawable.preview_exc_44,
                R.drawable.preview_exc_45,
                R.drawable.preview_exc_46,
                R.drawable.preview_exc_47,
                R.drawable.preview_exc_48,
                R.drawable.preview_exc_49,
                R.drawable.preview_exc_50,
                R.drawable.preview_exc_51,
                R.drawable.preview_exc_52,
                R.drawable.preview_exc_53,
                R.drawable.preview_exc_54,
                R.drawable.preview_exc_55,
                R.drawable.preview_exc_56,
                R.drawable.preview_exc_57,
                R.drawable.preview_exc_58,
                R.drawable.preview_exc_59,
                R.drawable.preview_exc_60,
                R.drawable.preview_exc_61,
                R.drawable.preview_exc_62,
                R.drawable.preview_exc_63,
                R.drawable.preview_exc_64,
                R.drawable.preview_exc_65,
                R.drawable.preview_exc_66,
                R.drawable.preview_exc_67,
                R.drawable.preview_exc_68,
                R.drawable.preview_exc_69
        ));


        // Starts at currentExercise - 1, so onCreate must call initProgressFromDay first; a day
        // resumed at exercise 4 skips the first three ids.
        for (int i = currentExercise - 1; i < trainingModel.getExerciseIds().size(); i++) {
            exerciseImageIds.add(subImageIds.get(trainingModel.getExerciseIds().get(i) - 1));
        }
    }

    private long computeTotalDuration() {
        // Returns the remaining milliseconds: the seconds left in the current exercise and all
        // later exercises, recoverySeconds per remaining rest, and 4 prepare seconds for each
        // exercise left.
        long total = 0;
        // Calculate exercise time
        for (int i = currentExercise - 1; i < trainingModel.getDurations().size(); i++) {
            // Calculate duration as sum of all current and next, plus remaining inside current exercise
            total += (i == currentExercise - 1
                    ? trainingModel.getDurations().get(currentExercise - 1) - elapsedInExercise
                    : trainingModel.getDurations().get(i));
        }
        // plus rest and 4 seconds of preparation before each exercise
        total += recoverySeconds * remainingRounds + 4 * (remainingRounds + 1);
        // Example: three 30-second exercises, the first with 10 seconds done, 2 rests of 20
        // seconds: 20 + 30 + 30 = 80, plus 40 of rest and 4 * 3 = 12 of preparation, gives 132,
        // returned as 132000.
        return total * 1000;
    }

    private void loadSounds() {
        // SoundPool.Builder needs API 21; older versions use the constructor with the same 15
        // streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(15)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                    .build();
        } else {
            soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
        }

        AssetManager assetManager = getResources().getAssets();

        // Each id defaults to 0 and goes into soundIds even if its load never ran.
        int beep1Id = 0;
        int beep2Id = 0;
        int countThreeId = 0;
        int countTwoId = 0;
        int countOneId = 0;
        int readyId = 0;
        int rest20Id = 0;
        int rest30Id = 0;
        int tenSecLeftId = 0;
        int endTrainingId = 0;
        int goodJobId = 0;
        int keepGoingId = 0;
        int keepGoingId2 = 0;
        // A missing asset leaves the remaining sounds and the music unloaded
        try {
            beep1Id = soundPool.load(assetManager.openFd("beep_1.wav"), 1);
            beep2Id = soundPool.load(assetManager.openFd("beep_2.wav"), 1);
            // The spoken cues take their asset file names from string resources, so the name can
            // differ per locale.
            countThreeId = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_count_three)), 1);
            countTwoId = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_count_two)), 1);
            countOneId = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_count_one)), 1);
            readyId = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_ready)), 1);
            rest20Id = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_rest_20_sec)), 1);
            rest30Id = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_rest_30_sec)), 1);
            tenSecLeftId = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_10_sec_left)), 1);
            endTrainingId = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_end_training)), 1);
            goodJobId = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_good_job)), 1);
            keepGoingId = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_keep_going)), 1);
            keepGoingId2 = soundPool.load(assetManager.openFd(getString(
                    R.string.training_audio_keep_going_2)), 1);

            loadBackgroundMusic();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This order defines the positions playSound callers use; moving an entry changes which
        // sound every caller plays.
        soundIds = new int[]{beep1Id, beep2Id, countThreeId, countTwoId,
                countOneId, readyId, rest20Id, rest30Id, tenSecLeftId, endTrainingId,
                goodJobId, keepGoingId, keepGoingId2};
    }

    private void loadBackgroundMusic() {
        // Releases any earlier player before replacing it.
        if (musicPlayer != null) {
            musicPlayer.release();
        }

        musicPlayer = MediaPlayer
                .create(this, R.raw.background_music);
        // Looping keeps the track running for the whole session until it is paused, stopped or
        // released.
        musicPlayer.setLooping(true);
    }

    private void releaseMedia() {
        // Called on finish, on quit and from onDestroy; the timers and the music player are set to
        // null, so a later call skips them.
        if (workoutTimer != null) {
            workoutTimer.cancel();
            workoutTimer = null;
        }

        if (exerciseTimer != null) {
            exerciseTimer.cancel();
            exerciseTimer = null;
        }

        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    private void clearNoop() {
    }

    private void initNoop() {
    }

    private void showCancelDialog() {
        // The positive button keeps training and only dismisses the dialog. The negative button
        // records the elapsed time, releases the timers and sounds, then navigates up with
        // exitRequested set.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.training_dialog_cancel_training_description)
                .titleColorRes(R.color.text_title)
                .positiveText(R.string.training_dialog_cancel_training_continue)
                .negativeText(R.string.training_dialog_cancel_training_quit)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        // Do nothing, simply dismiss the dialog
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {

                        // Order: record the time, release the media, then leave.
                        recordWorkout();
                        // Release media since we're quitting the workout
                        releaseMedia();

                        requestExit();
                    }
                })
                .show();
    }

    private void showPauseDialog() {
        // Uses the same tag-replace pattern as the list dialog and passes the current exercise's
        // image, name and description; onPauseDismissed is called back when the fragment goes
        // away.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_pause");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.

        TrainingPauseFragment newFragment = TrainingPauseFragment.newInstance(
                exerciseImageRes(trainingModel.getExerciseIds().get(currentExercise - 1)),
                exerciseNames.get(currentExercise - 1),
                exerciseDescriptions.get(currentExercise - 1)
        );
        ft.add(newFragment, "dialog_pause");
        ft.commitAllowingStateLoss();
    }

    private void showRecoveryDialog() {
        // Called after currentExercise has advanced, so the rest shows the upcoming exercise's
        // image and name along with the rest length.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_recovery");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.

        TrainingRecoveryFragment newFragment = TrainingRecoveryFragment.newInstance(
                recoverySeconds,
                exerciseImageRes(trainingModel.getExerciseIds().get(currentExercise - 1)),
                exerciseNames.get(currentExercise - 1)
        );
        ft.add(newFragment, "dialog_recovery");
        ft.commitAllowingStateLoss();
    }

    private void recordWorkout() {
        // Stores whole minutes, never less than 1, in the workout database.
        int duration = elapsedMinutes();

        workoutRecords.addWorkoutTime(duration);
    }

    private int elapsedMinutes() {
        // elapsedSeconds / 60 is integer division, so values round down: 119 seconds give 1 and
        // 150 seconds give 2, while anything under a minute is reported as 1.
        int minutes = elapsedSeconds / 60;
        if (minutes >= 1) {
            minutes = Math.round(elapsedSeconds / 60);
        } else {
            minutes = 1;
        }
        return minutes;
    }

    void finishTraining(boolean isAdShown) {

        // The time is recorded and the media released before the end screen opens; the end screen
        // receives the minutes and whether an ad was shown.
        recordWorkout();
        // Release media since we're finishing the workout

        releaseMedia();

        Intent i = new Intent(this, EndTrainingActivity.class);
        i.putExtra("workout_time", elapsedMinutes());
        i.putExtra("is_ad_showed", isAdShown);
        // On the last day, level 0 moves to 1 and level 1 to 2; level 2 stays where it is.
        if (isLastDay) {
            if (prefs.getInt("level", 0) == 0) {
                prefs.edit().putInt("level", 1).apply();
            } else if (prefs.getInt("level", 0) == 1) {
                prefs.edit().putInt("level", 2).apply();
            }
        }
        // This activity is not finished here.
        startActivity(i);
    }

    private int exerciseImageRes(int exerciseIndex) {
        // Maps exercise ids 1..69 to their animated drawables; any other id falls back to the
        // image for id 1.
        switch (exerciseIndex) {
            case 1:
                return R.drawable.exc_1;
            case 2:
                return R.drawable.exc_2;
            case 3:
                return R.drawable.exc_3;
            case 4:
                return R.drawable.exc_4;
            case 5:
                return R.drawable.exc_5;
            case 6:
                return R.drawable.exc_6;
            case 7:
                return R.drawable.exc_7;
            case 8:
                return R.drawable.exc_8;
            case 9:
                return R.drawable.exc_9;
            case 10:
                return R.drawable.exc_10;
            case 11:
                return R.drawable.exc_11;
            case 12:
                return R.drawable.exc_12;
            case 13:
                return R.drawable.exc_13;
            case 14:
                return R.drawable.exc_14;
            case 15:
                return R.drawable.exc_15;
            case 16:
                return R.drawable.exc_16;
            case 17:
                return R.drawable.exc_17;
            case 18:
                return R.drawable.exc_18;
            case 19:
                return R.drawable.exc_19;
            case 20:
                return R.drawable.exc_20;
            case 21:
                return R.drawable.exc_21;
            case 22:
                return R.drawable.exc_22;
            case 23:
                return R.drawable.exc_23;
            case 24:
                return R.drawable.exc_24;
            case 25:
                return R.drawable.exc_25;
            case 26:
                return R.drawable.exc_26;
            case 27:
                return R.drawable.exc_27;
            case 28:
                return R.drawable.exc_28;
            case 29:
                return R.drawable.exc_29;
            case 30:
                return R.drawable.exc_30;
            case 31:
                return R.drawable.exc_31;
            case 32:
                return R.drawable.exc_32;
            case 33:
                return R.drawable.exc_33;
            case 34:
                return R.drawable.exc_34;
            case 35:
                return R.drawable.exc_35;
            case 36:
                return R.drawable.exc_36;
            case 37:
                return R.drawable.exc_37;
            case 38:
                return R.drawable.exc_38;
            case 39:
                return R.drawable.exc_39;
            case 40:
                return R.drawable.exc_40;
            case 41:
                return R.drawable.exc_41;
            case 42:
                return R.drawable.exc_42;
            case 43:
                return R.drawable.exc_43;
            case 44:
                return R.drawable.exc_44;
            case 45:
                return R.drawable.exc_45;
            case 46:
                return R.drawable.exc_46;
            case 47:
                return R.drawable.exc_47;
            case 48:
                return R.drawable.exc_48;
            case 49:
                return R.drawable.exc_49;
            case 50:
                return R.drawable.exc_50;
            case 51:
                return R.drawable.exc_51;
            case 52:
                return R.drawable.exc_52;
            case 53:
                return R.drawable.exc_53;
            case 54:
                return R.drawable.exc_54;
            case 55:
                return R.drawable.exc_55;
            case 56:
                return R.drawable.exc_56;
            case 57:
                return R.drawable.exc_57;
            case 58:
                return R.drawable.exc_58;
            case 59:
                return R.drawable.exc_59;
            case 60:
                return R.drawable.exc_60;
            case 61:
                return R.drawable.exc_61;
            case 62:
                return R.drawable.exc_62;
            case 63:
                return R.drawable.exc_63;
            case 64:
                return R.drawable.exc_64;
            case 65:
                return R.drawable.exc_65;
            case 66:
                return R.drawable.exc_66;
            case 67:
                return R.drawable.exc_67;
            case 68:
                return R.drawable.exc_68;
            case 69:
                return R.drawable.exc_69;
            default:
                return R.drawable.exc_1;
        }
    }

    private void playSound(int soundIndex) {
        // soundIndex is a position in soundIds. The call plays at full volume on both sides with
        // priority 0, no loop and normal rate, and nothing plays while voiceOff is set.
        if (!voiceOff) {
            soundPool.play(soundIds[soundIndex], 1, 1, 0, 0, 1);
        }
    }

    private void requestExit() {
        // The flag is set before navigating, so if an ad closes afterwards AdClosedListener
        // finishes the activity instead of calling finishTraining.
        exitRequested = true;
        NavUtils.navigateUpFromSameTask(this);
    }
}
