/*
 * Shows duplicate groups as they arrive through addSection and keeps the user's selection as a set
 * of the finder's ImageFile objects. ImageFile defines no equals or hashCode, so membership is by
 * object identity and only works with the same instances the groups hold. The context is cast to
 * DuplicateImageActivity to refresh its summary, so the adapter can only live on that screen.
 * Deleting works on the shared group lists, and the caller redraws afterwards.
 */
package core.kit.feature;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirel.diskdigger.R;
import com.lorvirel.imagefinder.DuplicateImageActivity;
import com.lorvirel.imagefinder.gallery.GalleryActivity;
import com.squareup.picasso.Picasso;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import core.kit.feature.gallery.GalleryData;
import media.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One section per group of duplicates: a header, then a tile for each image. The first image of
 * a group is the one kept, so it has no check box. Selection changes refresh the screen's summary.
 */
public class DuplicateImageAdapter extends SectionedRecyclerViewAdapter<DuplicateImageAdapter.HeaderHolder, DuplicateImageAdapter.ImageHolder> {
    public Context context;
    public List<DuplicateFinder.DuplicateGroup> sections = new ArrayList<>();
    public Set<DuplicateFinder.ImageFile> selected = new HashSet<>();

    public DuplicateImageAdapter(Context context) {
        this.context = context;
    }

    public void addSection(DuplicateFinder.DuplicateGroup group) {
        sections.add(group);
        // RecyclerView notifications belong on the main thread, while the finder's listener runs
        // on its worker, so calls must be moved to the main thread first.
        notifyDataSetChanged();
    }

    /**
     * Selects every image but the first of each group, or clears the selection.
     */
    public void selectAll(boolean select) {
        selected.clear();
        if (select) {
            for (DuplicateFinder.DuplicateGroup group : sections) {
                // Skips index 0, the kept image, in every group; a group of two adds just its
                // second image.
                selected.addAll(group.getImages().subList(1, group.getImages().size()));
            }
        }
        notifyDataSetChanged();
        ((DuplicateImageActivity) context).updateSummary();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public long getSelectedSize() {
        long size = 0;
        for (DuplicateFinder.ImageFile image : selected) {
            // Sums byte lengths, so two selected images of 2 MB each give 4 MB worth of bytes.
            size += image.getSize();
        }
        return size;
    }

    /**
     * Deletes the selected files and drops them from their groups, and drops a group left with a
     * single image. Runs on a worker thread; the caller refreshes the list afterwards.
     */
    public void deleteSelected() {
        for (DuplicateFinder.DuplicateGroup group : sections) {
            Iterator<DuplicateFinder.ImageFile> images = group.getImages().iterator();
            while (images.hasNext()) {
                DuplicateFinder.ImageFile image = images.next();
                File file = new File(image.getPath());
                // An image leaves its group only when the delete succeeded; a failed one stays
                // listed even though the selection is cleared below.
                if (selected.contains(image) && file.delete()) {
                    // Tells the system media scanner that the file is gone.
                    new MediaScanner(context, file);
                    images.remove();
                }
            }
        }
        // Runs after the image pass so that a group shrunk to one image in that pass is caught and
        // dropped.
        Iterator<DuplicateFinder.DuplicateGroup> groups = sections.iterator();
        while (groups.hasNext()) {
            if (groups.next().getImages().size() < 2) {
                groups.remove();
            }
        }
        selected.clear();
        DuplicateImageActivity activity = (DuplicateImageActivity) context;
        activity.runOnUiThread(activity::updateSummary);
    }

    @Override
    protected int getSectionCount() {
        return sections.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return sections.get(section).getImages().size();
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_duplicate_header, parent, false));
    }

    @Override
    protected ImageHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_duplicate_image, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        List<DuplicateFinder.ImageFile> images = sections.get(section).getImages();
        // Every image in a group has the same size, so the first one's size stands for the whole
        // set.
        holder.title.setText(context.getString(R.string.duplicate_set, images.size(), SizeFormatter.format(images.get(0).getSize())));
    }

    @Override
    protected void onBindItemViewHolder(ImageHolder holder, int section, int position) {
        List<DuplicateFinder.ImageFile> images = sections.get(section).getImages();
        DuplicateFinder.ImageFile image = images.get(position);
        Picasso.get().load(new File(image.getPath())).fit().centerCrop().into(holder.image);
        // The kept image at position 0 gets no check box, so it cannot be selected from the list.
        holder.check.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.check.setChecked(selected.contains(image));
        // The listener is replaced on every bind because holders are recycled, and the lambda
        // holds this position's image.
        holder.check.setOnClickListener(v -> {
            if (holder.check.isChecked()) {
                selected.add(image);
            } else {
                selected.remove(image);
            }
            ((DuplicateImageActivity) context).updateSummary();
        });
        holder.image.setOnClickListener(v -> {
            // Passes the group's live list, which GalleryData copies, and the tapped index as the
            // start.
            GalleryData.getInstance().setImages(images, position);
            context.startActivity(new Intent(context, GalleryActivity.class));
        });
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_header);
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public CheckBox check;

        public ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_thumb);
            check = view.findViewById(R.id.chk_select);
        }
    }
}
