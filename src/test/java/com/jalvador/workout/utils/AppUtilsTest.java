/*
 * Robolectric tests of AppUtils' static calls, run against a fully set-up MainActivity. One checks
 * the feedback email chooser. The other drives the rating dialog's handlers and checks the
 * "isRated" flag in the default shared preferences.
 */
package com.jalvador.workout.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.jalvador.workout.R;
import com.jalvador.workout.main_screen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The public calls of AppUtils. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private static Activity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The dialog is built with session(5): the fifth call shows it. */
    private static RatingDialog rateDialog(Activity a) {
        // All five calls use the same activity. The dialog checked is whichever one ShadowDialog
        // saw last.
        for (int i = 0; i < 5; i++) AppUtils.showRateDialog(a);
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void sendFeedbackEmailOffersChooserAroundMail() {
        Activity a = start();
        AppUtils.sendFeedbackEmail(a);
        // The first started Intent is the chooser, and the mail Intent sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(a.getString(R.string.nav_contact_us_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** A rating at the threshold opens the store page and stores isRated; a low rating's submitted form stores it too. */
    @Test
    public void rateDialogHandlersStoreIsRated() {
        Activity a = start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        RatingDialog dialog = rateDialog(a);
        // Setting the rating on the bar runs the dialog's handler straight away, so the flag, the
        // dismissal and the store Intent can be checked on the next lines.
        dialog.getRatingBarView().setRating(3);
        assertTrue(prefs.getBoolean("isRated", false));
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalvador.workout",
                shadowOf(a).getNextStartedActivity().getDataString());

        // Clears both the app's preferences and the library's "RatingDialog" file, so the second
        // round of five calls must show the dialog again, as rateDialog asserts.
        prefs.edit().clear().commit();
        a.getSharedPreferences("RatingDialog", 0).edit().clear().commit();
        dialog = rateDialog(a);
        dialog.getRatingBarView().setRating(2);
        // Below the threshold, the rating alone stores nothing. The flag appears only once the
        // feedback form is submitted.
        assertFalse(prefs.getBoolean("isRated", false));
        ((EditText) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("more levels");
        dialog.getFormSumbitTextView().performClick();
        assertTrue(prefs.getBoolean("isRated", false));
    }
}
