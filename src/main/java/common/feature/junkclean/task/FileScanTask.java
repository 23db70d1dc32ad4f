/*
 * found holds one list per entry of KINDS, in the same order, and walk fills them by index.
 * doInBackground then turns each non-empty list into one group item.
 */
package common.feature.junkclean.task;

import android.os.Environment;

import common.feature.junkclean.callback.ScanCallback;
import common.feature.junkclean.model.JunkItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks external storage for APK, log and temporary (.tmp, .temp) files. Each file is reported as
 * found; the result holds one item per kind found, whose children are that kind's files and whose
 * size is their sum.
 */
public class FileScanTask extends JunkScanTask {
    /**
     * The position of each kind must match the index that walk assigns (0 apk, 1 log, 2 tmp), so
     * adding a kind means changing both together.
     */
    private static final String[] KINDS = {"apk", "log", "tmp"};
    private final ArrayList<ArrayList<JunkItem>> found = new ArrayList<>();

    public FileScanTask(ScanCallback callback) {
        super(callback);
    }

    @Override
    protected ArrayList<JunkItem> doInBackground(Void... voids) {
        // One empty list per kind is created first, so walk can add by index without checks.
        for (String kind : KINDS) {
            found.add(new ArrayList<JunkItem>());
        }
        walk(Environment.getExternalStorageDirectory());
        ArrayList<JunkItem> list = new ArrayList<>();
        for (int i = 0; i < KINDS.length; i++) {
            if (!found.get(i).isEmpty()) {
                JunkItem item = new JunkItem();
                item.name = KINDS[i];
                item.label = KINDS[i];
                item.children = found.get(i);
                for (JunkItem child : item.children) {
                    // The group size is the sum of its children's lengths; for example, files of 2
                    // MB and 3 MB give 5 MB.
                    item.size += child.size;
                }
                list.add(item);
            }
        }
        return list;
    }

    private void walk(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or a non-directory, which ends that branch
        // without error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file);
                continue;
            }
            String name = file.getName();
            // Matching is case sensitive, so "A.APK" is not matched. Both .tmp and .temp map to
            // index 2, which is labelled "tmp".
            int kind = name.endsWith(".apk") ? 0 : name.endsWith(".log") ? 1 : name.endsWith(".tmp") || name.endsWith(".temp") ? 2 : -1;
            if (kind >= 0) {
                JunkItem item = new JunkItem();
                item.filePath = file.getAbsolutePath();
                item.label = name;
                item.size = file.length();
                item.checked = true;
                found.get(kind).add(item);
                // Each file is published as soon as it is found; the group items appear only in
                // the final result.
                publishProgress(item);
            }
        }
    }
}
