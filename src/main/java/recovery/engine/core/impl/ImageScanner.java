/*
 * Implements Scanner by starting one new thread per scan call. scan resets the results, then the
 * thread walks each folder depth-first, checks type and filter, and adds matches one at a time,
 * telling the listener about each. Readers on other threads get copies or totals under the same
 * lock, and cancel sets a flag that the walk checks before each folder and each entry.
 */
package recovery.engine.core.impl;

import app.model.FileItem;
import app.model.FilterSettings;
import app.util.AppUtils;
import app.util.FileUtils;

import recovery.engine.core.scan.ScanListener;
import recovery.engine.core.scan.Scanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Walks folders recursively on a background thread, hidden folders included, and keeps the files
 * of the scan type that pass the filter. The found items are guarded by this object's lock.
 */
public class ImageScanner implements Scanner {
    /**
     * Files below this many bytes are small; hideSmall leaves them out.
     */
    public static final long SMALL_FILE_SIZE = 10 * 1024;

    public ScanListener listener;
    public List<FileItem> items = new ArrayList<>();
    public long totalSize;
    public FilterSettings filter;
    public AppUtils.ScanType scanType;
    /**
     * running and cancelled are volatile, so the worker sees a cancel and other threads see the
     * running state without taking the lock.
     */
    public volatile boolean running;
    public volatile boolean cancelled;

    public ImageScanner(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * hideSmall drops files below SMALL_FILE_SIZE; minDate and maxDate bound the modified time,
     * 0 meaning no bound.
     */
    public static boolean accepts(FileItem item, FilterSettings filter) {
        // With hideSmall on, an 8,192-byte file is dropped because it is under 10,240.
        if (filter.hideSmall && item.getSize() < SMALL_FILE_SIZE) {
            return false;
        }
        // Both bounds are inclusive: a file modified exactly at minDate or maxDate passes.
        if (filter.minDate != 0 && item.getLastModified() < filter.minDate) {
            return false;
        }
        return filter.maxDate == 0 || item.getLastModified() <= filter.maxDate;
    }

    /**
     * Forgets the previous results, then reports each file found with the running total and
     * onScanFinished at the end; a cancelled scan reports no end.
     */
    @Override
    public void scan(String[] folders, FilterSettings filter, AppUtils.ScanType scanType) {
        // Cleared under the lock so that a reader never sees the list and the total half reset.
        synchronized (this) {
            items.clear();
            totalSize = 0;
        }
        // Set before the thread starts, and Thread.start makes these writes visible to the worker.
        this.filter = filter;
        this.scanType = scanType;
        cancelled = false;
        running = true;
        new Thread(() -> {
            for (String folder : folders) {
                if (cancelled) {
                    break;
                }
                scanFolder(new File(folder));
            }
            // Cleared before onScanFinished, so the listener already sees isRunning as false. It
            // is cleared on cancel as well.
            running = false;
            if (!cancelled) {
                listener.onScanFinished();
            }
        }).start();
    }

    public void scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            // The error is reported and the walk goes on with the sibling entries, so one
            // unreadable folder does not end the scan.
            listener.onScanError("Cannot list " + folder.getAbsolutePath());
            return;
        }
        for (File file : files) {
            // Checked per entry, so a cancel stops the walk even inside a large folder.
            if (cancelled) {
                return;
            }
            if (file.isDirectory()) {
                scanFolder(file);
            } else if (FileUtils.matchesType(file.getAbsolutePath(), scanType)) {
                FileItem item = AppUtils.toFileItem(file);
                if (accepts(item, filter)) {
                    addItem(item);
                }
            }
        }
    }

    public void addItem(FileItem item) {
        long total;
        // The total is captured inside the lock, so each callback carries the sum that includes
        // this item. The listener runs outside the lock, so its work does not block readers.
        synchronized (this) {
            items.add(item);
            totalSize += item.getSize();
            total = totalSize;
        }
        listener.onFileFound(total, item);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public synchronized List<FileItem> getItems() {
        // Returns a copy, so callers can iterate while the worker keeps adding.
        return new ArrayList<>(items);
    }

    @Override
    public synchronized List<FileItem> getFilteredItems(FilterSettings filter) {
        // Refilters the kept items without rescanning. Only files that passed the scan's own
        // filter are kept, so a looser filter here cannot bring back dropped files.
        List<FileItem> filtered = new ArrayList<>();
        for (FileItem item : items) {
            if (accepts(item, filter)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    @Override
    public synchronized long getTotalSize() {
        return totalSize;
    }

    @Override
    public void markDeleted(List<String> paths) {
        synchronized (this) {
            Iterator<FileItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                FileItem item = iterator.next();
                // The paths list is searched linearly per item, and each removed size is taken off
                // the total.
                if (paths.contains(item.getPath())) {
                    totalSize -= item.getSize();
                    iterator.remove();
                }
            }
        }
        // Called even when no path matched.
        listener.onItemsRemoved();
    }
}
