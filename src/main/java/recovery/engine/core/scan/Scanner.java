/*
 * Contract for a file search run once per scan call: start, cancel, poll its state, read or
 * refilter the results, and drop deleted paths.
 */
package recovery.engine.core.scan;

import app.model.FileItem;
import app.model.FilterSettings;
import app.util.AppUtils;

import java.util.List;

/**
 * Finds files of one type under a set of folders and keeps what it found.
 */
public interface Scanner {
    void scan(String[] folders, FilterSettings filter, AppUtils.ScanType scanType);

    void cancel();

    boolean isRunning();

    List<FileItem> getItems();

    List<FileItem> getFilteredItems(FilterSettings filter);

    long getTotalSize();

    void markDeleted(List<String> paths);
}
