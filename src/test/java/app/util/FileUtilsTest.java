/*
 * Tests file type detection from a file's first bytes, and extension parsing from a file name.
 * typeOf writes the given bytes to a new temporary file and returns what detectFileType makes of
 * that path, so each case consists only of its header bytes.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    String typeOf(int... header) throws Exception {
        byte[] bytes = new byte[header.length];
        // The cast keeps the low 8 bits, so values above 127, such as 0x89 or 0xFF, are stored as
        // negative bytes with the intended bit pattern.
        for (int i = 0; i < header.length; i++) bytes[i] = (byte) header[i];
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return FileUtils.detectFileType(file.getPath());
    }

    @Test
    public void detectFileTypeReadsMagicBytes() throws Exception {
        assertEquals(".png", typeOf(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A));
        assertEquals(".jpg", typeOf(0xFF, 0xD8, 0xFF, 0xE0));
        assertEquals(".webp", typeOf('R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'E'));
        // A header outside the recognized set and an empty file both give the string undefined,
        // rather than null or an exception.
        assertEquals("undefined", typeOf('G', 'I', 'F', '8', '9', 'a'));
        assertEquals("undefined", typeOf());
    }

    @Test
    public void getFileExtensionTakesTextAfterLastDot() {
        assertEquals("gz", FileUtils.getFileExtension("a.tar.gz"));
        assertEquals("jpg", FileUtils.getFileExtension("/sdcard/DCIM/photo.jpg"));
        assertEquals("", FileUtils.getFileExtension("photo"));
        // Only the text after the last dot counts. A name with no dot, or whose only dot is its
        // first character, gives an empty string.
        assertEquals("", FileUtils.getFileExtension(".nomedia"));
    }
}
