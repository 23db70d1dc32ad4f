/*
 * Stand-in for the ads engine's server settings (app.server.v2.Slave): fixed defaults and no
 * billing service. hasPurchased answers unpaid unless a test's own call sets it.
 */
package app.server.v2;

import android.content.Context;

public class Slave {
    public static String ETC_1 = "1";
    public static String EXIT_SHOW_NATIVE_AD_ON_EXIT_PROMPT = "false";

    private static boolean purchased;

    public static boolean hasPurchased(Context context) {
        return purchased;
    }

    /**
     * For tests only.
     */
    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }
}
