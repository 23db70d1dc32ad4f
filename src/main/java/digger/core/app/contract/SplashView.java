/*
 * Told by the presenter when the splash screen may go on.
 */
package digger.core.app.contract;

public interface SplashView {
    void onReady();
}
