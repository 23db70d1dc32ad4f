/*
 * Runs an image scan over the device's storage directories and adds each found file to a grid as
 * the scanner reports it, then lets the user select, delete, restore, sort, filter and resize
 * thumbnails. Scanner results come through the ScanListener methods, and onFileFound and
 * onScanFinished wrap their work in runOnUiThread before they touch the adapter. Deletions pass
 * through the shared deletedUris list: it is filled, handed to scanner.markDeleted, and emptied in
 * onItemsRemoved after the adapter drops those paths. Entering selection mode hides the rescan
 * button, and leaving it shows the button again only while the scanner is idle.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.serviceprovider.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvirel.diskdigger.R;

import recovery.engine.core.impl.ImageScanner;
import app.model.FileItem;
import app.model.FilterSettings;
import recovery.engine.core.scan.ScanListener;
import recovery.engine.core.scan.Scanner;
import recovery.engine.core.ui.adapter.ScanResultAdapter;
import digger.core.app.ui.base.BaseActivity;
import app.ui.dialog.ItemPopup;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.GridSpacingDecoration;

import storage.util.paths.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BaseActivity implements ScanListener, ScanResultAdapter.SelectionListener {
    /**
     * Created with the activity on the main thread, so runnables posted here, such as
     * scanTextUpdater, run on the UI thread.
     */
    public final Handler handler = new Handler();
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.txt_scan)
    public TextView txt_scan;
    @BindView(R.id.txt_title)
    public TextView txt_title;
    @BindView(R.id.txt_file_count)
    public TextView txt_file_count;
    @BindView(R.id.ll_scanning)
    public RelativeLayout ll_scanning;
    @BindView(R.id.ll_selection)
    public LinearLayout ll_selection;
    @BindView(R.id.btn_file_delete)
    public ImageButton btn_file_delete;
    @BindView(R.id.btn_rescan)
    public ImageButton btn_rescan;
    /**
     * Kept in a field so onScanFinished can dismiss a cancel confirmation that is still open when
     * the scan ends by itself.
     */
    public MessageDialog alertDialog;
    public ScanResultAdapter adapter;
    public Scanner scanner;
    public FilterSettings filter;
    /**
     * Index into R.array.sorting picked in the sort popup; 0 reloads the scanner's own order
     * instead of sorting.
     */
    public int sortOrder = 0;
    /**
     * Index into R.array.thumbnails; the grid uses 4 - thumbnailSize columns, so the default of 2
     * gives two columns.
     */
    public int thumbnailSize = 2;
    /**
     * Set when a file is restored here or reported back as action_restored; onBackPressed then
     * returns RESULT_OK to the caller.
     */
    public boolean restored;
    /**
     * Pending paths for scanner.markDeleted and onItemsRemoved; cleared before each refill so only
     * the latest batch is pending.
     */
    public List<String> deletedUris = new ArrayList<>();
    // Cycles the "scanning" text through three states once per second
    public Runnable scanTextUpdater = new Runnable() {
        // Counts 1, 2, 3 and then wraps to 0, so the text repeats scanning1, scanning2, scanning3.
        public int dotCount = 0;

        @Override
        public void run() {
            dotCount++;
            if (dotCount == 1) {
                txt_scan.setText(getString(R.string.scanning1));
            } else if (dotCount == 2) {
                txt_scan.setText(getString(R.string.scanning2));
            } else if (dotCount == 3) {
                txt_scan.setText(getString(R.string.scanning3));
            }
            if (dotCount == 3) {
                dotCount = 0;
            }
            // Reposts itself every second until onScanFinished removes the callback.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Opened for a result so the caller can receive RESULT_OK after a restore.
     */
    public static void start(int requestCode, Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }

    public final boolean isSelectionVisible() {
        return ll_selection.getVisibility() == View.VISIBLE;
    }

    /**
     * Example: size 0 gives four columns, 1 gives three and 2 gives two.
     */
    public final void setThumbnailSize(int size) {
        thumbnailSize = size;
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // A larger thumbnail size means fewer columns
            layoutManager.setSpanCount(4 - thumbnailSize);
            // Swaps out the spacing decoration added in setupRecyclerView, because
            // GridSpacingDecoration takes the span count when it is built; without the removal,
            // spacings would stack.
            recyclerView.removeItemDecorationAt(0);
            recyclerView.addItemDecoration(new GridSpacingDecoration(gridSpacing, layoutManager.getSpanCount()));
        }
    }

    public final void startTextAnimation() {
        // The first text change comes after half a second, and later ones follow one second apart.
        handler.postDelayed(scanTextUpdater, 500);
    }

    public final void cancelScan() {
        scanner.cancel();
    }

    public final void hideRescanButton() {
        btn_rescan.setVisibility(View.GONE);
    }

    /**
     * Reverses enterSelectionMode, puts back the plain title and clears the adapter's selection.
     */
    public final void exitSelectionMode() {
        showRescanButtonIfIdle();
        ll_selection.setVisibility(View.GONE);
        btn_file_delete.setVisibility(View.GONE);
        txt_title.setText(R.string.scan_images_title);
        adapter.clearSelection();
    }

    public final void showRescanButtonIfIdle() {
        if (!scanner.isRunning()) {
            btn_rescan.setVisibility(View.VISIBLE);
        }
    }

    public final void enterSelectionMode() {
        hideRescanButton();
        ll_selection.setVisibility(View.VISIBLE);
        btn_file_delete.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the grid from the scanner's items under the new filter, keeps the current
     * sortOrder, and refreshes the count with the scanner's total size.
     */
    public final void applyFilter() {
        System.out.println("ScanActivity.onClickFilter " + filter.minSize + " " + filter.maxSize + " " + filter.namePattern);
        setThumbnailSize(filter.thumbnail);

        adapter.setItems(scanner.getFilteredItems(filter), sortOrder);
        updateFileCount(scanner.getTotalSize());
    }

    /**
     * Must run before startScan, since it creates the adapter and the scanner that startScan and
     * the listener callbacks use.
     */
    public final void initViews() {
        setupToolbar(getString(R.string.scan_images_title), true);

        txt_title.setText(R.string.scan_images_title);
        setupRecyclerView();
        scanner = new ImageScanner(this);

        LinearLayout ll_bottom = findViewById(R.id.ll_bottom);
        ll_bottom.addView(getBannerView());
    }

    public final void setupRecyclerView() {
        // Starts with two columns, which matches the default thumbnailSize of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new GridSpacingDecoration(gridSpacing, layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ScanResultAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shown when back is pressed during a scan; Yes cancels the scan and closes the screen, and No
     * keeps scanning.
     */
    public final void confirmCancelScan() {
        alertDialog = new MessageDialog(this);
        alertDialog.showDialog(getString(R.string.scan_cancel), false, new String[]{getString(R.string.scan_cancel_alert)}, R.string.yes, R.string.no, new MessageDialog.ActionListener() {
            @Override
            public void onNegative() {
                alertDialog.dismiss();
            }

            @Override
            public void onPositive() {
                cancelScan();
                finish();
            }
        });
        // Does not show the dialog on a destroyed activity, because its window could not be
        // attached.
        if (!isDestroyed()) {
            alertDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; request 1011 reports a deletion or a restore of one
        // file, and 1021 returns new filter settings.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1011) {
                if (data != null) {
                    String action = data.getStringExtra("key_action");
                    if ("action_deleted".equals(action)) {
                        String fileUri = data.getStringExtra("fileuri");
                        if (fileUri != null) {
                            // Reuses the shared list so onItemsRemoved removes exactly this path
                            // from the adapter.
                            deletedUris.clear();
                            deletedUris.add(fileUri);

                            scanner.markDeleted(deletedUris);
                        }
                    } else if ("action_restored".equals(action)) {
                        restored = true;
                    }
                    // The returning screen can also ask this screen to leave selection mode.
                    if (data.getBooleanExtra("KEY_REMOVE_SELECTION", false)) {
                        exitSelectionMode();
                    }
                }
            } else if (requestCode == 1021) {
                if (data != null) {
                    filter = (FilterSettings) data.getSerializableExtra("key_filter_data");
                    if (filter != null) {
                        applyFilter();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before any branch, so the OK result holds however the screen finally closes.
        if (restored) {
            setResult(RESULT_OK);
        }

        // Back first leaves selection mode, then offers to cancel a running scan, and only
        // otherwise closes the screen.
        if (isSelectionVisible()) {
            exitSelectionMode();
        } else if (scanner.isRunning()) {
            confirmCancelScan();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.btn_file_delete)
    public void onClickDelete() {
        Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_SCAN_DELETE");
        MessageDialog dialog = new MessageDialog(this);

        dialog.showDialog(getString(R.string.delete_file), true, new String[]{getString(R.string.delete_file_alert)}, R.string.delete_file, android.R.string.cancel, new MessageDialog.ActionListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                // Read before exitSelectionMode clears the adapter's selection.
                List<FileItem> selectedItems = adapter.getSelectedItems();

                // This local list shadows the field; its paths are copied into the field only
                // after the files are deleted.
                List<String> deletedUris = new ArrayList<>();
                List<File> files = new ArrayList<>();
                for (FileItem item : selectedItems) {
                    deletedUris.add(item.getPath());
                    files.add(new File(item.getPath()));
                }
                FileUtils.deleteFiles(ScanActivity.this, files);

                ScanActivity.this.deletedUris.clear();
                ScanActivity.this.deletedUris.addAll(deletedUris);
                // The scanner gets the deleted paths, and onItemsRemoved takes the same list out
                // of the grid.
                scanner.markDeleted(ScanActivity.this.deletedUris);

                exitSelectionMode();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.btn_rescan)
    public void startScan() {
        Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_SCAN_RESCAN");
        // Clears old results, shows the progress view and reloads the saved filter; its thumbnail
        // value sets the grid now and its sorting value orders results in onScanFinished.
        adapter.clearItems();
        hideRescanButton();
        ll_scanning.setVisibility(View.VISIBLE);

        filter = AppUtils.loadSettings(this);
        setThumbnailSize(filter.thumbnail);

        // Scans every directory that StoragePaths reports for this device.
        String[] folders = StoragePaths.getStorageDirectories(this);
        scanner.scan(folders, filter, AppUtils.ScanType.SCAN_IMAGES);
        startTextAnimation();
    }

    @OnClick(R.id.btn_restore)
    public void onClickRestore() {
        // Set before the restore is tried, so onBackPressed returns RESULT_OK whether or not
        // restoreFiles succeeds.
        restored = true;

        List<FileItem> selectedItems = adapter.getSelectedItems();
        List<File> files = new ArrayList<>();
        for (FileItem item : selectedItems) {
            files.add(new File(item.getPath()));
        }
        // The toast and leaving selection mode happen only when restoreFiles returns true;
        // otherwise the selection stays.
        if (FileUtils.restoreFiles(this, files)) {
            Toast.makeText(this, getString(R.string.restored_to, AppUtils.getAppDirectory(this)), Toast.LENGTH_LONG).show();
            exitSelectionMode();
        }
    }

    @OnClick(R.id.btn_sort)
    public void onClickSort(View view) {
        Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_SCAN_SORTING");
        // The popup shows sortOrder as the current choice, and the lambda receives the index the
        // user picks.
        new ItemPopup(this, sortOrder, R.string.sort_title, getResources().getStringArray(R.array.sorting), (position, item) -> {
            sortOrder = position;
            // Position 0 reloads the scanner's found order under the current filter; any other
            // position sorts the adapter in place.
            if (sortOrder == 0) {
                adapter.clearItems();
                adapter.replaceItems(scanner.getFilteredItems(filter));
            } else {
                adapter.sortItems(sortOrder);
            }
        }).showAt(view);
    }

    @OnClick(R.id.btn_more)
    public void onClickMore(View view) {
        // The picked position becomes the new thumbnailSize; for example, position 0 gives four
        // columns.
        new ItemPopup(this, thumbnailSize, R.string.thumbnail_title, getResources().getStringArray(R.array.thumbnails), (position, item) -> setThumbnailSize(position)).showAt(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);

        initViews();
        // Scanning starts as soon as the views are bound, with no user action.
        startScan();
    }

    @Override
    public void onDestroy() {
        cancelScan();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow goes through the same path as the back key, including the cancel
        // prompt.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onScanError(String error) {

    }

    @Override
    public void onFileFound(long totalSize, FileItem item) {
        // Adapter changes are posted to the UI thread, and the count uses the total size that the
        // scanner sends with each item.
        runOnUiThread(() -> {
            if (adapter != null) {
                adapter.addItem(item);
                updateFileCount(totalSize);
            }
        });
    }

    /**
     * The count shown is the adapter's item count, while the size is the total the caller passes
     * in.
     */
    public final void updateFileCount(long totalSize) {
        if (txt_file_count != null) {
            txt_file_count.setText(getString(R.string.scan_images_found, adapter.getItemCount(), FileUtils.formatFileSize(this, totalSize)));
        }
    }

    /**
     * Relies on the shared deletedUris list already holding the removed paths, and empties it
     * afterwards.
     */
    @Override
    public void onItemsRemoved() {
        adapter.removeItems(deletedUris);
        deletedUris.clear();

        updateFileCount(scanner.getTotalSize());
    }

    @Override
    public void onScanFinished() {
        // Also closes a cancel confirmation that is still open, since there is nothing left to
        // cancel.
        runOnUiThread(() -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            ll_scanning.setVisibility(View.GONE);
            // With no results, an empty message shows and the sort and rescan buttons are hidden;
            // otherwise the results take the saved filter's sort order.
            if (adapter.getItemCount() == 0) {
                findViewById(R.id.txt_no_data).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_sort).setVisibility(View.GONE);

                hideRescanButton();
            } else {
                adapter.sortItems(filter.sorting);
                findViewById(R.id.btn_sort).setVisibility(View.VISIBLE);
                if (!isSelectionVisible()) {
                    showRescanButtonIfIdle();
                }
            }
            // Stops the repeating scanning text.
            handler.removeCallbacks(scanTextUpdater);
        });
    }

    @Override
    public void onItemClicked(int position, FileItem item) {
        // Tells the preview whether selection mode is on.
        ImagePreview.startPreview(this, item.getPath(), isSelectionVisible());
        afterActivityStarted();
    }

    @Override
    public void onSelectionChanged(int selectedItemCount, FileItem item) {
        // Html.fromHtml renders markup in the selected_count string, which is filled with the
        // count and the formatted total size.
        if (selectedItemCount > 0) {
            enterSelectionMode();
            txt_title.setText(Html.fromHtml(getString(R.string.selected_count, selectedItemCount, getSelectedSizeText())));
        } else {
            exitSelectionMode();
        }
    }

    /**
     * Sums getSize over the selected items, so 100 and 250 bytes give 350, then formats the total.
     */
    public String getSelectedSizeText() {
        long totalSize = 0;
        List<FileItem> selected = adapter.getSelectedItems();
        for (FileItem item : selected) {
            totalSize += item.getSize();
        }
        return FileUtils.formatFileSize(this, totalSize);
    }
}
