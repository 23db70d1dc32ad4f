/*
 * Callbacks that a Scanner sends as it finds, totals and removes files, so a screen can update
 * live.
 */
package recovery.engine.core.scan;

import app.model.FileItem;

/**
 * Callbacks of a Scanner. onFileFound, onScanError and onScanFinished come on the scan's
 * background thread; onItemsRemoved on the thread that called markDeleted.
 */
public interface ScanListener {
    void onFileFound(long totalSize, FileItem item);

    void onScanFinished();

    void onScanError(String error);

    void onItemsRemoved();
}
