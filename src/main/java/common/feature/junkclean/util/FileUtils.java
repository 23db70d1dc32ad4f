/*
 * Sizes are formatted by app.util.FileUtils.formatFileSize. obtainMessage binds each message to
 * the given handler, so it arrives on that handler's thread.
 */
package common.feature.junkclean.util;

import android.content.Context;
import android.os.Handler;

import common.feature.junkclean.model.JunkItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Sizes and deletions of the junk cleaner; results go back to the screen's handler.
 */
public class FileUtils {

    public static String formatSize(Context context, long size) {
        return app.util.FileUtils.formatFileSize(context, size);
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or cannot be deleted; no exception is raised in
        // that case.
        return new File(path).delete();
    }

    /**
     * Deletes each item's file, then sends message 4354.
     */
    public static void deleteFiles(ArrayList<JunkItem> items, Handler handler) {
        for (JunkItem item : items) {
            deleteFile(item.filePath);
        }
        // Sent even when some deletions failed, because the result of each delete is ignored.
        handler.obtainMessage(4354).sendToTarget();
    }

    /**
     * Sends message 4352: the selected app caches are done.
     */
    public static void notifyCleaned(Handler handler) {
        handler.obtainMessage(4352).sendToTarget();
    }
}
