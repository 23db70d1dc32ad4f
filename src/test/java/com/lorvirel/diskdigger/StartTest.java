/*
 * Drives the app's start-up flow in Robolectric: a splash screen that shows terms and waits for a
 * tap on first run, then hands off through an ad step to the dashboard, plus the dashboard's
 * two-step back exit. Tests that need a returning user write the setup-complete preference before
 * launching. The purchase flag and ExitAdsActivity.isLorviRelBack are static and outlive a test,
 * so reset puts both back after each one.
 */
package com.lorvirel.diskdigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorvirel.diskdigger.engine.TransLaunchFullAdsActivity;
import com.lorvirel.diskdigger.ui.activities.DashboardActivity;
import com.lorvirel.diskdigger.ui.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.prefs.PrefsHelper;
import app.server.v2.Slave;
import app.ui.ExitAdsActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs after every test so a purchased state or the flag left by the exit prompt cannot change
     * how the next test's launch is routed.
     */
    @After
    public void reset() {
        Slave.setPurchasedForTest(false);
        ExitAdsActivity.isLorviRelBack = false;
    }

    static SplashActivity launch() {
        // setup() runs create, start and resume; the idle that follows runs any work the splash
        // has posted to the main looper before the caller asserts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    static String next(android.app.Activity activity) {
        // Throws NullPointerException when nothing was started, so it is only used where a start
        // is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTermsAndStartReachesDashboard() {
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_tnc).getVisibility());
        assertFalse(splash.isFinishing());
        // Six seconds of looper time pass the delay after which the start button must be visible,
        // while the activity stays open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, splash.btnStart.getVisibility());

        splash.btnStart.performClick();
        // The tap records setup as complete, which is what lets later launches skip the terms.
        assertTrue(PrefsHelper.getBoolean(splash, "key_setup_complete", false));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), intent.getComponent().getClassName());
        // The ad step is built from the exact intent the splash sent, so any extras it carries
        // reach it.
        TransLaunchFullAdsActivity trans = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, intent).setup().get();
        Intent dashboard = shadowOf(trans).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Launch", dashboard.getStringExtra("full_ads_type"));
        // The ad step finishes itself after starting the dashboard, so back from the dashboard
        // cannot land on it.
        assertTrue(trans.isFinishing());
    }

    @Test
    public void laterLaunchProceedsWithoutTap() {
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "key_setup_complete", true);
        SplashActivity splash = launch();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void purchasedGoesStraightToDashboard() {
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "key_setup_complete", true);
        Slave.setPurchasedForTest(true);
        // A purchase skips the ad step, going from splash straight to the dashboard.
        assertEquals(DashboardActivity.class.getName(), next(launch()));
    }

    @Test
    public void backShowsExitPromptThenCloses() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.onBackPressed();
        Intent prompt = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ExitAdsActivity.class.getName(), prompt.getComponent().getClassName());
        assertFalse(dashboard.isFinishing());

        // Building the prompt shows the toast and finishes at once; it is the second back press on
        // the dashboard that closes the app.
        ExitAdsActivity exit = Robolectric.buildActivity(ExitAdsActivity.class, prompt).setup().get();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(exit.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
