/*
 * start is the entry point: it puts the file path under the "fileuri" extra, which onCreate reads
 * back. onCreate fills three text views through format strings: the file name, the length
 * formatted by FileUtils.formatFileSize, and the dimensions text that FileUtils.getImageDimensions
 * returns. The toolbar's home button closes the screen.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirel.diskdigger.R;

import app.util.FileUtils;
import digger.core.app.ui.base.BaseActivity;

import java.io.File;

/**
 * Shows the name, size and pixel dimensions of the image whose path arrives as "fileuri".
 */
public class ImageDetailsActivity extends BaseActivity {

    public static void start(Activity activity, String path) {
        activity.startActivity(new Intent(activity, ImageDetailsActivity.class).putExtra("fileuri", path));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);
        setupToolbar(getString(R.string.details_file), true);
        String path = getIntent().getStringExtra("fileuri");
        // File.length returns 0 for a missing file, so a stale path shows a zero size instead of
        // failing.
        File file = new File(path);
        ((TextView) findViewById(R.id.txt_name)).setText(getString(R.string.details_file_name, file.getName()));
        ((TextView) findViewById(R.id.txt_size)).setText(getString(R.string.details_file_size, FileUtils.formatFileSize(this, file.length())));
        ((TextView) findViewById(R.id.txt_dimen)).setText(getString(R.string.details_file_dimen, FileUtils.getImageDimensions(path)));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home button is handled here; every other item goes to BaseActivity's handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
