/*
 * Tells an ad callback which kind of ad, rewarded or full-screen, it concerns.
 */
package app.enginev4;

/**
 * The ad kinds that ad listeners report.
 */
public enum AdsEnum {
    ADS_REWARDED_ADMOB,
    FULL_ADS_ADMOB
}
