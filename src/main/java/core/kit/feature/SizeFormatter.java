/*
 * Turns a byte count into a short text with a single unit suffix.
 */
package core.kit.feature;

import java.text.DecimalFormat;

/**
 * Sizes in bytes as people read them, in steps of 1024: "512 B", "1.5 KB", "20.3 MB".
 */
public class SizeFormatter {
    public static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(long size) {
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB: 1536 gives 1.5 KB, and
        // 2^50 bytes stays at 1,024 TB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#,##0.#").format(value) + " " + UNITS[unit];
    }
}
