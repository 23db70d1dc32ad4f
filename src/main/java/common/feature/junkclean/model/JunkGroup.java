/*
 * A plain holder filled by its users; items is null and both counts are zero until they are set.
 */
package common.feature.junkclean.model;

import java.util.ArrayList;

/**
 * One section of the junk list, with its items, their total size and how many are selected.
 */
public class JunkGroup {
    public int type;
    public String title;
    public ArrayList<JunkItem> items;
    public long size;
    public int selectedCount;
}
