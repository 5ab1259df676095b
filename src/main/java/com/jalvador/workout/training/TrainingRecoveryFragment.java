/*
 * Runs the rest countdown between exercises in a frameless dialog, showing the next exercise's
 * image and name, a circular progress bar, a skip button and an optional native ad. Two
 * ValueAnimators of equal duration drive the screen. One counts the text down from restTime to 0,
 * and the other fills the bar from 0 to 100. The progress animator owns the lifecycle: its start
 * and end call the host's RecoveryListener, and its end dismisses the dialog. Skipping and
 * dismissal both cancel it, which leads into the same end path. The host must implement
 * RecoveryListener and also supplies the ad.
 */
package com.jalvador.workout.training;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jalvador.workout.R;
import com.natasa.progressviews.CircleProgressBar;

public class TrainingRecoveryFragment extends DialogFragment {
    private CircleProgressBar progressBar;
    /**
     * The animator whose end finishes the rest. It is kept as a field so the skip button and
     * onDismiss can cancel it.
     */
    private ValueAnimator progressAnimator;
    /**
     * Keeps onAlmostFinished to one call, even though several animation frames can report the
     * value 2.
     */
    private boolean nearEndNotified = false;
    /**
     * Read by onAnimationEnd to tell the host whether the rest ended through the skip button.
     */
    private boolean skipped = false;
    private int nextExerciseImageId;
    private int restTime;
    private String nextExerciseName;
    private RecoveryListener listener;
    /**
     * Pre-inflated ad layout, which populateNativeAd places into adContainer.
     */
    private UnifiedNativeAdView adView;
    private FrameLayout adContainer;

    /**
     * The host's hooks for rest start, the moment when 2 seconds are left, and rest end with the
     * skip flag. getNativeAd supplies the ad to show, and null means none.
     */
    public interface RecoveryListener {
        public void onRestStarted();

        public void onAlmostFinished();

        public void onRestFinished(boolean wasSkipped);

        public UnifiedNativeAd getNativeAd();
    }

    /**
     * restTime is in seconds. The image value is a drawable resource id for the next exercise's
     * preview.
     */
    static TrainingRecoveryFragment newInstance(int restTime, int nextExerciseImageResourceId, String nextExerciseName) {
        TrainingRecoveryFragment fragmentTrainingRecovery = new TrainingRecoveryFragment();
        Bundle args = new Bundle();
        args.putInt("restTime", restTime);
        args.putInt("nextExerciseImageID", nextExerciseImageResourceId);
        args.putInt("nextExerciseImageID", nextExerciseImageResourceId);
        args.putString("nextExerciseName", nextExerciseName);
        fragmentTrainingRecovery.setArguments(args);
        return fragmentTrainingRecovery;
    }

    /**
     * Attaches adView to the placeholder, registers each asset view with the ad view, and fills
     * those views from the ad. Optional assets that the ad leaves null are hidden. adView and
     * adContainer must already be set, which onCreateView does just before calling this.
     */
    public void populateNativeAd(UnifiedNativeAd nativeAd) {
        // Clearing the placeholder first means a repeated call leaves exactly one ad view, and a
        // view that already has a parent is detached before it is added again.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Set other ad assets.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The media view shows the ad's main image or video content.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the view's space so the layout doesn't shift. The icon below uses
            // GONE instead, which removes it from the layout.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is bound to its view only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Video callbacks are installed only when the ad carries video. The onVideoEnd override
        // simply defers to the default behaviour.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks RecoveryListener makes the fragment throw at attach time. Every
        // listener call below relies on this check having passed.
        if (context instanceof RecoveryListener) {
            listener = (RecoveryListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rest time of 0 gives both animators a zero duration, so the rest ends almost at once.
        restTime = getArguments().getInt("restTime");
        nextExerciseImageId = getArguments().getInt("nextExerciseImageID");
        nextExerciseName = getArguments().getString("nextExerciseName");
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TrainingTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_recovery, container, false);
        progressBar = view.findViewById(R.id.training_recovery_circle_progress);
        progressBar.setTextColor(getResources().getColor(R.color.text_title));
        progressBar.setTextSize(100);
        Button buttonSkip = view.findViewById(R.id.fragment_recovery_button_skip);

        TextView nextExerciseTextView = view.findViewById(R.id.text_view_recovery_next_exercise_name);
        nextExerciseTextView.setText(nextExerciseName);
        ImageView nextExerciseImageView = view.findViewById(R.id.image_view_recovery_next_preview);
        Glide.with(getActivity().getApplicationContext())
                .load(nextExerciseImageId)
                .centerCrop()
                .into(nextExerciseImageView);


        // Counts the remaining seconds down on the progress bar's text
        final ValueAnimator restAnimator = ValueAnimator.ofInt(restTime, 0);
        // The duration is in milliseconds, so a restTime of 30 gives 30000 ms. The value goes from
        // 30 to 0 under the animator's default interpolator, so the steps are not exactly one per
        // second.
        restAnimator.setDuration(restTime * 1000);
        restAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressBar.setText((valueAnimator.getAnimatedValue().toString()));
                // The host is warned once when the displayed value reaches 2. With a restTime of 1
                // the values are only 1 and 0, so onAlmostFinished is never called.
                if (Integer.parseInt(valueAnimator.getAnimatedValue().toString()) == 2 && !nearEndNotified) {
                    listener.onAlmostFinished();
                    nearEndNotified = true;
                }
            }
        });
        // Fills the bar from 0 to 100 over the same duration as the text countdown, so the two
        // animators finish together.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(restTime * 1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressBar.setProgress(Integer.parseInt(valueAnimator.getAnimatedValue().toString()));
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The host learns that the rest has begun when the progress animator starts.
                listener.onRestStarted();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // This runs both on natural completion and after cancel(), since cancelling a
                // running ValueAnimator also ends it. A skip therefore reports true, and a natural
                // finish reports false.
                listener.onRestFinished(skipped);
                // Stops the text countdown, which would otherwise keep running after a skip.
                restAnimator.cancel();
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Both animators start back to back, so the bar and the number stay in step.
        progressAnimator.start();
        restAnimator.start();

        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before cancel(), because cancel() runs onAnimationEnd
                // synchronously and that callback reads skipped.
                skipped = true;
                progressAnimator.cancel();
            }
        });

        // Inflated without a parent. populateNativeAd later attaches it to the placeholder.
        adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified, null);
        adContainer = view.findViewById(R.id.fl_adplaceholder);
        // With no ad from the host, the placeholder stays empty.
        if (listener.getNativeAd() != null) {
            populateNativeAd(listener.getNativeAd());
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check covers a dismissal that arrives before onCreateView has created the
        // animator. If the animator is still running, cancelling it passes through onAnimationEnd,
        // so the host is told the rest finished.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

    }
}
