/*
 * Callbacks for one full-screen ad: loaded, failed with its kind and message, closed.
 */
package app.listener;

import app.enginev4.AdsEnum;

public interface AppFullAdsListener {
    void onFullAdLoaded();

    void onFullAdFailed(AdsEnum adsEnum, String errorMsg);

    void onFullAdClosed();
}
