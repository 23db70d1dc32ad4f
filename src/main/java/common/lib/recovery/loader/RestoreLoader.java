/*
 * load scans into local variables on a new thread, then posts one step to the main thread. That
 * step replaces files and totalSize and then calls onFilesLoaded. getFiles and getTotalSize return
 * what the last completed load or removal left, so they are empty and zero before the first load
 * finishes.
 */
package common.lib.recovery.loader;

import android.os.Handler;
import android.os.Looper;

import app.model.FileItem;
import app.util.AppUtils;
import app.util.FileUtils;
import common.lib.recovery.data.FileListCallback;
import common.lib.recovery.data.FileRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files of a folder, newest first, off the main thread. Image files get view type 1
 * (grid), other files view type 2 (list). A missing or empty folder loads as empty.
 */
public class RestoreLoader implements FileRepository {

    /**
     * Bound to the main looper, so results and callbacks reach the UI thread whichever thread
     * calls load.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FileListCallback callback;
    public List<FileItem> files = new ArrayList<>();
    public long totalSize;

    public RestoreLoader(FileListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load(String dir) {
        new Thread(() -> {
            List<FileItem> items = new ArrayList<>();
            long size = 0;
            File[] list = new File(dir).listFiles();
            if (list != null) {
                for (File file : list) {
                    // Only direct files are listed; subfolders are skipped, not searched.
                    if (file.isFile()) {
                        FileItem item = AppUtils.toFileItem(file);
                        item.setViewType(FileUtils.isImageFile(file.getAbsolutePath()) ? 1 : 2);
                        items.add(item);
                        size += item.getSize();
                    }
                }
            }
            // Comparing b to a gives descending times; for example, files modified at 300 and 100
            // come out in the order 300, 100.
            Collections.sort(items, (a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
            // size is copied to an effectively final local so the posted lambda can capture it.
            long total = size;
            handler.post(() -> {
                // The whole list is swapped in one step on the main thread, so readers there never
                // see a half-built list. Overlapping loads apply in the order their posts arrive.
                files = items;
                totalSize = total;
                callback.onFilesLoaded();
            });
        }).start();
    }

    @Override
    public List<FileItem> getFiles() {
        return files;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Drops the rows with these paths and lowers the total. The files on disk are left alone.
     */
    @Override
    public void removeFiles(List<String> paths) {
        List<FileItem> kept = new ArrayList<>();
        for (FileItem item : files) {
            // Each row's path is looked up in paths by equals, and a matching row is subtracted
            // and dropped once, however often its path repeats.
            if (paths.contains(item.getPath())) {
                totalSize -= item.getSize();
            } else {
                kept.add(item);
            }
        }
        files = kept;
        // Unlike load, this runs and calls back on the caller's thread.
        callback.onFilesUpdated();
    }
}
