/*
 * Checks that FileScanTask walks external storage, subfolders included, and sums the files it
 * counts as junk into one parent item per kind, with the apk item ahead of the temporary-file
 * item. The task runs off the main thread. The test therefore keeps idling the Robolectric main
 * looper so the callbacks posted there run, and it gives up after ten seconds without onFinish.
 */
package common.feature.junkclean.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import common.feature.junkclean.callback.ScanCallback;
import common.feature.junkclean.model.JunkItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileScanTaskTest {

    @Test
    public void groupsFilesByKind() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Each size is 10 times the one-based index: a.apk 10, sub/b.apk 20, d.tmp 30, sub/e.temp
        // 40, note.txt 50, F.APK 60.
        String[] names = {"a.apk", "sub/b.apk", "d.tmp", "sub/e.temp", "note.txt", "F.APK"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(root, names[i]);
            // This is needed for the entries under sub; mkdirs on a folder that already exists
            // just returns false.
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[10 * (i + 1)]);
            }
        }
        List<String> progress = new ArrayList<>();
        List<ArrayList<JunkItem>> result = new ArrayList<>();
        new FileScanTask(new ScanCallback() {
            public void onStart() {
            }

            public void onProgress(JunkItem item) {
                progress.add(item.filePath);
            }

            public void onFinish(ArrayList<JunkItem> list) {
                result.add(list);
            }
        }).execute();
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs whatever the task has posted to the main looper, then sleeps so the
        // worker thread can move on; the assert fails the test once ten seconds pass without a
        // result.
        while (result.isEmpty()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Four files are reported: the two .apk files plus d.tmp and e.temp. note.txt is skipped,
        // and so is F.APK, so the extension match is case-sensitive.
        assertEquals(4, progress.size());
        ArrayList<JunkItem> kinds = result.get(0);
        assertEquals(2, kinds.size());
        JunkItem apk = kinds.get(0), temp = kinds.get(1);
        // 30 = a.apk 10 + b.apk 20; the 70 below = d.tmp 30 + e.temp 40.
        assertEquals(30, apk.size);
        assertEquals(70, temp.size);
        assertEquals(2, apk.children.size());
        assertEquals(2, temp.children.size());
        // Child order is not fixed, so b.apk is picked out by its label.
        JunkItem b = apk.children.get(0).label.equals("b.apk") ? apk.children.get(0) : apk.children.get(1);
        assertEquals(new File(root, "sub/b.apk").getAbsolutePath(), b.filePath);
        assertEquals(20, b.size);
        assertFalse(b.isChild);
        // One of the two temp children is d.tmp; the other is e.temp.
        assertTrue(temp.children.get(0).filePath.endsWith("tmp") || temp.children.get(1).filePath.endsWith("tmp"));
    }
}
