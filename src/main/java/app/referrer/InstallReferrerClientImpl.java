/*
 * Adapts the install referrer library's client to the app's own InstallReferrerClient type, so
 * callers see only app.referrer types. The constructor builds the library client. startConnection
 * must report a finished setup before getInstallReferrer can return details, and endConnection
 * releases the connection.
 */
package app.referrer;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Hands each call on to the served install referrer client.
 */
public class InstallReferrerClientImpl extends InstallReferrerClient {
	
	public final com.android.installreferrer.api.InstallReferrerClient client;
	
	public InstallReferrerClientImpl( Context context ) {
		client = com.android.installreferrer.api.InstallReferrerClient.newBuilder( context ).build();
	}
	
	@Override
	public ReferrerDetails getInstallReferrer() throws RemoteException {
		// Copies the four library fields into a Bundle under fixed keys, which the app's
		// ReferrerDetails then wraps. A RemoteException from the service passes straight through
		// to the caller.
		com.android.installreferrer.api.ReferrerDetails details = client.getInstallReferrer();
		Bundle bundle = new Bundle();
		bundle.putString( "install_referrer", details.getInstallReferrer() );
		bundle.putLong( "referrer_click_timestamp_seconds", details.getReferrerClickTimestampSeconds() );
		bundle.putLong( "install_begin_timestamp_seconds", details.getInstallBeginTimestampSeconds() );
		bundle.putBoolean( "google_play_instant", details.getGooglePlayInstantParam() );
		return new ReferrerDetails( bundle );
	}
	
	@Override
	public void endConnection() {
		client.endConnection();
	}
	
	@Override
	public void startConnection( final InstallReferrerStateListener listener ) {
		// Each library callback is forwarded unchanged to the app's listener, on whatever thread
		// the library calls it.
		client.startConnection( new com.android.installreferrer.api.InstallReferrerStateListener() {
			@Override
			public void onInstallReferrerSetupFinished( int responseCode ) {
				listener.onInstallReferrerSetupFinished( responseCode );
			}
			
			@Override
			public void onInstallReferrerServiceDisconnected() {
				listener.onInstallReferrerServiceDisconnected();
			}
		} );
	}
}
