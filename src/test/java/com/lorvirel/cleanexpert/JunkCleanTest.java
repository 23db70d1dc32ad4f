/*
 * Runs the junk scan-and-clean screen end to end under Robolectric, with fixed inputs so that each
 * group's size is known. setUp writes four files to external storage and installs one package with
 * 4000 cache bytes and one running process, and Memory makes that process weigh 8 KB. scan builds
 * the activity, waits until the clean button is enabled and returns the activity, while group and
 * text read sizes from adapter views. The tests check totals and selection, the usage-access and
 * accessibility permission paths, and that cleaning deletes the files and closes the screen.
 */
package com.lorvirel.cleanexpert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.*;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.lorvirel.diskdigger.R;
import com.lorvirel.diskdigger.ui.activities.DashboardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkCleanTest.Memory.class)
public class JunkCleanTest {
    /** Each process holds 8 KB: Robolectric has no process memory of its own. */
    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Pss values are in KB, so 8 becomes the 8192 bytes the process group shows.
            info.otherPss = 8;
            return new Debug.MemoryInfo[]{info};
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    File apk1, apk2, log, tmp;

    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The 100 and 200 byte files make up the 300 byte APK group, and the log and temp files
        // add 50 and 30.
        apk1 = write(new File(root, "a.apk"), 100);
        apk2 = write(new File(root, "d/b.apk"), 200);
        log = write(new File(root, "x.log"), 50);
        tmp = write(new File(root, "y.tmp"), 30);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.junk";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "Junk App";
        shadowOf(app.getPackageManager()).installPackage(pi);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 4000;
        // Sets the package's cache size to 4000 bytes for the default volume and the current user.
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, pi.packageName, Process.myUserHandle(), stats);
        // Passes a process name, pid 77 and a package list, so the scan finds one running process
        // of the installed package.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(pi.packageName, 77, new String[]{pi.packageName})));
    }

    static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    static void await(BooleanSupplier done) throws Exception {
        // The scan works off the main thread, so this loop polls for up to 10 seconds of wall
        // time. It idles the main looper to run posted results and sleeps between checks, and
        // assertTrue fails the test on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    JunkCleanActivity scan(Intent intent) throws Exception {
        ActivityController<JunkCleanActivity> c = Robolectric.buildActivity(JunkCleanActivity.class, intent).create();
        JunkCleanActivity a = c.get();
        // Right after create the button is still disabled, which shows the scan has not finished
        // yet.
        assertFalse(a.cleanButton.isEnabled());
        c.start().postCreate(null).resume().visible();
        await(() -> a.cleanButton.isEnabled());
        return a;
    }

    String size(long bytes) {
        return Formatter.formatFileSize(app, bytes);
    }

    static View group(JunkCleanActivity a, int position) {
        // Builds a fresh group view from the adapter with the list as parent, so tests read and
        // click the current state of that group position.
        return a.adapter.getGroupView(position, false, null, a.findViewById(R.id.junk_list));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    void accessibilityOn() {
        // Writes the secure settings that mark this app's GlobalAccessService as enabled.
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services", app.getPackageName() + "/" + GlobalAccessService.class.getName());
    }

    @Test
    public void dashboardOpensScanThatListsGroupsAndTotal() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_junk).performClick();
        JunkCleanActivity a = scan(shadowOf(dashboard).getNextStartedActivity());
        // Lists the group order and sizes: process 8192, cache 4000, APKs 300, temp 30, log 50.
        long[] sizes = {8192, 4000, 300, 30, 50};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(size(sizes[i]), text(group(a, i), R.id.package_size));
        }
        View process = a.adapter.getChildView(0, 0, false, null, null);
        assertEquals("Junk App", text(process, R.id.junk_type));
        // The total is the sum of every group: 8192 + 4000 + 300 + 30 + 50 = 12572.
        assertEquals(size(12572), a.headerView.sizeView.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_clean).getVisibility());
    }

    @Test
    public void groupCheckBoxSelectsItsItemsAndCacheNeedsAccessibility() throws Exception {
        JunkCleanActivity a = scan(null);
        String selected = app.getString(R.string.selected);
        // The cache group starts unselected, so the selection is 12572 − 4000 = 8572. Unchecking
        // the APK group drops it to 8272, and rechecking restores it.
        assertEquals(selected + size(8572), a.headerView.selectedView.getText().toString());
        group(a, 2).findViewById(R.id.btn_select).performClick();
        assertEquals(selected + size(8272), a.headerView.selectedView.getText().toString());
        assertFalse(a.junkGroups.get(2).items.get(0).checked);
        group(a, 2).findViewById(R.id.btn_select).performClick();
        assertEquals(selected + size(8572), a.headerView.selectedView.getText().toString());
        View cache = group(a, 1);
        // Without accessibility, the cache checkbox stays unchecked, the accessibility settings
        // page is opened and the selected size does not change.
        cache.findViewById(R.id.btn_select).performClick();
        assertFalse(((android.widget.CheckBox) cache.findViewById(R.id.btn_select)).isChecked());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertEquals(selected + size(8572), a.headerView.selectedView.getText().toString());
    }

    @Test
    public void withoutUsageAccessAsksAndClosesWhenStillMissing() {
        // Usage-stats access is denied, so creating the screen opens the usage access settings
        // instead of scanning, and a cancelled result then finishes the screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        JunkCleanActivity a = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.intent.getAction());
        assertFalse(a.scanning);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void cleanWithAccessibilityDeletesCheckedFilesAndCloses() throws Exception {
        accessibilityOn();
        JunkCleanActivity a = scan(null);
        a.cleanButton.performClick();
        await(() -> a.headerView.selectedView.getText().toString().equals(app.getString(R.string.clean_complete)));
        // All four files are gone, so the log and temp groups were checked along with the APKs.
        assertFalse(apk1.exists() || apk2.exists() || log.exists() || tmp.exists());
        // The screen closes after a delay on the main looper, so 3 seconds of virtual time are run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cleanWithoutAccessibilityOpensSettingsAndDialog() throws Exception {
        JunkCleanActivity a = scan(null);
        a.cleanButton.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // The permission dialog appears after a posted delay, which 500 ms of virtual time covers.
        // Nothing is deleted in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.clean_permission_msg), text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertTrue(apk1.exists());
        // Turning the service on tells the screen, whose receiver closes the settings page.
        Intent connected = new Intent("com.lorvirel.settings.junk_clean.action");
        assertTrue(shadowOf(app).hasReceiverForIntent(connected));
        // onServiceConnected sends the broadcast that the screen's receiver is registered for.
        Robolectric.buildService(GlobalAccessService.class).create().get().onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(connected.getAction(), shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
