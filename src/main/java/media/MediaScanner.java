/*
 * The constructor does all the work. Using the application context lets the scan outlive a closing
 * screen, and no callback reports when the scan ends.
 */
package media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Hands one file to the system media scanner, so a gallery sees it added or removed.
 */
public class MediaScanner {

    public MediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
