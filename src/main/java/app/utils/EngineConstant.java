/*
 * Builds ad requests; each call returns a new request with the emulator registered as a test
 * device.
 */
package app.utils;

import com.google.android.gms.ads.AdRequest;

public class EngineConstant {

    /**
     * An ad request that marks the emulator as a test device.
     */
    public static AdRequest addTestDeviceForAdMob() {
        return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    }
}
