/*
 * Static helpers shared by screens: launching a feedback email, Play Store and rating flows,
 * showing a colored snackbar, and mapping the saved "level" preference to a results table, a level
 * label and a level icon. The level helpers all read the int "level" from default shared
 * preferences, where 0 is beginner, 1 intermediate and 2 advanced, and any other value falls back
 * to beginner.
 */
package com.jalvador.workout.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.codemybrainsout.ratingdialog.RatingDialog;

import com.google.android.material.snackbar.Snackbar;
import com.jalvador.workout.R;

public class AppUtils {
    public static void sendFeedbackEmail(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.nav_contact_us_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        context.startActivity(Intent.createChooser(emailIntent, ""));
    }

    public static void showSnackbar(View view, String text, int color) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        // Only the background is colored; color is a color int, not a resource id.
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }

    public static String getResultsTableName(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The returned names match the day tables WorkoutDatabase creates; unlike the two helpers
        // below, this one never writes a default level, so a missing key reads as -1 and gives the
        // beginner table.
        if (preferences.getInt("level", -1) == 1) {
            return "results_intermediate";
        } else if (preferences.getInt("level", -1) == 2) {
            return "results_advanced";
        } else {
            return "results_beginner";
        }
    }

    public static String getLevelName(Context context) {
        String str = context.getString(R.string.main_screen_level_main_screen_level_beginner);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing level is saved as 0 so later reads agree with the beginner default; apply
        // writes to disk later but updates the in-memory value at once, so the next getInt already
        // sees 0.
        if (preferences.getInt("level", -1) == -1) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("level", 0);
            edit.apply();
        }
        int levelId = preferences.getInt("level", -1);
        if (levelId != 0) {
            if (levelId != 1) {
                if (levelId == 2) {
                    return context.getString(R.string.main_screen_level_main_screen_level_advanced);
                }
                // A saved value outside 0 to 2 keeps the beginner label loaded at the start.
                return str;
            }
            return context.getString(R.string.main_screen_level_main_screen_level_intermediate);
        }
        return context.getString(R.string.main_screen_level_main_screen_level_beginner);
    }

    public static int getLevelIcon(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getInt("level", -1) == -1) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("level", 0);
            edit.apply();
        }

        int level = preferences.getInt("level", -1);
        // Starts as the beginner icon, so 0 and any unknown level keep it; for example 1 switches
        // to intermediate and 2 to advanced.
        int defaultIcon = R.drawable.course_progress_level_beginner;
        if (level != 0) {
            if (level != 1) {
                if (level == 2) {
                    defaultIcon = R.drawable.course_progress_level_advanced;
                }
            } else {
                defaultIcon = R.drawable.course_progress_level_intermediate;
            }
        }
        return defaultIcon;
    }

    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        // The market: scheme opens the store app's page for this package; without such an app the
        // exception becomes a toast.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(context, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    public static void showRateDialog(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        RatingDialog.Builder builder = new RatingDialog.Builder(context);
        builder.threshold(3.0f);
        builder.session(5);
        builder.title(context.getString(R.string.rate_us_title));
        builder.formTitle(context.getString(R.string.rate_us_submit_feedback));
        builder.formHint(context.getString(R.string.rate_us_form_hit));
        builder.formSubmitText(context.getString(R.string.rate_us_submit));
        builder.formCancelText(context.getString(R.string.rate_us_cancel));
        builder.positiveButtonText(context.getString(R.string.rate_us_maybe_later));
        builder.negativeButtonText(context.getString(R.string.rate_us_never));
        // On a rating that clears the threshold, the Play Store web page for this package opens
        // and the app is recorded as rated.
        builder.onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
            @Override
            public void onThresholdCleared(RatingDialog dialog, float value, boolean thanks) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(intent);
                dialog.dismiss();
                preferences.edit().putBoolean("isRated", true).apply();
            }
        });
        // A submitted feedback form also sets isRated, so both outcomes are stored alike; nothing
        // in this method reads that flag.
        builder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
            @Override
            public void onFormSubmitted(String str) {
                preferences.edit().putBoolean("isRated", true).apply();
            }
        });
        builder.build().show();
    }
}
