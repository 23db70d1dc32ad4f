package app.referrer;

import android.content.Context;
import android.os.RemoteException;

/**
 * Client for querying the install referrer data.
 */
public abstract class InstallReferrerClient {
	
	/**
	 * This builder should be used to create an {@link InstallReferrerClient}
	 * instance with a valid context.
	 */
	public static Builder newBuilder( Context context ) {
		// The builder only stores the context, so a null context is reported later, when build()
		// is called.
		return new Builder( context );
	}
	
	/**
	 * @return the install referrer data.
	 */
	abstract public ReferrerDetails getInstallReferrer() throws RemoteException;
	
	/**
	 * Closes the install referrer service connection.
	 */
	abstract public void endConnection();
	
	/**
	 * Opens a connection to the install referrer service.
	 *
	 * @param installReferrerStateListener a listener to receive callbacks
	 *     on the startConnection process.
	 */
	abstract public void startConnection( InstallReferrerStateListener installReferrerStateListener );
	
	/**
	 * Builder class for {@link InstallReferrerClient}.
	 */
	public static final class Builder {
		public final Context context;
		
		public Builder( Context context ) {
			this.context = context;
		}
		
		/**
		 * @return a new {@link InstallReferrerClient} instance with the provided attributes.
		 */
		public InstallReferrerClient build() {
			// Rejected here rather than in the constructor, so newBuilder(null) succeeds and only
			// build() throws.
			if( context == null ) {
				throw new IllegalArgumentException( "Please provide a valid Context." );
			}
			// Each call creates a new client, and that client must be connected with
			// startConnection before getInstallReferrer is used.
			return new InstallReferrerClientImpl( context );
		}
	}
}
