/*
 * Contract for starting the splash screen and releasing its view.
 */
package digger.core.app.contract;

import android.app.Activity;

public interface SplashPresenter {
    void checkLaunch(Activity activity);

    void onDestroy();
}
