/*
 * Lists the files a RestoreLoader finds in the app directory as a date-sectioned staggered grid,
 * with save to gallery, share and delete for selected items. The loader reports back through
 * onFilesLoaded and onFilesUpdated, which regroup the list with sortIntoSections and refresh the
 * count. The adapter reports through onItemClick and onSelectionChanged. Selection mode is simply
 * whether the ll_selection bar is visible, and that drives menu visibility, the title and back
 * handling. Deletions made here or in ImagePreview, launched with request code 1011, are removed
 * from the data source and set changed, so leaving the screen reports RESULT_OK.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.serviceprovider.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvirel.diskdigger.R;

import media.MediaScanner;
import common.lib.recovery.data.FileListCallback;
import common.lib.recovery.data.FileRepository;
import common.lib.recovery.loader.RestoreLoader;
import app.model.FileItem;
import app.model.FilterSettings;
import common.lib.recovery.ui.adapter.FileAdapter;
import digger.core.app.ui.base.BaseActivity;
import app.ui.dialog.ItemPopup;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;
import app.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RestoredActivity extends BaseActivity
        implements FileListCallback,
        FileAdapter.ItemListener {

    public Unbinder unbinder;
    /**
     * Index into R.array.sorting chosen in the sort popup; 0 means the loader's own order.
     */
    public int sortOrder = 0;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.txt_file_count)
    public TextView txt_file_count;
    @BindView(R.id.ll_selection)
    public LinearLayout ll_selection;
    public FileRepository dataSource;
    public FileAdapter adapter;
    public AlertDialog dialog;
    /**
     * Scratch list used to hand paths to removeFiles. It is cleared before each fill and again in
     * onFilesUpdated, so it never holds the adapter's live selection.
     */
    public List<String> selectedUris = new ArrayList<>();

    /**
     * Set after any deletion; onBackPressed then reports RESULT_OK to the caller.
     */
    public boolean changed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restored);
        // The unbinder is kept so onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    public final void initViews() {
        setupToolbar(getString(R.string.restore_title), true);
        // The adapter must exist before load is called, because the loader's callbacks pass
        // through sortIntoSections, which writes into it.
        setupRecycler();
        dataSource = new RestoreLoader(this);
        dataSource.load(AppUtils.getAppDirectory(this));
        LinearLayout adsLayout = findViewById(R.id.adsBanner);
        adsLayout.addView(getBannerView());
    }

    public final void setupRecycler() {
        FilterSettings settings = AppUtils.loadSettings(this);
        // Columns are 4 minus the thumbnail setting; for example a setting of 1 gives three
        // columns and 0 gives four.
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(
                        4 - settings.thumbnail, StaggeredGridLayoutManager.VERTICAL);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.recycler_space_divider));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_restored, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete and share appear only in selection mode; invalidateOptionsMenu in
        // enterSelectionMode and exitSelectionMode makes this run again.
        boolean visible = isSelectionMode();
        menu.findItem(R.id.menu_action_delete).setVisible(visible);
        menu.findItem(R.id.menu_action_share).setVisible(visible);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_action_share:
                onClickShare();
                break;

            case R.id.menu_action_delete:
                onClickDelete();
                break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    public final boolean isSelectionMode() {
        return ll_selection.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // The result is set before the branch, so when the first back press only leaves selection
        // mode, the later press that finishes still carries RESULT_OK.
        if (changed) {
            setResult(RESULT_OK);
        }

        if (ll_selection.getVisibility() == View.VISIBLE) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFilesLoaded() {
        List<FileItem> items = dataSource.getFiles();
        // An empty load only shows the empty state; the adapter and the count are left untouched.
        if (items.size() == 0) {
            showEmptyState();
        } else {
            sortIntoSections(items);
            showTotalSize(dataSource.getTotalSize());
        }
    }

    /**
     * Runs after removeFiles and regroups the remaining files. Unlike onFilesLoaded it has no
     * empty-list branch, so the empty state comes from exitSelectionMode's item-count check
     * instead.
     */
    @Override
    public void onFilesUpdated() {
        List<FileItem> items = dataSource.getFiles();
        sortIntoSections(items);
        selectedUris.clear();
        showTotalSize(dataSource.getTotalSize());
    }

    public final void showEmptyState() {
        txt_file_count.setText("");
        findViewById(R.id.txt_no_data).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_sort).setVisibility(View.GONE);
    }

    public final void showTotalSize(long size) {
        if (txt_file_count != null) {
            // The count is the loader's file total, not the adapter's count, which also includes
            // section headers.
            String text = getString(R.string.scan_images_found, dataSource.getFiles().size(), FileUtils.formatFileSize(this, size));
            txt_file_count.setText(text);
        }
    }

    /**
     * The selection bar itself is the save button: tapping it registers every selected file with
     * the media scanner.
     */
    @OnClick(R.id.ll_selection)
    public void onClickSaveToGallery() {
        Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_RESTORE_SAVE_GALLERY");

        List<FileItem> items = adapter.getSelectedItems();
        // One scanner is created per selected file; the success dialog follows without waiting for
        // any of them.
        for (FileItem item : items) {
            new MediaScanner(RestoredActivity.this,
                    new File(item.getPath()));
        }
        showSuccessDialog();
        exitSelectionMode();
    }

    public void onClickDelete() {
        // An analytics event is logged before the confirmation appears, whether or not the user
        // confirms.
        Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_RESTORE_DELETE");

        String message = getString(R.string.delete_file_alert);
        MessageDialog dialog = new MessageDialog(this);
        dialog.showDialog(getString(R.string.delete_file), true, new String[]{message},
                R.string.delete_file, android.R.string.cancel,
                new MessageDialog.ActionListener() {
                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        List<FileItem> items = adapter.getSelectedItems();
                        List<String> uris = new ArrayList<>();
                        List<File> files = new ArrayList<>();
                        for (FileItem item : items) {
                            uris.add(item.getPath());
                            files.add(new File(item.getPath()));
                        }
                        // The return value of deleteFiles is not checked. Every selected path is
                        // then removed from the data source and changed is set, whatever happened
                        // on disk.
                        FileUtils.deleteFiles(RestoredActivity.this, files);
                        selectedUris.clear();
                        selectedUris.addAll(uris);
                        dataSource.removeFiles(selectedUris);
                        exitSelectionMode();
                        changed = true;
                    }

                });
        dialog.show();
    }

    @OnClick(R.id.btn_sort)
    public void onClickSort(View view) {
        Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_RESTORE_SORTING");

        ItemPopup popup = new ItemPopup(this, sortOrder, R.string.sort_title,
                getResources().getStringArray(R.array.sorting),
                new ItemPopup.SelectionListener() {
                    @Override
                    public void onItemSelected(int position, String value) {
                        sortOrder = position;
                        // Position 0 reloads the loader's list directly, without sortIntoSections,
                        // so that view has no date headers; other positions let the adapter sort.
                        if (position == 0) {
                            adapter.clear();
                            adapter.setItems(dataSource.getFiles());
                        } else {
                            adapter.sort(position);
                        }
                    }
                });
        popup.showAt(view);
    }

    @Override
    public void onItemClick(int position, FileItem item) {
        String uri = item.getPath();
        // The current selection mode is passed along, so the preview picks its warning text and
        // reports back whether to leave selection mode.
        ImagePreview.startPreview(this, uri, isSelectionMode());
        afterActivityStarted();
    }

    @Override
    public void onSelectionChanged(int count, FileItem selectedItem) {
        if (count > 0) {
            enterSelectionMode();
            // The title shows the selected count and their combined size, rendered as HTML from
            // the selected_count string.
            getTitleBar().setTitle(Html.fromHtml(getString(R.string.selected_count, count, getSelectedSizeText())));
        } else {
            exitSelectionMode();
        }
    }

    /**
     * Adds up the selected items' sizes in a long, then formats the total once.
     */
    public String getSelectedSizeText() {
        long total = 0;
        List<FileItem> selectedItems = adapter.getSelectedItems();
        for (FileItem item : selectedItems) {
            total += item.getSize();
        }
        return FileUtils.formatFileSize(this, total);
    }

    public final void enterSelectionMode() {
        ll_selection.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    public final void exitSelectionMode() {
        ll_selection.setVisibility(View.GONE);
        invalidateOptionsMenu();
        getTitleBar().setTitle(R.string.restore_title);
        // After deletions the adapter may be empty, which shows the empty state; otherwise the
        // adapter redraws to clear its selection marks.
        if (adapter.getItemCount() == 0) {
            showEmptyState();
        } else {
            adapter.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from ImagePreview (request 1011) with RESULT_OK are handled. Of the
        // actions, only "action_deleted" changes the data; "action_restored" results leave the
        // list as it is.
        if (resultCode == RESULT_OK && requestCode == 1011) {
            if (data != null) {
                String action = data.getStringExtra("key_action");
                if ("action_deleted".equals(action)) {
                    String uri = data.getStringExtra("fileuri");
                    if (uri != null) {
                        changed = true;
                        selectedUris.clear();
                        selectedUris.add(uri);
                        dataSource.removeFiles(selectedUris);
                    }
                }

                // The selection flag echoed by ImagePreview ends selection mode whatever the
                // action was.
                if (data.getBooleanExtra("KEY_REMOVE_SELECTION", false)) {
                    exitSelectionMode();
                }
            }
        }
    }

    public final void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_success_saved, null);
        dialogView.findViewById(R.id.ll_positive).setOnClickListener(v -> {
            dialog.dismiss();
        });
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void onClickShare() {
        Utils.applyFirebaseAnalytics(this, "AN_FIREBASE_BTN_RESTORE_SHARE");

        List<FileItem> items = adapter.getSelectedItems();
        List<String> uris = new ArrayList<>();
        for (FileItem item : items) {
            uris.add(item.getPath());
        }
        // Shares the selected paths in one call, then leaves selection mode.
        FileUtils.shareImages(this, uris);
        exitSelectionMode();
    }

    // Groups consecutive files by day; each day gets a header before its grid items and another before its list items.
    public final void sortIntoSections(List<FileItem> items) {
        // Example: items dated D1, D1, D2 with view types 1, 2, 1. At the third item D1 differs
        // from D2, so D1 is flushed as a header plus item0 and another header plus item1. The D2
        // item remains for the tail block. Because only consecutive runs are grouped, a day that
        // appears in two separate runs gets two sections.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        System.out.println("<<<FolderFilesFragmentN.sortFiles1 " + items.size());
        List<FileItem> sortedList = new ArrayList<>();
        List<FileItem> sectionItems = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // Today's date string is computed once per call and compared with each section's date to
        // swap in the "Today" label.
        long timeInMillis = calendar.getTimeInMillis();
        String currentDateStr = format.format(timeInMillis);

        FileItem fileItem;
        String dateStr = "";
        String dateTime;
        int i;

        for (i = 0; i < items.size(); i++) {
            fileItem = items.get(i);
            dateTime = format.format(fileItem.getLastModified());
            System.out.println("<<<FolderFilesFragmentN.sortFiles2 label " + dateTime + " " + i + " " + items.size());
            // dateStr is empty only before the first item, so nothing is flushed until the date
            // changes.
            if (dateStr.length() > 0 && !dateStr.equals(dateTime)) {
                if (dateStr.equals(currentDateStr)) {
                    dateStr = "Today";
                }
                List<FileItem> gridItems = new ArrayList<>();
                List<FileItem> listItems = new ArrayList<>();
                for (FileItem sectionItem : sectionItems) {
                    // View type 1 counts as a grid item; any other value goes to the list group.
                    if (sectionItem.getViewType() != 1) {
                        listItems.add(sectionItem);
                    } else {
                        gridItems.add(sectionItem);
                    }
                }
                if (gridItems.size() > 0) {
                    sortedList.add(createSectionHeader(dateStr));
                    sortedList.addAll(gridItems);
                }
                if (listItems.size() > 0) {
                    sortedList.add(createSectionHeader(dateStr));
                    sortedList.addAll(listItems);
                }
                sectionItems = new ArrayList<>();
                System.out.println("<<<FolderFilesFragmentN.sortFiles2 dump section " + dateStr + " grid " + gridItems.size() + " list " + listItems.size());
            }
            System.out.println("<<<FolderFilesFragmentN.sortFiles2 added " + fileItem.getName());
            sectionItems.add(fileItem);
            dateStr = dateTime;
        }

        // The last run is emitted under a single header, without the grid and list split used for
        // earlier runs.
        if (sectionItems.size() > 0) {
            if (dateStr.equals(currentDateStr)) {
                dateStr = "Today";
            }
            sortedList.add(createSectionHeader(dateStr));
            sortedList.addAll(sectionItems);
        }
        adapter.setItems(sortedList);
        System.out.println("<<<FolderFilesFragmentN.sortFiles3 " + adapter.getItemCount());
    }

    /**
     * A header is a plain FileItem carrying only the date label.
     */
    public final FileItem createSectionHeader(String dateLabel) {
        FileItem fileData = new FileItem();
        fileData.setLabel(dateLabel);
        return fileData;
    }
}
