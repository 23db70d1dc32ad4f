/*
 * Implements Serializable, so the whole object can be put into a Bundle or Intent. All fields are
 * public, are read and written directly, and start at zero, false or null.
 */
package app.model;

import java.io.Serializable;

/**
 * The scan filter and display settings that AppUtils.loadSettings reads and SettingsActivity
 * saves. type 0..5 is no limit, 1, 3, 6 months, 1 year and a custom range; sorting follows
 * R.array.sorting; thumbnail 0..2 gives 4 - thumbnail columns. A date bound of 0 means none.
 */
public class FilterSettings implements Serializable {
    public int type;
    public int sorting;
    public int thumbnail;
    public boolean hideSmall;
    public long minDate;
    public long maxDate;
    public long minSize;
    public long maxSize;
    public String namePattern;
}
