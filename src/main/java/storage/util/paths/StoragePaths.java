/*
 * Returns storage root paths as strings, with the primary external storage always at index 0 and
 * no path listed twice. Every further root is cut from an app-specific files folder that the
 * context reports on a mounted volume.
 */
package storage.util.paths;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots a scan walks.
 */
public class StoragePaths {

    /**
     * The primary external storage first, then the root of each other mounted volume on which the
     * system gives the app a files folder (the part of that folder's path before /Android/data/).
     */
    public static String[] getStorageDirectories(Context context) {
        List<String> directories = new ArrayList<>();
        directories.add(Environment.getExternalStorageDirectory().getAbsolutePath());

        for (File dir : context.getExternalFilesDirs(null)) {
            // getExternalFilesDirs can hold null for a volume that is not available, so nulls and
            // unmounted volumes are skipped before any path work.
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            // The check index > 0 skips a path that starts with the marker, since it would give an
            // empty root. The contains check keeps the primary root from coming back:
            // /storage/emulated/0/Android/data/pkg/files cuts to /storage/emulated/0, which was
            // added first.
            if (index > 0 && !directories.contains(path.substring(0, index))) {
                directories.add(path.substring(0, index));
            }
        }
        return directories.toArray(new String[0]);
    }
}
