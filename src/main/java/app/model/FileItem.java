/*
 * Plain mutable holder for one file row's path, name, size, modification time, label and view
 * type. Every field starts at null or zero until a setter runs.
 */
package app.model;

/**
 * A file found by a scan or listed from the app directory. A row with only a label set is a
 * section header.
 */
public class FileItem {
    /**
     * A null path is what FileAdapter.isHeader tests to treat the row as a header.
     */
    private String path;
    private String name;
    private long size;
    private long lastModified;
    private String label;
    /**
     * Read by the adapter to choose a row layout; RestoreLoader sets 1 for image files and 2 for
     * all others.
     */
    private int viewType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
