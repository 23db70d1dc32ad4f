/*
 * In RestoreLoader, load works on another thread, so getFiles and getTotalSize keep showing the
 * earlier values until its callback arrives.
 */
package common.lib.recovery.data;

import app.model.FileItem;

import java.util.List;

/**
 * The files of one folder: load lists them, removeFiles drops rows from the list.
 */
public interface FileRepository {
    void load(String dir);

    List<FileItem> getFiles();

    long getTotalSize();

    void removeFiles(List<String> paths);
}
