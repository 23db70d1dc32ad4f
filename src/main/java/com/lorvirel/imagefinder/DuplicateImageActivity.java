/*
 * Scans the public DCIM folder for duplicate images with a DuplicateFinder started in onCreate,
 * and shows each group it reports as a section of a grid backed by DuplicateImageAdapter. Listener
 * callbacks reach the UI through runOnUiThread. Each found group is sorted, then appended to both
 * sections and the adapter. The finish callback stores the scan totals, reveals the delete
 * controls and preselects every image. A delete control records selectedCount, asks for
 * confirmation, then runs DeleteTask, which calls the adapter's deleteSelected off the main thread
 * and closes the screen.
 */
package com.lorvirel.imagefinder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adshandler.AHandler;
import app.server.v2.Slave;
import app.serviceprovider.Utils;

import com.squareup.picasso.ClearCache;
import com.squareup.picasso.Picasso;
import com.lorvirel.diskdigger.R;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;

import app.model.FilterSettings;
import digger.core.app.ui.base.BaseActivity;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;
import core.kit.feature.AppPrefs;
import core.kit.feature.DuplicateFinder;
import core.kit.feature.DuplicateImageAdapter;
import core.kit.feature.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered as the finder's listener in scanDuplicates, so the scan drives the onDuplicateFind*
 * and onDuplicateSectionFind callbacks below.
 */
public class DuplicateImageActivity extends BaseActivity implements DuplicateFinder.Listener {

    public RecyclerView junkListView;
    public DuplicateImageAdapter adapter;
    public TextView messageView, imageCountView, totalSizeView;
    /**
     * Groups in the order they were reported; written only on the main thread inside
     * onDuplicateSectionFind, in step with adapter.addSection.
     */
    public List<DuplicateFinder.DuplicateGroup> sections;
    public LinearLayout cleanButtonLayout;
    public LinearLayout adsBannerLayout;
    /**
     * Selection size captured when a delete control is tapped; DeleteTask prints it when it
     * finishes.
     */
    public int selectedCount;

    public DuplicateImageActivity() {
        this.sections = new ArrayList<>();
    }

    /**
     * The banner container is shown and filled only when a network connection exists and Slave
     * reports no purchase; otherwise it is collapsed with GONE so it takes no space.
     */
    public final void loadAdsBanner() {
        adsBannerLayout = findViewById(R.id.adsBannerPhoto);
        if (Utils.isNetworkConnected(this) && !Slave.hasPurchased(this)) {
            adsBannerLayout.setVisibility(View.VISIBLE);
            adsBannerLayout.addView(getBannerView());

        } else {
            adsBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used when a finished scan produced no adapter items: the empty message takes the place of
     * the delete button.
     */
    public final void showNoData() {
        findViewById(R.id.txt_nodata).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_clean).setVisibility(View.GONE);
    }

    /**
     * The finder runs on the shared thread pool rather than AsyncTask's default serial executor,
     * so it does not queue behind other tasks such as DeleteTask; its only argument is the
     * absolute DCIM path.
     */
    public final void scanDuplicates() {
        DuplicateFinder duplicateFinder = new DuplicateFinder(this, this);
        duplicateFinder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
    }

    /**
     * Refreshes the selection count, its formatted total size, the count stored in AppPrefs and
     * the delete button label; with 3 selected the button reads the delete string followed by
     * "(3)". The first child of btn_clean must be a Button, or the cast throws.
     */
    public void updateSummary() {
        imageCountView.setText(String.valueOf(adapter.getSelectedCount()));
        totalSizeView.setText(SizeFormatter.format(adapter.getSelectedSize()).toString());
        AppPrefs.getInstance(this).setSelectedCount(adapter.getSelectedCount());
        ((Button) cleanButtonLayout.getChildAt(0)).setText(getResources().getString(R.string.delete) + "(" +
                adapter.getSelectedCount() + ")");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_images);
        setupToolbar(getString(R.string.photo_cleaner_title), true);
        junkListView = findViewById(R.id.junk_list);
        adapter = new DuplicateImageAdapter(this);
        junkListView.setAdapter(adapter);
        FilterSettings settings = AppUtils.loadSettings(this);
        // Column count falls as the thumbnail setting rises: a setting of 1 gives 3 columns.
        // GridLayoutManager rejects a span count below 1, so the setting must stay under 4.
        GridLayoutManager manager = new GridLayoutManager(this, 4 - settings.thumbnail);
        // The lookup takes both the adapter and the manager because span size is decided per
        // position from the adapter's section structure, not fixed for every item.
        final SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, manager);
        manager.setSpanSizeLookup(lookup);
        junkListView.setLayoutManager(manager);
        junkListView.setItemAnimator(new DefaultItemAnimator());
        // Starts the background scan; its results arrive later through the listener callbacks.
        this.scanDuplicates();
        Switch sw = findViewById(R.id.enable);
        // The switch toggles selection of every image at once; the finish callback also calls
        // selectAll(true), so a scan result starts fully selected.
        sw.setOnCheckedChangeListener((button, checked) -> adapter.selectAll(checked));
        imageCountView = findViewById(R.id.txt_image_count);
        totalSizeView = findViewById(R.id.txt_total_size);
        messageView = findViewById(R.id.txt_message);
        cleanButtonLayout = findViewById(R.id.btn_clean);
        // Each of the three delete controls follows the same steps: store selectedCount, show a
        // toast when nothing is selected, and otherwise confirm and then start DeleteTask.
        findViewById(R.id.img_delete).setOnClickListener(view -> {
            try {
                selectedCount = adapter.getSelectedCount();
                if (adapter.getSelectedCount() > 0) {
                    confirmDelete(adapter.getSelectedCount(), (dialog, which) -> {
                        new DeleteTask().execute();
                    });
                } else {
                    Toast.makeText(this, getString(R.string.select_images), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        cleanButtonLayout.setOnClickListener(view -> {
            Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_PHOTO_CLEAN");
            try {
                selectedCount = adapter.getSelectedCount();
                if (adapter.getSelectedCount() > 0) {
                    confirmDelete(adapter.getSelectedCount(), (dialog, which) -> {
                        new DeleteTask().execute();
                    });
                } else {
                    Toast.makeText(this, getString(R.string.select_images), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The inner button gets its own listener, so a tap on it leads to the same
        // confirm-then-delete path as the surrounding layout.
        cleanButtonLayout.getChildAt(0).setOnClickListener(view -> {
            Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_PHOTO_CLEAN");
            try {
                selectedCount = adapter.getSelectedCount();
                if (adapter.getSelectedCount() > 0) {
                    confirmDelete(adapter.getSelectedCount(), (dialog, which) -> {
                        new DeleteTask().execute();
                    });
                } else {
                    Toast.makeText(this, getString(R.string.select_images), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        loadAdsBanner();
    }

    @Override
    public void onDestroy() {
        // Ad resources are released before the base class teardown. Afterwards the recycled row
        // views and Picasso's memory cache are cleared so thumbnails are not kept once the screen
        // closes.
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
        if (junkListView != null) {
            junkListView.getRecycledViewPool().clear();
        }
        ClearCache.clearCache(Picasso.get());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button; the event is still passed on to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDuplicateFindStart(String folder, int fileCount) {
        // The start, per-file and progress callbacks only print to standard output; the progress
        // bar stays visible until the finish callback hides it.
        System.out.println("MainActivity.onDuplicateFindStart " + folder + " " + fileCount);
    }

    @Override
    public void onDuplicateFindExecute(String path, long size) {
        System.out.println("MainActivity.onDuplicateFindExecute " + path + " " + size);
    }

    @Override
    public void onDuplicateFindProgressUpdate(double percent) {
        System.out.println("MainActivity.onDuplicateFindProgressUpdate " + percent);
    }

    @Override
    public void onDuplicateFindFinished(int scannedCount, long scannedSize) {
        System.out.println("MainActivity.onDuplicateFindFinished " + scannedCount + " " + SizeFormatter.format(scannedSize).toString());
        // The scanned count and size are stored in prefs and shown in the message. The size is
        // passed through SizeFormatter for display.
        runOnUiThread(() -> {
            AppPrefs.getInstance(DuplicateImageActivity.this).setScannedCount(scannedCount);
            AppPrefs.getInstance(DuplicateImageActivity.this).setScannedSize(SizeFormatter.format(scannedSize).toString());
            // The delete button and the select-all switch are revealed only once scanning has
            // ended.
            cleanButtonLayout.setVisibility(View.VISIBLE);
            cleanButtonLayout.setEnabled(true);
            findViewById(R.id.enable).setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.image_scanned) + " " + scannedCount + " (" + SizeFormatter.format(scannedSize).toString() + ") ");
            // Every found image is preselected, so the count offered for deletion starts at the
            // full result.
            adapter.selectAll(true);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            // Checked after the progress bar is hidden, so an empty scan ends on the no-data
            // message instead of a blank grid.
            if (adapter.getItemCount() == 0) {
                showNoData();
            }
        });
    }

    @Override
    public void onDuplicateSectionFind(DuplicateFinder.DuplicateGroup group) {
        System.out.println("MainActivity.onDuplicateSectionFind " + group.getKey() + " " + group.getImages().size());
        // Sorting is done before the post to the main thread, so the list handed to the adapter is
        // already in order.
        Collections.sort(group.getImages());
        runOnUiThread(() -> {
            // Both the list and the adapter change on the main thread, keeping them in step with
            // what the RecyclerView shows.
            sections.add(group);
            adapter.addSection(group);
        });
    }

    /**
     * The message is built as the photo_delete label, then the count, then the delete_photos
     * label. The dialog cannot be cancelled, so it closes only through a button. Only the positive
     * button calls the listener, passing the underlying dialog and 0 as which; the negative one
     * does nothing.
     */
    public void confirmDelete(int items, final DialogInterface.OnClickListener listener) {
        String msg = getString(R.string.photo_delete) + " " + items + " " + getString(R.string.delete_photos);
        final MessageDialog dialog = new MessageDialog(this);
        dialog.showDialog(msg, true, new String[]{getString(R.string.delete_msg)},
                R.string.photo_delete, android.R.string.cancel, new MessageDialog.ActionListener() {
                    @Override
                    public void onPositive() {
                        listener.onClick(dialog.getDialog(), 0);
                    }

                    @Override
                    public void onNegative() {
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Deletes the adapter's selection on a background thread and closes the activity afterwards.
     * It is started with execute(), so it runs on AsyncTask's serial executor.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... params) {
            adapter.deleteSelected();
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and not cancelable, so it stays up until onPostExecute
            // dismisses it.
            this.progressDialog = ProgressDialog.show(DuplicateImageActivity.this, "", DuplicateImageActivity.this.getString(R.string.duplicate_deleting), true, false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is notified on the main thread, after the background deletion has
            // changed its data.
            adapter.notifyDataSetChanged();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The toast and finish wait 450 ms, so the progress dialog is gone before the screen
            // closes.
            new Handler().postDelayed(() -> {
                Toast.makeText(DuplicateImageActivity.this, getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                finish();
                System.out.println("DeleteTask.run " + selectedCount);
            }, 450);
        }
    }
}
