/*
 * Tests the duplicate image screen, opened from the dashboard, against files written into the
 * public DCIM folder. writeSets makes groups by content: three identical a files, two identical b
 * files and a unique c file, with times chosen so the oldest member of each set is the one left
 * after a delete. open() waits up to ten seconds for the progress bar to hide before any
 * assertion. GalleryData's singleton keeps images between tests, so resetGallery empties it after
 * each.
 */
package com.lorvirel.imagefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirel.diskdigger.R;
import com.lorvirel.diskdigger.ui.activities.DashboardActivity;
import com.lorvirel.imagefinder.gallery.GalleryActivity;

import core.kit.feature.DuplicateImageAdapter;
import core.kit.feature.gallery.GalleryData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DuplicateImageActivityTest {
    /**
     * Resolved from the Robolectric environment when each test instance is created.
     */
    private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    @Before
    public void startPicasso() throws Exception {
        // Providers restart first so FileProvider does not keep roots from an earlier test.
        com.lorvirel.diskdigger.TestHost.startProviders();
        // As on a device, the public DCIM folder lies in external storage (FileProvider's root).
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
    }

    @After
    public void resetGallery() {
        GalleryData.getInstance().setImages(new ArrayList<>(), 0);
    }

    private File write(String name, char c, int size, long modified) throws Exception {
        File file = new File(dcim, name);
        file.getParentFile().mkdirs();
        char[] content = new char[size];
        Arrays.fill(content, c);
        // Files of the same letter and length have identical bytes, which is what makes them
        // duplicates here.
        Files.write(file.toPath(), new String(content).getBytes());
        // Set after writing, because the write refreshes the time; the time decides which file of
        // a set is kept.
        file.setLastModified(modified);
        return file;
    }

    private void writeSets() throws Exception {
        write("a1.jpg", 'a', 1000, 3000_000L);
        write("sub/a2.jpg", 'a', 1000, 1000_000L); // the oldest of its set is kept
        write("a3.jpg", 'a', 1000, 2000_000L);
        // b1 and b2 are 2000 bytes each and b1 is older, so b1 is kept; c.jpg has no twin and
        // forms no set.
        write("b1.png", 'b', 2000, 1000_000L);
        write("b2.png", 'b', 2000, 2000_000L);
        write("c.jpg", 'c', 1000, 1000_000L);
    }

    /** Opens the screen from the dashboard's button and waits for the scan to end. */
    private DuplicateImageActivity open() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_duplicates).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        DuplicateImageActivity activity = Robolectric.buildActivity(DuplicateImageActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Advances looper time by 100 ms each round, so delayed posts also run, and gives up after
        // ten seconds of wall time, leaving the final assert to fail.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(DuplicateImageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachSetWithAllSelectableImagesSelected() throws Exception {
        writeSets();
        DuplicateImageActivity activity = open();
        assertEquals(2, activity.sections.size());
        // Six files total 3 x 1000 + 2 x 2000 + 1000 = 8000 bytes, shown as 7.8 KB.
        assertEquals("Images scanned: 6 (7.8 KB) ", text(activity, R.id.txt_message));
        // Every file but the kept one per set is selected: two a files and one b file, 2 x 1000 +
        // 2000 = 4000 bytes, shown as 3.9 KB.
        assertEquals("3", text(activity, R.id.txt_image_count));
        assertEquals("3.9 KB", text(activity, R.id.txt_total_size));
        // The button text is the first child of the btn_clean layout and counts the selected
        // images.
        assertEquals("Delete(3)", ((Button) ((LinearLayout) activity.findViewById(R.id.btn_clean)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_nodata).getVisibility());
    }

    @Test
    public void withoutDuplicatesShowsNoData() throws Exception {
        // Same size but different content, so no set forms.
        write("a.jpg", 'a', 10, 0);
        write("b.jpg", 'b', 10, 0);
        DuplicateImageActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_clean).getVisibility());
    }

    @Test
    public void switchClearsAndRestoresSelectionAndEmptyDeleteOnlyToasts() throws Exception {
        writeSets();
        DuplicateImageActivity activity = open();
        Switch all = activity.findViewById(R.id.enable);
        // Unchecking the switch clears every selection; the delete icon then only shows a toast
        // and opens no dialog.
        all.setChecked(false);
        assertEquals("0", text(activity, R.id.txt_image_count));
        activity.findViewById(R.id.img_delete).performClick();
        assertEquals("Select images to delete", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Checking it again selects the same three, leaving the kept images unselected.
        all.setChecked(true);
        assertEquals("3", text(activity, R.id.txt_image_count));
    }

    @Test
    public void deleteAsksThenKeepsOneOfEachSetAndCloses() throws Exception {
        writeSets();
        DuplicateImageActivity activity = open();
        ((LinearLayout) activity.findViewById(R.id.btn_clean)).getChildAt(0).performClick();
        assertTrue(new File(dcim, "a1.jpg").exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_positive).performClick();
        // Deletion ends by finishing the activity, so the wait ends there.
        waitFor(activity::isFinishing);
        String[] left = {"sub/a2.jpg", "b1.png", "c.jpg"};
        for (String name : new String[]{"a1.jpg", "a3.jpg", "b2.png"}) {
            assertFalse(name, new File(dcim, name).exists());
        }
        for (String name : left) {
            assertTrue(name, new File(dcim, name).exists());
        }
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnTileOpensGalleryThatSharesTheImage() throws Exception {
        writeSets();
        DuplicateImageActivity activity = open();
        // Position 2 resolves to a3.jpg here, which the gallery then shows as page 1.
        DuplicateImageAdapter.ImageHolder tile = (DuplicateImageAdapter.ImageHolder) activity.junkListView.findViewHolderForAdapterPosition(2);
        tile.image.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery opens at the tapped image, not at the first one.
        assertEquals(1, gallery.itemPicker.getCurrentItem());
        assertEquals("a3.jpg", gallery.getSupportActionBar().getTitle());
        gallery.findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri comes from FileProvider for the DCIM path, which resolves because
        // external storage was pointed at DCIM's parent before the test.
        assertEquals("com.lorvirel.diskdigger.provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/DCIM/a3.jpg"));
    }
}
