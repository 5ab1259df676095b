/*
 * A smoke run: it asserts only that a launch intent exists, then starts the activity that intent
 * names and prints the main screen's texts for a person to read. The launcher comes from the
 * manifest that Robolectric loads through the properties written by AndroidBuild, so a change of
 * launcher shows up here without editing the test.
 */
package com.jalvador.workout;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher does, under Robolectric, and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jalvador.workout");
        assertNotNull(launch);
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are inflated
        // and filled before they are read.
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        StringBuilder week = new StringBuilder();
        for (int id : new int[]{R.id.text_view_monday, R.id.text_view_tuesday, R.id.text_view_wednesday,
                R.id.text_view_thursday, R.id.text_view_friday, R.id.text_view_saturday, R.id.text_view_sunday}) {
            week.append(text(main, id)).append(' ');
        }
        System.out.println("App: " + main.getApplication().getClass().getName() + ", screen: " + launcher.getName());
        System.out.println("This week (Monday first): " + week.toString().trim());
        System.out.println("Target: " + text(main, R.id.text_view_target));
        System.out.println("Course level: " + text(main, R.id.text_view_main_screen_course_level));
        System.out.println("Drawer header level: " + text(main, R.id.text_view_nav_level));
    }

    private static CharSequence text(Activity activity, int id) {
        // findViewById gives null for an id that is not on the screen, and the test then fails
        // with a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText();
    }
}
