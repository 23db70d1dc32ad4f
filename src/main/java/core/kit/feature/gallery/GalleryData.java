/*
 * Hands the gallery its image list and start position through a lazily created, process-wide
 * instance that is filled just before the gallery opens.
 */
package core.kit.feature.gallery;

import core.kit.feature.DuplicateFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The images the gallery shows and the one it opens at, set by the screen that opens it.
 */
public class GalleryData {
    private static GalleryData instance;

    public List<DuplicateFinder.ImageFile> images = new ArrayList<>();
    public int position;

    public static GalleryData getInstance() {
        if (instance == null) {
            instance = new GalleryData();
        }
        return instance;
    }

    public List<DuplicateFinder.ImageFile> getImages() {
        return images;
    }

    public void setImages(List<DuplicateFinder.ImageFile> images, int position) {
        // Copies the list, so removing images from a duplicate group later leaves the gallery's
        // list unchanged.
        this.images = new ArrayList<>(images);
        this.position = position;
    }
}
