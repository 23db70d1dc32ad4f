/*
 * Forwards straight to DashboardActivity with a copy of any incoming extras, then finishes.
 */
package com.lorvirel.diskdigger.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvirel.diskdigger.ui.activities.DashboardActivity;

/**
 * The launch-ad step between the splash and the dashboard: the ads engine shows its launch ad,
 * then the dashboard opens with the extras this screen was given.
 */
public class TransLaunchFullAdsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, DashboardActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // finish removes this screen, so pressing back on the dashboard does not return here.
        finish();
    }
}
