/*
 * Steps through activities the way the host would, each reached by an intent. show builds the
 * activity named by the intent's component class, takes it through setup and visible, and runs the
 * main looper. start lets 6 seconds of virtual time pass and then follows each intent that a
 * finishing screen started. print walks the final screen's view tree depth first.
 */
package com.lorvirel.diskdigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: launches the launcher activity, taps start, follows the screens it
 * opens and prints the one it reaches with its visible texts. Run through the README's command;
 * the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = show(intent);
        // Tasks posted with a delay run only as virtual time advances, so 6 seconds pass before
        // btnStart is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        View start = activity.findViewById(R.id.btnStart);
        // If btnStart is absent or hidden, nothing is clicked, and the loop below starts from the
        // first screen.
        if (start != null && start.isShown()) {
            start.performClick();
        }
        // getNextStartedActivity hands out each started intent only once. The walk stops at the
        // first screen that is not finishing or that started nothing.
        while (activity.isFinishing() && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = show(intent);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        print(activity.getWindow().getDecorView());
    }

    static Activity show(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void print(View view) {
        // isShown is false when the view or any of its ancestors is hidden, so the whole subtree
        // of a hidden group is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
