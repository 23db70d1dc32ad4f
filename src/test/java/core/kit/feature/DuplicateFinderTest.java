/*
 * Checks that DuplicateFinder groups image files with identical content and reports counts and
 * sizes through its Listener. doInBackground is called straight on the test thread, so every
 * callback has run by the time it returns and no looper is needed. Groups may arrive in any order,
 * so the names inside each group and then the groups themselves are sorted before comparing.
 */
package core.kit.feature;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DuplicateFinderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(String name, String content) throws Exception {
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
    }

    @Test
    public void groupsImagesOfEqualContentOnly() throws Exception {
        // Both strings are 100 bytes, so the files written from them have equal sizes but
        // different content.
        String a = String.join("", Collections.nCopies(100, "a"));
        String b = String.join("", Collections.nCopies(100, "b"));
        write("p1.jpg", a);
        write("p2.png", a);
        write("sub/p3.webp", a);
        write("notes.txt", a);   // not an image
        write("P4.JPG", a);      // extensions match case-sensitively
        write("q1.jpg", b);
        write("q2.jpg", b);
        write("s.jpg", String.join("", Collections.nCopies(100, "c"))); // equal size, other content
        // Seven bytes, a size no other image has.
        write("r.jpg", "ddddddd");
        List<List<String>> groups = new ArrayList<>();
        // Slot 0 holds the scanned count, slot 1 the scanned size, and slot 2 the file count given
        // at start.
        long[] finished = new long[3];
        new DuplicateFinder(RuntimeEnvironment.getApplication(), new DuplicateFinder.Listener() {
            public void onDuplicateFindStart(String folder, int fileCount) {
                finished[2] = fileCount;
            }

            public void onDuplicateFindExecute(String path, long size) {
            }

            public void onDuplicateFindProgressUpdate(double percent) {
            }

            public void onDuplicateSectionFind(DuplicateFinder.DuplicateGroup group) {
                List<String> names = new ArrayList<>();
                for (DuplicateFinder.ImageFile image : group.getImages()) {
                    names.add(new File(image.getPath()).getName());
                }
                Collections.sort(names);
                groups.add(names);
            }

            public void onDuplicateFindFinished(int scannedCount, long scannedSize) {
                finished[0] = scannedCount;
                finished[1] = scannedSize;
            }
        }).doInBackground(tmp.getRoot().getAbsolutePath());
        // Sorting groups by their first name puts the p group ahead of the q group.
        groups.sort((x, y) -> x.get(0).compareTo(y.get(0)));
        // P4.JPG and notes.txt are not scanned, and s.jpg and r.jpg match no other file, so only
        // two groups remain.
        assertEquals("[[p1.jpg, p2.png, p3.webp], [q1.jpg, q2.jpg]]", groups.toString());
        // Seven images are scanned: p1, p2, p3, q1, q2, s and r.
        assertEquals(7, finished[0]);
        // 607 = six images of 100 bytes each plus the 7 bytes of r.jpg.
        assertEquals(607, finished[1]);
        assertEquals(7, finished[2]);
    }
}
