/*
 * Shows one image file full screen, named by the "fileuri" extra, and offers restore, save to
 * gallery, share, details and delete on it. startPreview launches it for a result with request
 * code 1011 and a selection flag. A confirmed delete finishes with a result intent carrying
 * key_action "action_deleted", the path and KEY_REMOVE_SELECTION. A successful restore only sets a
 * result with "action_restored". onCreate must run first: it binds the image view and click
 * handlers and reads fileUri, which every handler uses.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.squareup.picasso.Picasso;
import com.lorvirel.diskdigger.R;

import media.MediaScanner;
import digger.core.app.ui.base.BaseActivity;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;
import app.util.FileUtils;

import java.io.File;

public class ImagePreview extends BaseActivity {

    /**
     * Holds the most recent success dialog so the click listener built in showSuccessDialog can
     * dismiss it; each call replaces it.
     */
    public AlertDialog dialog;
    @BindView(R.id.image)
    public XuanImageView image;
    /**
     * Path string taken from the launching intent; stays null when the extra is absent, and
     * onCreate then skips all file setup.
     */
    public String fileUri;
    /**
     * True when the path contains the app directory string anywhere in it, since this is a
     * substring test rather than a prefix test.
     */
    public boolean restored;
    public LinearLayout adsLayout;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        ButterKnife.bind(this);
        image.setDoubleTapScaleRunnableDelay(60000);
        adsLayout = findViewById(R.id.adsLayout);
        // Banner view comes from BaseActivity and is placed in the ads container before any file
        // handling.
        adsLayout.addView(getBannerView());
        Intent intent = getIntent();
        if (intent != null) {
            fileUri = intent.getStringExtra("fileuri");
            if (fileUri != null) {
                // Example: with the app directory "<appdir>" and a path "<appdir>/a.jpg" this is
                // true, so the restored-file button row is shown; any other path shows the scan
                // row instead.
                restored = fileUri.contains(AppUtils.getAppDirectory(this));
                if (restored) {
                    findViewById(R.id.ll_restored).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_scan).setVisibility(View.VISIBLE);
                }

                setupToolbar(new File(fileUri).getName(), true);
                // Picasso loads and decodes the file asynchronously into the zoomable image view.
                Picasso.get().load(new File(fileUri)).into(image);
                // The detected type is discarded here.
                FileUtils.detectFileType(fileUri);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_preview, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both menu actions fall through to the superclass call, so the return value is whatever
        // the base implementation gives.
        if (item.getItemId() == R.id.menu_action_info) {
            ImageDetailsActivity.start(this, fileUri);
        } else if (item.getItemId() == R.id.menu_action_delete) {
            // The menu delete goes through the same confirmation dialog as the delete buttons.
            onClickFileDelete();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick
    public void onClickSaveToGallery() {
        File file = new File(fileUri);
        // The success dialog is shown right after the scanner is constructed, with no check of the
        // scan's outcome.
        new MediaScanner(ImagePreview.this, file);
        showSuccessDialog();
    }

    @OnClick
    public void onClickFileDelete() {
        String message = getString(R.string.delete_file_alert);
        // The flag comes from startPreview. It picks the alternative warning text and is echoed
        // back so the caller can leave selection mode.
        boolean isSelectionEnabled = getIntent().getBooleanExtra("is_selection_enabled", false);
        if (isSelectionEnabled) {
            message = getString(R.string.delete_file_alert_note);
        }

        MessageDialog dialog = new MessageDialog(this);
        dialog.showDialog(getString(R.string.delete_file), false, new String[]{message},
                R.string.delete_file, android.R.string.cancel,
                new MessageDialog.ActionListener() {
                    @Override
                    public void onNegative() {
                        dialog.cancel();
                    }

                    @Override
                    public void onPositive() {
                        // Only a successful delete closes the dialog and returns a result; on
                        // failure the dialog and the activity stay as they are.
                        if (FileUtils.deleteFile(ImagePreview.this, fileUri)) {
                            dialog.dismiss();
                            Intent data = new Intent();
                            data.putExtra("key_action", "action_deleted");
                            data.putExtra("fileuri", fileUri);
                            data.putExtra("KEY_REMOVE_SELECTION", isSelectionEnabled);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                });
        dialog.show();
    }

    @OnClick
    public void onClickRestore() {
        if (FileUtils.restoreFile(this, fileUri)) {
            // The activity stays open after a restore, so a later setResult from a delete replaces
            // this result.
            Toast.makeText(this, getString(R.string.restored_to, AppUtils.getAppDirectory(this)), Toast.LENGTH_LONG).show();
            Intent data = new Intent();
            data.putExtra("key_action", "action_restored");
            data.putExtra("fileuri", fileUri);
            setResult(RESULT_OK, data);
        }
    }

    @OnClick
    public void onClickFileDetails() {
        File file = new File(fileUri);
        String details[] = new String[3];
        // The name line is given the full path, not just the file name.
        details[0] = getString(R.string.details_file_name, fileUri);
        details[1] = getString(R.string.details_file_size, FileUtils.formatFileSize(this, file.length()));
        details[2] = getString(R.string.details_file_dimen, FileUtils.getImageDimensions(fileUri));
        MessageDialog dialog = new MessageDialog(this);
        // Only an OK button string is supplied; -1 fills the negative-button slot.
        dialog.showDialog(getString(R.string.details_file), false, details, android.R.string.ok, -1,
                new MessageDialog.ActionListener() {
                    @Override
                    public void onNegative() {
                        dialog.cancel();
                    }

                    @Override
                    public void onPositive() {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @OnClick
    public void onClickShare() {
        FileUtils.shareImage(this, fileUri);
    }

    /**
     * The dialog is stored in the field before the listener can fire, so the lambda's
     * dialog.dismiss() acts on this instance. The transparent window background lets the inflated
     * layout draw its own shape.
     */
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

    /**
     * Request code 1011 is the value RestoredActivity.onActivityResult checks before reading the
     * returned extras.
     */
    public static void startPreview(Activity activity, String fileuri, boolean selectionMode) {
        Intent intent = new Intent(activity, ImagePreview.class);
        intent.putExtra("fileuri", fileuri);
        intent.putExtra("is_selection_enabled", selectionMode);
        activity.startActivityForResult(intent, 1011);
    }
}
