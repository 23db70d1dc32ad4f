/*
 * A mutable list entry; a group entry holds its files in children.
 */
package common.feature.junkclean.model;

import java.util.ArrayList;

/**
 * One entry of the junk list: a process, an app cache or a file. Items compare by size, so a sort
 * orders them from smallest to largest.
 */
public class JunkItem implements Comparable<JunkItem> {
    public String name;
    public String label;
    public String filePath;
    public long size;
    public boolean checked;
    public boolean isChild;
    /**
     * visible starts true; checked and isChild start false.
     */
    public boolean visible = true;
    /**
     * Set only on group items, such as FileScanTask's per-kind items; leaf items leave it null.
     */
    public ArrayList<JunkItem> children;

    @Override
    public int compareTo(JunkItem other) {
        return Long.compare(size, other.size);
    }
}
