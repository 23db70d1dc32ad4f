package app.referrer;

import android.os.Bundle;

/**
 * The install referrer information, read from a bundle.
 */
public class ReferrerDetails {
	/**
	 * A null bundle makes every getter throw NullPointerException.
	 */
	public final Bundle bundle;
	
	public ReferrerDetails( Bundle bundle ) {
		this.bundle = bundle;
	}
	
	/**
	 * Reads the google_play_instant flag.
	 */
	public boolean isPlayInstant() {
		return bundle.getBoolean( "google_play_instant" );
	}
	
	/**
	 * Provides the referrer click timestamp in seconds.
	 */
	public long getReferrerClickTimestampSeconds() {
		// A missing key reads as 0, so an absent timestamp looks like a real zero. The same holds
		// for the other getLong and getBoolean reads.
		return bundle.getLong( "referrer_click_timestamp_seconds" );
	}
	
	/**
	 * Provides the install begin timestamp in seconds.
	 */
	public long getInstallBeginTimestampSeconds() {
		return bundle.getLong( "install_begin_timestamp_seconds" );
	}
	
	/**
	 * Provides the install referrer data.
	 *
	 * @return Referrer string, or null if the referrer information is not available.
	 */
	public String getInstallReferrer() {
		return bundle.getString( "install_referrer" );
	}
	
}
