/*
 * Exercises the screen that lists files already saved to the app's directory. Each test writes
 * small files there with fixed modification times, builds the activity and waits for its list to
 * fill or its no-data view to show. Helpers lay out the RecyclerView to get real view holders,
 * tick selection checkboxes, drive the sort popup and confirm dialogs, so tests act as a user
 * would. Positions count day headers: in the default order 0, 2 and 4 are headers, and 1, 3 and 5
 * are a.jpg, b.txt and c.jpg.
 */
package com.lorvirel.diskdigger.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.model.FileItem;
import app.util.AppUtils;
import com.lorvirel.diskdigger.R;
import common.lib.recovery.ui.adapter.FileAdapter;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class RestoredActivityTest {
    /**
     * The same directory the activity reads, resolved from the application for each test instance.
     */
    File dir = new File(AppUtils.getAppDirectory(RuntimeEnvironment.getApplication()));
    /**
     * Times are anchored at noon so adding a second or subtracting whole days never crosses
     * midnight and each file's day header is predictable.
     */
    long noon = noon();
    RestoredActivity a;

    static long noon() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    File write(String name, int size, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // Content is all zero bytes; only the length matters, since the count line sums sizes, 100
        // + 50 + 300 = 450.
        Files.write(f.toPath(), new byte[size]);
        // Set after writing, because the write itself refreshes the modification time.
        f.setLastModified(time);
        return f;
    }

    // a.jpg and b.txt today, c.jpg three days ago
    void launch(Intent intent, boolean files) throws Exception {
        if (files) {
            write("a.jpg", 100, noon + 1000);
            write("b.txt", 50, noon);
            write("c.jpg", 300, noon - 3 * 86_400_000L);
        }
        // Called before each build so FileProvider roots match this test's storage.
        com.lorvirel.diskdigger.TestHost.startProviders();
        a = Robolectric.buildActivity(RestoredActivity.class, intent).setup().get();
        View noData = a.findViewById(R.id.txt_no_data);
        // Rows may arrive after setup returns, so the loop runs the main looper and sleeps up to
        // 500 times, about five seconds, until rows appear or the empty view shows; if neither
        // happens the test's own asserts fail.
        for (int i = 0; i < 500 && a.adapter.getItemCount() == 0 && noData.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    void launch() throws Exception {
        launch(null, true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> rows() {
        List<String> out = new ArrayList<>();
        // Header rows have no path and are shown as # plus their label, for example #Today, so one
        // list shows both sections and files.
        for (FileItem f : a.adapter.items) out.add(f.getPath() == null ? "#" + f.getLabel() : f.getName());
        return out;
    }

    FileAdapter.Holder holder(int position) {
        RecyclerView rv = a.recyclerView;
        // An explicit measure and layout at 1080 by 1920 makes the RecyclerView bind holders, so
        // findViewHolderForAdapterPosition can return one for the positions laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return (FileAdapter.Holder) rv.findViewHolderForAdapterPosition(position);
    }

    void select(int... positions) {
        // Clicks the checkbox rather than the row, since a row tap opens the preview instead.
        for (int p : positions) holder(p).chk_select.performClick();
        idle();
    }

    Menu menu() {
        // A PopupMenu supplies a real Menu to inflate into, so the test can read item visibility
        // as the options menu would set it.
        Menu m = new PopupMenu(a, a.recyclerView).getMenu();
        a.onCreateOptionsMenu(m);
        a.onPrepareOptionsMenu(m);
        return m;
    }

    static void confirm() {
        // Uses the most recent dialog, so it must follow directly on the action that shows the
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_positive).performClick();
        idle();
    }

    void sortBy(int position) {
        a.findViewById(R.id.btn_sort).performClick();
        // Sort choices are children of ll_items in the newest popup window, and position indexes
        // them in layout order.
        View items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_items);
        ((android.view.ViewGroup) items).getChildAt(position).performClick();
        idle();
    }

    @Test
    public void dashboardOpensScreenListingFilesUnderDayHeadersWithCountAndSize() throws Exception {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        d.findViewById(R.id.btn_restored).performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(RestoredActivity.class.getName(), open.getComponent().getClassName());

        // The empty run comes first; the second launch reuses the same intent with the files
        // written.
        launch(open, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_data).getVisibility());

        launch(open, true);
        // Days other than today are labelled dd-MM-yyyy, so three days back gives a dated header,
        // while each of the two files from today gets its own #Today header row.
        String old = new SimpleDateFormat("dd-MM-yyyy").format(noon - 3 * 86_400_000L);
        assertEquals(List.of("#Today", "a.jpg", "#Today", "b.txt", "#" + old, "c.jpg"), rows());
        // Three files totalling 100 + 50 + 300 = 450 bytes.
        assertEquals(a.getString(R.string.scan_images_found, 3, Formatter.formatFileSize(a, 450)),
                ((TextView) a.findViewById(R.id.txt_file_count)).getText().toString());
        assertEquals("b.txt", holder(3).txt_name.getText().toString());
        // Position 0 is a header, and headers span the full grid width.
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) holder(0).itemView.getLayoutParams()).isFullSpan());
    }

    @Test
    public void sortReordersAndDefaultReturnsToLoadedOrder() throws Exception {
        launch();
        // Sorted lists carry no headers; index 3 gives c.jpg, a.jpg, b.txt, which is sizes 300,
        // 100, 50 descending, and index 2 gives oldest first by time, noon minus three days, noon,
        // noon plus a second. Index 0 returns to load order with headers.
        sortBy(3);
        assertEquals(List.of("c.jpg", "a.jpg", "b.txt"), rows());
        sortBy(2);
        assertEquals(List.of("c.jpg", "b.txt", "a.jpg"), rows());
        sortBy(0);
        assertEquals(List.of("a.jpg", "b.txt", "c.jpg"), rows());
    }

    @Test
    public void selectionShowsBarAndMenuThenDeleteDropsFilesAndBackReturnsOk() throws Exception {
        launch();
        assertFalse(menu().findItem(R.id.menu_action_delete).isVisible());
        // Positions 3 and 5 are b.txt and c.jpg.
        select(3, 5);
        assertEquals(View.VISIBLE, a.ll_selection.getVisibility());
        assertTrue(menu().findItem(R.id.menu_action_delete).isVisible());
        assertTrue(menu().findItem(R.id.menu_action_share).isVisible());

        shadowOf(a).clickMenuItem(R.id.menu_action_delete);
        confirm();
        // Both files go from disk and their header rows go from the list, leaving the Today header
        // for a.jpg.
        assertFalse(new File(dir, "b.txt").exists() || new File(dir, "c.jpg").exists());
        assertEquals(List.of("#Today", "a.jpg"), rows());
        assertEquals(View.GONE, a.ll_selection.getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void shareSendsMultipleThroughFileProvider() throws Exception {
        launch();
        // Positions 1 and 5 are a.jpg and c.jpg.
        select(1, 5);
        shadowOf(a).clickMenuItem(R.id.menu_action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Every stream goes through the app's FileProvider authority, not a file Uri.
        for (Uri u : uris) assertEquals("com.lorvirel.diskdigger.provider", u.getAuthority());
        assertEquals(View.GONE, a.ll_selection.getVisibility());
    }

    @Test
    public void selectionBarSavesToGalleryAndShowsSavedDialog() throws Exception {
        launch();
        select(1);
        // Tapping the selection bar itself saves the selected files to the gallery; the media
        // scanner shadow records each path it was asked to scan.
        a.ll_selection.performClick();
        idle();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(dir, "a.jpg").getAbsolutePath()));
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved.isShowing());
        assertTrue(saved.findViewById(R.id.ll_positive) != null);
        assertEquals(View.GONE, a.ll_selection.getVisibility());
    }

    @Test
    public void tapOpensPreviewAndDeleteThereDropsRow() throws Exception {
        launch();
        // Position 1 is a.jpg; a plain row tap starts the preview for a result.
        holder(1).itemView.performClick();
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImagePreview.class.getName(), open.intent.getComponent().getClassName());

        ImagePreview p = Robolectric.buildActivity(ImagePreview.class, open.intent).setup().get();
        p.findViewById(R.id.btn_restore_delete).performClick();
        confirm();
        assertTrue(p.isFinishing());
        // Robolectric does not pass results between activities, so the preview's result code and
        // intent are handed back by hand, and the list then drops the deleted row.
        shadowOf(a).receiveResult(open.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
        assertFalse(new File(dir, "a.jpg").exists());
        assertFalse(rows().contains("a.jpg"));
    }
}
