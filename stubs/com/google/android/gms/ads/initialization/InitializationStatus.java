/*
 * Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization),
 * which no registry serves: the caller reads nothing from it.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
