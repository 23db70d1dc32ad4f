/*
 * Stand-in for the ads engine's AdMob ad class (app.serviceprovider.AdMobAdaptive): the app only
 * uses its class as the lock that AdMobRewardedVideo.getInstance takes.
 */
package app.serviceprovider;

public class AdMobAdaptive {
}
