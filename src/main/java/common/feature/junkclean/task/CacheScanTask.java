/*
 * Runs as JunkScanTask's background step. Each app with a positive cache size is published as soon
 * as it is found, and the full list is returned at the end. Each item is named by package,
 * labelled with the app's name, and starts checked.
 */
package common.feature.junkclean.task;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import common.feature.junkclean.callback.ScanCallback;
import common.feature.junkclean.model.JunkItem;

import java.util.ArrayList;

/**
 * Lists each installed app that holds cache data, with the cache size StorageStatsManager reports
 * (which needs usage access). Before SDK 26 there is no such service and nothing is listed.
 */
public class CacheScanTask extends JunkScanTask {
    private final Context context;

    public CacheScanTask(Context context, ScanCallback callback) {
        super(callback);
        // Keeps the application context, so the running task holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected ArrayList<JunkItem> doInBackground(Void... voids) {
        ArrayList<JunkItem> list = new ArrayList<>();
        // StorageStatsManager exists from SDK 26 (VERSION_CODES.O). Older devices get an empty
        // list, and onFinish still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return list;
        }
        PackageManager packageManager = context.getPackageManager();
        StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            long cache;
            try {
                // Stats are read for the default volume and the current user. A package whose
                // query throws, for example without usage access or because it was removed
                // mid-scan, is skipped and the scan goes on.
                cache = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.packageName, Process.myUserHandle()).getCacheBytes();
            } catch (Exception e) {
                continue;
            }
            // Apps reporting 0 bytes are left out, so an empty result can also mean that no app
            // holds cache.
            if (cache > 0) {
                JunkItem item = new JunkItem();
                item.name = app.packageName;
                item.label = packageManager.getApplicationLabel(app).toString();
                item.size = cache;
                item.checked = true;
                list.add(item);
                publishProgress(item);
            }
        }
        return list;
    }
}
