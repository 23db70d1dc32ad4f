/*
 * Groups static helpers for reading saved filter settings with their defaults, building the
 * restore directory path, turning File objects into FileItem records and ordering them, and
 * formatting dates, times and density-independent sizes.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;

import com.lorvirel.diskdigger.R;

import app.model.FileItem;
import app.model.FilterSettings;
import app.prefs.PrefsHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AppUtils {


    /**
     * Each key falls back to a default when unset: type 0, sorting 1 (newest first in sortFiles),
     * thumbnail 1, hide-small on and both date bounds 0.
     */
    public static FilterSettings loadSettings(Context context) {


        FilterSettings settings = new FilterSettings();
        settings.type = PrefsHelper.getInt(context, "KEY_FILTER_TYPE", 0);
        settings.sorting = PrefsHelper.getInt(context, "KEY_SORTING", 1);
        settings.thumbnail = PrefsHelper.getInt(context, "KEY_THUMBNAIL", 1);
        settings.hideSmall = PrefsHelper.getBoolean(context, "KEY_HIDE_SMALL", true);
        settings.minDate = PrefsHelper.getLong(context, "KEY_MIN_DATE", 0L);
        settings.maxDate = PrefsHelper.getLong(context, "KEY_MAX_DATE", 0L);

        return settings;
    }


    public enum ScanType {
        SCAN_IMAGES, SCAN_DOC
    }

    /**
     * The root of external storage joined with the app name string; restoreFiles copies recovered
     * files into this directory.
     */
    public static String getAppDirectory(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name);
    }


    /**
     * Copies the metadata as it is at call time; for a missing file, File.length and lastModified
     * both give 0.
     */
    public static FileItem toFileItem(File file) {
        FileItem fileItem = new FileItem();
        fileItem.setPath(file.getAbsolutePath());
        fileItem.setName(file.getName());
        fileItem.setSize(file.length());
        fileItem.setLastModified(file.lastModified());

        return fileItem;
    }

    /**
     * Orders files as R.array.sorting names them: 1 recent first, 2 oldest first, 3 largest
     * first; any other order leaves the list as it is.
     */
    public static void sortFiles(List<FileItem> files, int order) {
        if (order == 1) {
            // Long.compare avoids the overflow that subtracting timestamps could cause;
            // Collections.sort is stable, so equal keys keep their earlier order.
            Collections.sort(files, (a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
        } else if (order == 2) {
            Collections.sort(files, (a, b) -> Long.compare(a.getLastModified(), b.getLastModified()));
        } else if (order == 3) {
            Collections.sort(files, (a, b) -> Long.compare(b.getSize(), a.getSize()));
        }
    }

    public static Calendar getStartOfDay() {
        // Midnight of the current day in the default time zone, as a new Calendar on each call.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }


    /**
     * Arguments are year, month, day, with the month zero-based as Calendar.MONTH expects.
     */
    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        // These time fields leave the result unchanged, since the pattern prints only day, month
        // and year; for example, month 0 and day 5 give 05/01/ followed by the year.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return formatTime(calendar.getTimeInMillis(), "dd/MM/yyyy");
    }

    public static String formatTime(long time, String pattern) {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return simpleDateFormat.format(calendar.getTime());
    }


    public static float dpToPx(Context context, float dp) {
        // For example, at a display density of 2.0, 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
