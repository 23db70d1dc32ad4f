/*
 * Runs as an AsyncTask whose doInBackground collects image files from every folder, buckets them
 * by byte length, then hashes only buckets holding two or more files and reports each set of equal
 * digests as a group. Listener calls come in a fixed order: onDuplicateFindStart once per folder,
 * then onDuplicateFindExecute and a progress update per file, then onDuplicateSectionFind per
 * group, and onDuplicateFindFinished once at the end. The ImageFile objects built here are the
 * same objects the groups hold, so later code can match them by identity.
 */
package core.kit.feature;

import android.content.Context;
import android.os.AsyncTask;

import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks the given folders for image files and finds the ones with the same content: files are
 * first grouped by size, and only files of equal size are read and compared by an MD5 digest.
 * The listener is called on the worker thread.
 */
public class DuplicateFinder extends AsyncTask<String, Void, Void> {
    public Context context;
    public Listener listener;

    public DuplicateFinder(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(String... folders) {
        List<File> files = new ArrayList<>();
        for (String folder : folders) {
            List<File> found = new ArrayList<>();
            collectImages(new File(folder), found);
            // Each folder's image count is reported before any file is sized, so the listener
            // knows the totals early.
            listener.onDuplicateFindStart(folder, found.size());
            files.addAll(found);
        }
        long scannedSize = 0;
        // A LinkedHashMap keeps the buckets in first-seen order, so groups come out in walk order.
        Map<Long, List<ImageFile>> bySize = new LinkedHashMap<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Length and modified time are read once here, so later changes to the file are not
            // seen.
            ImageFile image = new ImageFile(file.getAbsolutePath(), file.length(), file.lastModified());
            listener.onDuplicateFindExecute(image.getPath(), image.getSize());
            scannedSize += image.getSize();
            List<ImageFile> sameSize = bySize.get(image.getSize());
            if (sameSize == null) {
                sameSize = new ArrayList<>();
                bySize.put(image.getSize(), sameSize);
            }
            sameSize.add(image);
            // With 4 files this reports 25, 50, 75 and 100. It covers only the sizing pass, so it
            // reaches 100 before any hashing starts.
            listener.onDuplicateFindProgressUpdate((i + 1) * 100.0 / files.size());
        }
        for (List<ImageFile> sameSize : bySize.values()) {
            // A size held by only one file cannot have a duplicate, so that file is never read.
            if (sameSize.size() < 2) {
                continue;
            }
            Map<String, DuplicateGroup> byDigest = new LinkedHashMap<>();
            for (ImageFile image : sameSize) {
                String digest = digest(image.getPath());
                // An unreadable file is left out of every group instead of failing the whole scan.
                if (digest == null) {
                    continue;
                }
                DuplicateGroup group = byDigest.get(digest);
                if (group == null) {
                    group = new DuplicateGroup(digest);
                    byDigest.put(digest, group);
                }
                group.getImages().add(image);
            }
            for (DuplicateGroup group : byDigest.values()) {
                // A digest seen only once within a bucket marks no duplicate, so it is not
                // reported.
                if (group.getImages().size() >= 2) {
                    listener.onDuplicateSectionFind(group);
                }
            }
        }
        // Counts every image found, including those never hashed, and scannedSize sums all their
        // lengths.
        listener.onDuplicateFindFinished(files.size(), scannedSize);
        // Results reach the caller only through the listener; the task itself returns nothing.
        return null;
    }

    public static void collectImages(File folder, List<File> found) {
        // listFiles gives null when the path is not a listable directory, and such a folder is
        // skipped silently.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, found);
            } else if (FileUtils.isImageFile(child.getAbsolutePath())) {
                found.add(child);
            }
        }
    }

    /**
     * The hex MD5 of the file's content, or null when it cannot be read.
     */
    public static String digest(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large file never needs a buffer of its own size.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte becomes two lowercase hex digits, a negative byte as its unsigned
                // value (-1 becomes "ff"), so a 16-byte MD5 yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface Listener {
        void onDuplicateFindStart(String folder, int fileCount);

        void onDuplicateFindExecute(String path, long size);

        void onDuplicateFindProgressUpdate(double percent);

        void onDuplicateSectionFind(DuplicateGroup group);

        void onDuplicateFindFinished(int scannedCount, long scannedSize);
    }

    /**
     * Images with the same content; key is their digest.
     */
    public static class DuplicateGroup {
        public String key;
        /**
         * Images are kept in the order they were hashed. All of them share one size and one
         * digest.
         */
        public List<ImageFile> images = new ArrayList<>();

        public DuplicateGroup(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public List<ImageFile> getImages() {
            return images;
        }
    }

    /**
     * Ordered oldest first, then by path, so a group's first image is the original that is kept.
     */
    public static class ImageFile implements Comparable<ImageFile> {
        public String path;
        public long size;
        public long lastModified;

        public ImageFile(String path, long size, long lastModified) {
            this.path = path;
            this.size = size;
            this.lastModified = lastModified;
        }

        public String getPath() {
            return path;
        }

        public long getSize() {
            return size;
        }

        @Override
        public int compareTo(ImageFile other) {
            if (lastModified != other.lastModified) {
                // Compares with < instead of subtracting, so a large gap between times cannot
                // overflow an int. Equal times fall back to the paths' string order.
                return lastModified < other.lastModified ? -1 : 1;
            }
            return path.compareTo(other.path);
        }
    }
}
