/*
 * Wires each dashboard button to its screen and adds BaseActivity's banner view to the adsBanner
 * layout. Back is routed through ExitAdsActivity until that class's static isLorviRelBack flag is
 * set. After that, back closes every activity in the task.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorvirel.cleanexpert.JunkCleanActivity;
import com.lorvirel.diskdigger.R;
import com.lorvirel.imagefinder.DuplicateImageActivity;

import app.ui.ExitAdsActivity;
import digger.core.app.ui.base.BaseActivity;

/**
 * The main screen: one button for each feature. Back shows the exit prompt, and back again
 * closes the app.
 */
public class DashboardActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setupToolbar(getString(R.string.app_name), false);
        findViewById(R.id.btn_scan).setOnClickListener(v -> ScanActivity.start(1001, this));
        findViewById(R.id.btn_restored).setOnClickListener(v -> startActivity(new Intent(this, RestoredActivity.class)));
        findViewById(R.id.btn_duplicates).setOnClickListener(v -> startActivity(new Intent(this, DuplicateImageActivity.class)));
        findViewById(R.id.btn_junk).setOnClickListener(v -> startActivity(new Intent(this, JunkCleanActivity.class)));
        findViewById(R.id.btn_settings).setOnClickListener(v -> SettingsActivity.launch(this, null));
        ((LinearLayout) findViewById(R.id.adsBanner)).addView(getBannerView());
    }

    @Override
    public void onBackPressed() {
        if (ExitAdsActivity.isLorviRelBack) {
            // finishAffinity finishes this activity and every activity below it in the task that
            // shares its affinity, so no separate exit call is needed.
            finishAffinity();
        } else {
            // The flag is read at each back press, so its value at that moment decides. This
            // screen stays open beneath the exit screen.
            startActivity(new Intent(this, ExitAdsActivity.class));
        }
    }
}
