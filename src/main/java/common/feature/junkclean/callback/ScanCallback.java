/*
 * JunkScanTask calls all three methods on the main thread, so implementations may touch views
 * directly. onFinish receives the task's full list.
 */
package common.feature.junkclean.callback;

import common.feature.junkclean.model.JunkItem;

import java.util.ArrayList;

/**
 * Reports of a scan task: onStart before it runs, onProgress for each item found, onFinish with
 * the results.
 */
public interface ScanCallback {
    void onStart();

    void onProgress(JunkItem junkItem);

    void onFinish(ArrayList<JunkItem> arrayList);
}
