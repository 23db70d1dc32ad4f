/*
 * Checks ImageScanner's filters and its removal of items, using real encoded images written into a
 * temporary folder. scan runs asynchronously. The helper makes a fresh latch, starts the scan, and
 * waits up to ten seconds for onScanFinished to count it down. Errors and removals are counted
 * through the same ScanListener that the test class implements. writeFiles is public and static
 * and builds the tree under any root it is given.
 */
package recovery.engine.core.impl;

import static java.util.Arrays.asList;
import static app.util.AppUtils.ScanType.*;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;

import app.model.FileItem;
import app.model.FilterSettings;
import app.util.AppUtils.ScanType;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import recovery.engine.core.scan.ScanListener;

public class ImageScannerTest implements ScanListener {
    public static final long OLD = 1420070400000L; // 2015-01-01
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The ScanListener methods at the end of the class set these fields, and the tests read them.
     */
    int errors;
    CountDownLatch finished;
    int removed;
    String root;

    // 64x48 images, one in a hidden folder, one small, one old; and a document
    public static void writeFiles(File root) throws IOException {
        // Every time is relative to now except old.jpg, which is fixed at OLD.
        long now = System.currentTimeMillis();
        write(root, "DCIM/a.jpg", "jpg", 20000, now - 3600_000);
        write(root, "Pictures/b.png", "png", 30000, now - 7200_000);
        // c.cnt holds JPEG data even though its name has no image extension, and its folder name
        // starts with a dot; the tests still expect it among the images.
        write(root, ".thumbnails/c.cnt", "jpg", 15000, now - 10800_000);
        // With no padding this is just the encoded 64x48 image, the smallest image file, which
        // hideSmall drops.
        write(root, "DCIM/small.jpg", "jpg", 0, now);
        write(root, "Old/old.jpg", "jpg", 40000, OLD);
        write(root, "Documents/notes.txt", null, 20000, now);
    }

    static void write(File root, String name, String format, int padding, long modified) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With no format only the padding is written, so the file holds zeros and no image.
        if (format != null) ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, out);
        out.write(new byte[padding]);
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        // The time is set after writing, because writing the file updates its modified time.
        file.setLastModified(modified);
    }

    static List<String> names(List<FileItem> items) {
        // The names are sorted so the order the scanner returns does not matter.
        return items.stream().map(FileItem::getName).sorted().collect(toList());
    }

    ImageScanner scan(FilterSettings filter, ScanType type, String... folders) throws Exception {
        // A new latch is made for each scan, because a latch that has been used stays at zero.
        finished = new CountDownLatch(1);
        ImageScanner scanner = new ImageScanner(this);
        scanner.scan(folders, filter, type);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        return scanner;
    }

    @Before
    public void writeFiles() throws IOException {
        root = tmp.getRoot().getPath();
        writeFiles(tmp.getRoot());
    }

    @Test
    public void filterRulesPickTypeSizeAndDates() throws Exception {
        FilterSettings filter = new FilterSettings();
        // The missing folder is reported once through onScanError, and the existing folder is
        // still scanned.
        ImageScanner scanner = scan(filter, SCAN_IMAGES, root, root + "/missing");
        // notes.txt is absent because SCAN_IMAGES keeps images only.
        assertEquals(asList("a.jpg", "b.png", "c.cnt", "old.jpg", "small.jpg"), names(scanner.getItems()));
        assertEquals(1, errors);
        filter.hideSmall = true;
        // OLD + 1 excludes old.jpg, which was modified at exactly OLD; hideSmall removes
        // small.jpg.
        filter.minDate = OLD + 1;
        assertEquals(asList("a.jpg", "b.png", "c.cnt"), names(scan(filter, SCAN_IMAGES, root).getItems()));
        FilterSettings old = new FilterSettings();
        old.maxDate = OLD;
        // getFilteredItems applies another filter to the first scan's items without scanning
        // again. maxDate OLD keeps old.jpg, which was modified at exactly OLD, so this bound is
        // inclusive.
        assertEquals(asList("old.jpg"), names(scanner.getFilteredItems(old)));
        // SCAN_DOC picks up only the text file.
        assertEquals(asList("notes.txt"), names(scan(new FilterSettings(), SCAN_DOC, root).getItems()));
    }

    @Test
    public void markDeletedDropsItemsAndLowersTotal() throws Exception {
        ImageScanner scanner = scan(new FilterSettings(), SCAN_IMAGES, root);
        File a = new File(root, "DCIM/a.jpg");
        // The expected total after removal is the current total minus the length of a.jpg.
        long total = scanner.getTotalSize() - a.length();
        // markDeleted drops a.jpg from the items and calls onItemsRemoved once; the file is not
        // checked on disk here.
        scanner.markDeleted(asList(a.getPath()));
        assertEquals(asList("b.png", "c.cnt", "old.jpg", "small.jpg"), names(scanner.getItems()));
        assertEquals(total, scanner.getTotalSize());
        assertEquals(1, removed);
    }

    public void onFileFound(long totalSize, FileItem item) { }
    public void onScanFinished() { finished.countDown(); }
    public void onScanError(String error) { errors++; }
    public void onItemsRemoved() { removed++; }
}
