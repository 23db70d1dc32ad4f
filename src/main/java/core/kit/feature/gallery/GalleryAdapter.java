/*
 * Feeds the gallery list one page per ImageFile, loading each from disk with Picasso and scaling
 * with centerInside so the whole picture shows. The list is held as given, not copied, so any
 * change to it needs a notify.
 */
package core.kit.feature.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirel.diskdigger.R;
import com.squareup.picasso.Picasso;

import core.kit.feature.DuplicateFinder;

import java.io.File;
import java.util.List;

/**
 * One page per image, the image under an overlay whose tint marks the current page.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    public List<DuplicateFinder.ImageFile> images;

    public GalleryAdapter(List<DuplicateFinder.ImageFile> images) {
        this.images = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        File file = new File(images.get(position).getPath());
        // Refreshed on every bind because holders are recycled, so it always names the file now
        // shown.
        holder.title = file.getName();
        Picasso.get().load(file).fit().centerInside().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View overlay;
        public String title;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_gallery);
            overlay = view.findViewById(R.id.view_overlay);
        }

        /**
         * The overlay colour is not reset in onBindViewHolder, so a recycled holder keeps its last
         * colour until this is called again.
         */
        public void setOverlayColor(int color) {
            overlay.setBackgroundColor(color);
        }
    }
}
