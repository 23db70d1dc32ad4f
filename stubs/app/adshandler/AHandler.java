/*
 * Stand-in for the ads engine's service side (app.adshandler.AHandler): no ad network is
 * reached. Banners are empty frames and the splash callback comes straight back.
 */
package app.adshandler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AHandler {
    private static AHandler instance;

    public static AHandler getInstance() {
        if (instance == null) {
            instance = new AHandler();
        }
        return instance;
    }

    /**
     * Calls back on the main thread once the splash ads step is over.
     */
    public void v2CallOnSplash(Activity activity, OnSplashAdsListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSplashAdsDone);
    }

    public View getBannerHeader(Context context) {
        return new FrameLayout(context);
    }

    public View getBannerFooter(Context context) {
        return new FrameLayout(context);
    }

    public View getBannerRectangle(Context context) {
        return new FrameLayout(context);
    }

    public void onAHandlerDestroy() {
    }

    public interface OnSplashAdsListener {
        void onSplashAdsDone();
    }
}
