/*
 * RestoreLoader calls onFilesLoaded when load completes and onFilesUpdated after removeFiles.
 */
package common.lib.recovery.data;

/**
 * Told by a FileRepository when its list of files is ready or has changed. Both calls arrive on
 * the main thread.
 */
public interface FileListCallback {
    void onFilesLoaded();

    void onFilesUpdated();
}
