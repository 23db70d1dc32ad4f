/*
 * The app-side callback pair that InstallReferrerClientImpl forwards the library's connection
 * results to.
 */
package app.referrer;

/**
 * Callbacks of {@link InstallReferrerClient#startConnection}.
 */
public interface InstallReferrerStateListener {
	
	void onInstallReferrerSetupFinished( int responseCode );
	
	void onInstallReferrerServiceDisconnected();
}
