/*
 * Presenter for the splash screen. checkLaunch reports readiness at once and ignores the activity
 * it is given.
 */
package digger.core.app.presenter;

import android.app.Activity;

import digger.core.app.contract.SplashPresenter;
import digger.core.app.contract.SplashView;

/**
 * Tells the splash view it may go on; after onDestroy the view is dropped and nothing is told.
 */
public class SplashPresenterImpl implements SplashPresenter {
    public SplashView view;

    public SplashPresenterImpl(SplashView view) {
        this.view = view;
    }

    @Override
    public void checkLaunch(Activity activity) {
        if (view != null) {
            view.onReady();
        }
    }

    @Override
    public void onDestroy() {
        // With the view dropped, a later checkLaunch cannot call into a destroyed screen, and the
        // screen can be collected.
        view = null;
    }
}
