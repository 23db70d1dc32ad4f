/*
 * Checks the install referrer client against a store service faked inside Robolectric, and checks
 * how the client behaves without one. The first test installs a package under the store's name and
 * registers the referrer service component with the bind action's intent filter. It also hands
 * Robolectric the service's binder to return from bindService. The client then connects and, once
 * the main looper runs, reads back the referrer values set on the service. The listener only
 * stores the setup response code in code.
 */
package app.referrer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerClientTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts at -9, a value no assertion expects, so a test fails if the setup callback never ran.
     */
    final int[] code = {-9};
    final InstallReferrerStateListener listener = new InstallReferrerStateListener() {
        public void onInstallReferrerSetupFinished(int responseCode) { code[0] = responseCode; }
        public void onInstallReferrerServiceDisconnected() { }
    };

    @Test
    public void playStoreGivesReferrer() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(store);
        ComponentName name = new ComponentName(store.packageName, GetInstallReferrerService.class.getName());
        pm.addServiceIfNotPresent(name);
        pm.addIntentFilterForService(name, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        GetInstallReferrerService service = Robolectric.setupService(GetInstallReferrerService.class);
        service.setReferrer("utm_source=test", 11, 22, true);
        // service.onBind(null) supplies the binder that bindService delivers for this component
        // name.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));

        InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        client.startConnection(listener);
        // The bound-service connection is delivered through the main looper, so the response code
        // is set only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, code[0]);
        ReferrerDetails details = client.getInstallReferrer();
        assertEquals("utm_source=test", details.getInstallReferrer());
        assertEquals(11, details.getReferrerClickTimestampSeconds());
        assertEquals(22, details.getInstallBeginTimestampSeconds());
        assertTrue(details.isPlayInstant());
    }

    @Test
    public void noPlayStoreOrNoContext() {
        InstallReferrerClient.newBuilder(app).build().startConnection(listener);
        // With no store package installed, the client reports 2. It does so before startConnection
        // returns, with no looper idling.
        assertEquals(2, code[0]);
        // Building a client from a null context throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> InstallReferrerClient.newBuilder(null).build());
    }
}
