/*
 * Runs the image scan screen end to end against a fixture tree that ImageScannerTest writes into
 * external storage before each test. scan() opens the screen from the dashboard button and polls
 * the main looper until the scanning panel hides. The other helpers lay out the grid, tick tiles,
 * click views and read popup items or dialog messages. Tests cover filter preferences, the sort
 * and grid-size popups, restoring and deleting a selection, cancelling a rescan on back, and the
 * preview screen's actions.
 */
package com.lorvirel.diskdigger.ui.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorvirel.diskdigger.R;

import app.model.FileItem;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.FileUtils;

import java.io.File;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import recovery.engine.core.impl.ImageScannerTest;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    Context context = RuntimeEnvironment.getApplication();
    File root = Environment.getExternalStorageDirectory();

    @Before
    public void writeFiles() throws Exception {
        // Providers restart before the fixture is written, so FileProvider resolves roots for this
        // test's storage.
        com.lorvirel.diskdigger.TestHost.startProviders();
        ImageScannerTest.writeFiles(root);
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 1000 rounds of 10 ms, about ten seconds, then fails the test if the
        // condition is still false.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) { Thread.sleep(10); idle(); }
        assertTrue(condition.getAsBoolean());
    }

    ScanActivity scan() throws InterruptedException {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_scan).performClick();
        // The scan screen is built from the intent the dashboard started, keeping any extras it
        // carries.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        waitFor(() -> scan.ll_scanning.getVisibility() == View.GONE);
        return scan;
    }

    static List<String> names(ScanActivity scan) {
        return scan.adapter.items.stream().map(FileItem::getName).collect(Collectors.toList());
    }

    String size(String... names) {
        // Sums the on-disk lengths of the named fixture files and formats them as the screen does,
        // so expected strings follow the fixture.
        return FileUtils.formatFileSize(context, Arrays.stream(names).mapToLong(n -> new File(root, n).length()).sum());
    }

    static Dialog click(Object parent, int id) {
        (parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id)).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String messages(Dialog dialog) {
        ViewGroup list = dialog.findViewById(R.id.ll_message);
        String text = "";
        // Each message line is a TextView child; every line is followed by a newline.
        for (int i = 0; i < list.getChildCount(); i++) text += ((TextView) list.getChildAt(i)).getText() + "\n";
        return text;
    }

    static String text(Activity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    static View tile(ScanActivity scan, int position) {
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        // Laying the grid out at 1000 by 1000 binds holders for the first positions.
        scan.recyclerView.measure(spec, spec);
        scan.recyclerView.layout(0, 0, 1000, 1000);
        return scan.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void scanListsImagesWithCountAndSizeHonouringSettings() throws Exception {
        ScanActivity scan = scan();
        assertEquals(asList("a.jpg", "b.png", "c.cnt", "old.jpg"), names(scan));
        String size = size("DCIM/a.jpg", "Pictures/b.png", ".thumbnails/c.cnt", "Old/old.jpg");
        assertEquals("4 files (" + size + ")", text(scan, R.id.txt_file_count));
        // The preferences are read by a new scan, so turning off KEY_HIDE_SMALL and capping the
        // date at OLD leaves only old.jpg on the next scan() call.
        PrefsHelper.putBoolean(context, "KEY_HIDE_SMALL", false);
        PrefsHelper.putLong(context, "KEY_MAX_DATE", ImageScannerTest.OLD);
        assertEquals(asList("old.jpg"), names(scan()));
        // A minimum date one day in the future matches no file, so the next scan shows the empty
        // view.
        PrefsHelper.putLong(context, "KEY_MIN_DATE", System.currentTimeMillis() + 86400_000);
        assertEquals(View.VISIBLE, scan().findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void sortAndThumbnailPopupsReorderAndResizeGrid() throws Exception {
        ScanActivity scan = scan();
        // Popup item indexes follow the child order of ll_items in each popup.
        choose(scan, R.id.btn_sort, 3);
        assertEquals(asList("old.jpg", "b.png", "a.jpg", "c.cnt"), names(scan));
        choose(scan, R.id.btn_more, 0);
        assertEquals(4, ((GridLayoutManager) scan.recyclerView.getLayoutManager()).getSpanCount());
        app.model.FilterSettings old = new app.model.FilterSettings();
        old.maxDate = ImageScannerTest.OLD;
        // Delivers filter settings as if the filter screen had returned them under request code
        // 1021; after the following sort to index 0 only old.jpg is listed.
        scan.onActivityResult(1021, Activity.RESULT_OK, new Intent().putExtra("key_filter_data", old));
        choose(scan, R.id.btn_sort, 0);
        assertEquals(asList("old.jpg"), names(scan));
    }

    static void choose(Activity activity, int button, int index) {
        click(activity, button);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.ll_items)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void selectionRestoresDeletesAndBackWhileScanningAsksToCancel() throws Exception {
        ScanActivity scan = scan();
        check(scan, 0);
        check(scan, 1);
        assertEquals(View.VISIBLE, scan.ll_selection.getVisibility());
        // The title gives the count and combined size of the selection.
        assertEquals("2 selected (" + size("DCIM/a.jpg", "Pictures/b.png") + ")", text(scan, R.id.txt_title));
        click(scan, R.id.btn_restore);
        String restored = AppUtils.getAppDirectory(scan);
        // Restored copies keep their file names under the app directory.
        assertTrue(new File(restored, "a.jpg").exists() && new File(restored, "b.png").exists());

        check(scan, 0);
        // The delete button opens a confirmation, and its positive view removes the file from
        // storage and its tile from the grid, so the count line drops to 3.
        click(click(scan, R.id.btn_file_delete), R.id.ll_positive);
        assertFalse(new File(root, "DCIM/a.jpg").exists());
        assertEquals(asList("b.png", "c.cnt", "old.jpg"), names(scan));
        assertTrue(text(scan, R.id.txt_file_count).startsWith("3 "));

        // Holding the scanner's monitor stops the rescan before it can finish, so the screen is
        // still scanning when back is pressed and asks to cancel.
        synchronized (scan.scanner) {
            // The rescan's thread waits for the scanner's lock at its first find.
            click(scan, R.id.btn_rescan);
            scan.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(messages(dialog).contains(scan.getString(R.string.scan_cancel_alert)));
            click(dialog, R.id.ll_positive);
            assertTrue(scan.isFinishing());
        }
        // Once the lock is released the background scan must end, so no scanning thread outlives
        // the test.
        waitFor(() -> !scan.scanner.isRunning());
    }

    static void check(ScanActivity scan, int position) {
        // Clicks the tile's checkbox; a click on the tile itself opens the preview.
        tile(scan, position).findViewById(R.id.chk_select).performClick();
    }

    @Test
    public void previewRestoresDeletesSharesSavesAndShowsDetails() throws Exception {
        ScanActivity scan = scan();
        // Position 0 is a.jpg; the tile tap starts the preview for a result.
        tile(scan, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(scan).getNextStartedActivityForResult();
        ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, started.intent).setup().get();
        String path = root + "/DCIM/a.jpg", size = size("DCIM/a.jpg");
        click(preview, R.id.btn_restore);
        String details = messages(click(preview, R.id.btn_file_details));
        // Details show the full path, the formatted size and the fixture's 64x48 dimensions; the
        // message text is the failure message if any is missing.
        assertTrue(details, details.contains(path) && details.contains(size) && details.contains("64x48"));
        click(click(preview, R.id.btn_file_delete), R.id.ll_positive);
        assertFalse(new File(path).exists());
        // The result carries key_action action_deleted; once it is handed to the scan screen by
        // hand, the tile for a.jpg is gone.
        Intent result = shadowOf(preview).getResultIntent();
        assertEquals("action_deleted", result.getStringExtra("key_action"));
        shadowOf(scan).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(asList("b.png", "c.cnt", "old.jpg"), names(scan));

        // A second preview opens the restored copy in the app directory by path through the
        // fileuri extra.
        Intent open = new Intent().putExtra("fileuri", AppUtils.getAppDirectory(context) + "/a.jpg");
        preview = Robolectric.buildActivity(ImagePreview.class, open).setup().get();
        click(preview, R.id.btn_share);
        // Share starts a chooser that wraps a single ACTION_SEND.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.lorvirel.diskdigger.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // Saving to the gallery shows a dialog whose positive button is visible.
        assertTrue(click(preview, R.id.btn_save_gallery).findViewById(R.id.ll_positive).isShown());
        shadowOf(preview).clickMenuItem(R.id.menu_action_info);
        // The info menu item starts the details screen, which is built from that intent so its
        // labels can be read.
        Activity info = Robolectric.buildActivity(ImageDetailsActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        assertEquals("Name: a.jpg, Size: " + size + ", Dimensions: 64x48",
                text(info, R.id.txt_name) + ", " + text(info, R.id.txt_size) + ", " + text(info, R.id.txt_dimen));
    }
}
