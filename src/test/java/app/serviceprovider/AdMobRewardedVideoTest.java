/*
 * Exercises the rewarded-video singleton's load, show and failure paths against a Robolectric main
 * looper, where the loads and the close run as posted tasks. Each listener call is logged as a
 * string in events, and failures are written as enum name, colon, message. This lets the tests
 * compare the whole call sequence. The tests reach into mRewardedVideoAds to read its loaded state
 * and to call its load-failure callback directly.
 */
package app.serviceprovider;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.enginev4.AdsEnum;
import app.listener.AppFullAdsListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobRewardedVideoTest {
    final Context context = RuntimeEnvironment.getApplication();
    final AdMobRewardedVideo ads = AdMobRewardedVideo.getInstance(context);
    final List<String> events = new ArrayList<>();
    final AppFullAdsListener listener = new AppFullAdsListener() {
        public void onFullAdLoaded() { events.add("loaded"); }
        public void onFullAdFailed(AdsEnum adsEnum, String msg) { events.add(adsEnum + ":" + msg); }
        public void onFullAdClosed() { events.add("closed"); }
    };

    @After
    public void reset() {
        // Clearing the static instance means the next getInstance call does not reuse an object
        // that holds the last test's ad and listener.
        AdMobRewardedVideo.instance = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyIdFailsAtOnce() {
        ads.initAdMobRewardedVideo(context, "", listener);
        // An empty id fails before anything is posted: the failure is already logged without
        // idling, and idling afterwards loads nothing.
        assertEquals(asList("ADS_REWARDED_ADMOB:Rewarded Video Id null"), events);
        idle();
        assertFalse(ads.mRewardedVideoAds.isLoaded());
    }

    @Test
    public void showBeforeLoadFailsAndStartsLoad() {
        ads.showAdMobRewardedVideo(context, "unit", listener);
        // Showing with no loaded ad reports a failure with message false at once. It also starts a
        // load, which completes once the looper idles.
        assertEquals(asList("ADS_REWARDED_ADMOB:false"), events);
        idle();
        assertTrue(ads.mRewardedVideoAds.isLoaded());
        // Calls the load-failure callback directly with error code 3, which reaches the app
        // listener as ADS_REWARDED_ADMOB:3.
        ads.mRewardedVideoAds.listener.onRewardedVideoAdFailedToLoad(3);
        assertEquals(asList("ADS_REWARDED_ADMOB:false", "ADS_REWARDED_ADMOB:3"), events);
    }

    @Test
    public void loadThenShowReportsLoadedAndCloseLoadsNext() {
        // The id is passed with spaces around it, and the load still succeeds.
        ads.initAdMobRewardedVideo(context, " unit ", listener);
        idle();
        assertTrue(ads.mRewardedVideoAds.isLoaded());
        ads.showAdMobRewardedVideo(context, "unit", listener);
        // Showing a loaded ad reports onFullAdLoaded at once and uses up the ad. The close and the
        // next load arrive on the following idle.
        assertEquals(asList("loaded"), events);
        assertFalse(ads.mRewardedVideoAds.isLoaded());
        idle();
        assertEquals(asList("loaded", "closed"), events);
        assertTrue(ads.mRewardedVideoAds.isLoaded());
    }
}
