/*
 * Checks that a DebouncedClickListener lets one click through and drops a click that arrives
 * before its reset runs. It also checks that clicks are accepted again once the main looper runs
 * that reset. The gate is the static enabled field, which every instance shares.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @After
    public void reset() {
        // A test that stops mid-debounce would leave enabled false for all later listeners, so the
        // field is set back after each test.
        DebouncedClickListener.enabled = true;
    }

    @Test
    public void secondClickBeforeResetIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        int[] clicks = {0};
        view.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View v) { clicks[0]++; }
        });
        view.performClick();
        // The reset is a posted main-looper task, so this click, made without idling, is dropped
        // and the count stays at 1.
        view.performClick();
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
