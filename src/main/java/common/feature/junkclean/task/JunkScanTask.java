/*
 * Subclasses supply doInBackground and call publishProgress with one item at a time; this base
 * forwards the AsyncTask hooks to the callback. An AsyncTask instance runs only once, so each scan
 * needs a new task.
 */
package common.feature.junkclean.task;

import android.os.AsyncTask;

import common.feature.junkclean.callback.ScanCallback;
import common.feature.junkclean.model.JunkItem;

import java.util.ArrayList;

/**
 * A scan off the main thread that tells its callback on the main thread: onStart before it runs,
 * onProgress for each item published, onFinish with the result.
 */
public abstract class JunkScanTask extends AsyncTask<Void, JunkItem, ArrayList<JunkItem>> {
    private final ScanCallback callback;

    public JunkScanTask(ScanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected void onProgressUpdate(JunkItem... items) {
        // Only the first item is forwarded, so each publishProgress call must pass exactly one
        // item.
        callback.onProgress(items[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<JunkItem> list) {
        callback.onFinish(list);
    }
}
