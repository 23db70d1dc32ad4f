/*
 * Wraps one shared rewarded video ad object so callers can load it, show it and hear back through
 * an AppFullAdsListener. Each load or show installs a new RewardedVideoListener, so the most
 * recent caller's listener gets the ad events, and closing an ad starts a reload with the same id.
 */
package app.serviceprovider;

import android.content.Context;

import app.enginev4.AdsEnum;
import app.listener.AppFullAdsListener;
import app.utils.EngineConstant;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardedVideo {

    public static AdMobRewardedVideo instance;

    public RewardedVideoAd mRewardedVideoAds;

    /**
     * SDK initialization starts with an empty completion callback, so the rewarded ad object is
     * fetched without waiting for it to finish.
     */
    public AdMobRewardedVideo(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        if (mRewardedVideoAds == null) {
            mRewardedVideoAds = MobileAds.getRewardedVideoAdInstance(context);
        }
    }

    /**
     * Lazy creation with a second check inside the lock; only the context from the first call
     * builds the wrapper, and later contexts are ignored.
     */
    public static AdMobRewardedVideo getInstance(Context context) {
        if (instance == null) {
            synchronized (AdMobAdaptive.class) {
                if (instance == null)
                    instance = new AdMobRewardedVideo(context);
            }
        }
        return instance;
    }

    public void RewardedAdsDestroy() {
        try {
            mRewardedVideoAds.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAdMobRewardedVideo(Context context, String id, AppFullAdsListener listener) {
        // A null or empty id fails at once without touching the ad object; an id of only spaces
        // passes this check and becomes empty after trimming.
        if (id == null || id.equals("")) {
            listener.onFullAdFailed(AdsEnum.ADS_REWARDED_ADMOB, "Rewarded Video Id null");
            return;
        }
        id = id.trim();
        // The listener is set before loading so that a load failure reported by the SDK reaches
        // this caller.
        mRewardedVideoAds.setRewardedVideoAdListener(new RewardedVideoListener(context, id, listener));
        AdRequest adRequest = EngineConstant.addTestDeviceForAdMob();
        try {
            // Exceptions thrown directly by loadAd become a failure carrying the exception
            // message; later load errors arrive through onRewardedVideoAdFailedToLoad.
            mRewardedVideoAds.loadAd(id, adRequest);
        } catch (Exception e) {
            listener.onFullAdFailed(AdsEnum.ADS_REWARDED_ADMOB, e.getMessage());
        }
    }

    public void showAdMobRewardedVideo(Context context, String id, AppFullAdsListener listener) {
        if (context == null || id == null || id.equals("")) {
            listener.onFullAdFailed(AdsEnum.ADS_REWARDED_ADMOB, "Rewarded Video Id null");
            return;
        }

        id = id.trim();

        if (mRewardedVideoAds != null) {
            mRewardedVideoAds.setRewardedVideoAdListener(new RewardedVideoListener(context, id, listener));
            // Only a fully loaded ad is shown, and onFullAdLoaded is sent right after show is
            // called rather than when the ad opens.
            if (mRewardedVideoAds.isLoaded()) {
                mRewardedVideoAds.show();
                listener.onFullAdLoaded();
            } else {
                // Not ready yet: start loading for the next attempt and report this one as failed
                initAdMobRewardedVideo(context, id, listener);
                listener.onFullAdFailed(AdsEnum.ADS_REWARDED_ADMOB, String.valueOf(mRewardedVideoAds.isLoaded()));
            }
        } else
            listener.onFullAdFailed(AdsEnum.ADS_REWARDED_ADMOB, "Rewarded Video object null");

    }

    public class RewardedVideoListener implements RewardedVideoAdListener {

        public Context context;
        public AppFullAdsListener listener;
        public String id;

        public RewardedVideoListener(Context context, String id, AppFullAdsListener listener) {
            this.context = context;
            this.id = id;
            this.listener = listener;
        }

        @Override
        public void onRewardedVideoAdLoaded() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            listener.onFullAdClosed();
            // Closing an ad starts a fresh load with the same id and listener, so a later show
            // call can find a loaded ad.
            initAdMobRewardedVideo(context, id, listener);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // The SDK error code is passed on as its decimal text, so code 3 becomes "3".
            listener.onFullAdFailed(AdsEnum.ADS_REWARDED_ADMOB, String.valueOf(errorCode));
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    }
}
