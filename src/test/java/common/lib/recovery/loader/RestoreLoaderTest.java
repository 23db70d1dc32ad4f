/*
 * Checks how RestoreLoader lists one folder's files: newest first, with a view type per file, a
 * summed size, and removal of rows that leaves the disk untouched. load runs asynchronously and
 * ends with onFilesLoaded, so the helper idles the main looper until that count reaches one.
 * removeFiles is read right after the call, so its onFilesUpdated has already arrived by then.
 */
package common.lib.recovery.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.model.FileItem;
import common.lib.recovery.data.FileListCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestoreLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The callback bumps these counters. loaded is reset before each load so the wait loop sees
     * only the current one.
     */
    int loaded, updated;
    RestoreLoader loader = new RestoreLoader(new FileListCallback() {
        public void onFilesLoaded() { loaded++; }
        public void onFilesUpdated() { updated++; }
    });

    File write(String name, int size, long time) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(time);
        return f;
    }

    void load(String dir) throws Exception {
        loaded = 0;
        loader.load(dir);
        // Up to 500 passes of 10 ms, about five seconds; the assert then requires exactly one
        // onFilesLoaded per load.
        for (int i = 0; i < 500 && loaded == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, loaded);
    }

    List<String> rows() {
        List<String> out = new ArrayList<>();
        // Each row reads name:viewType, for example y.pdf:2 for the document.
        for (FileItem f : loader.getFiles()) out.add(f.getName() + ":" + f.getViewType());
        return out;
    }

    @Test
    public void loadsNewestFirstWithImagesAsGridAndMissingOrEmptyFolderAsEmpty() throws Exception {
        // An empty folder and a missing one both load with no rows, and each still calls
        // onFilesLoaded once.
        load(tmp.getRoot().getPath());
        assertEquals(0, loader.getFiles().size());
        load(tmp.getRoot().getPath() + "/missing");
        assertEquals(0, loader.getFiles().size());

        long t = 1_700_000_000_000L;
        write("x.png", 10, t - 2000);
        write("y.pdf", 20, t);
        write("z.jpg", 40, t - 1000);
        tmp.newFolder("sub");
        load(tmp.getRoot().getPath());
        // Newest first: y.pdf at t, z.jpg one second older, x.png two seconds older. Images get
        // view type 1 and the pdf gets 2; the empty folder sub gives no row.
        assertEquals(List.of("y.pdf:2", "z.jpg:1", "x.png:1"), rows());
        // 70 = 10 + 20 + 40; the folder adds nothing.
        assertEquals(70, loader.getTotalSize());
    }

    @Test
    public void removeFilesDropsRowsAndLowersTotalButKeepsFilesOnDisk() throws Exception {
        write("a.jpg", 10, 3000);
        File b = write("b.jpg", 25, 2000);
        load(tmp.getRoot().getPath());
        // Removing b.jpg (25 bytes) takes the total from 35 down to 10.
        loader.removeFiles(Collections.singletonList(b.getAbsolutePath()));
        assertEquals(1, updated);
        assertEquals(List.of("a.jpg:1"), rows());
        assertEquals(10, loader.getTotalSize());
        // The loader only forgets the file; it stays on disk.
        assertTrue(b.exists());
    }
}
