/*
 * Grid adapter for scan results. Selection is kept as paths, not FileItem objects, so it survives
 * sorting and replaceItems, which may bring new objects for the same files. Lists change through
 * setItems, replaceItems, addItem and removeItems, each notifying the view. The SelectionListener
 * hears about check box changes and tile taps.
 */
package recovery.engine.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirel.diskdigger.R;
import com.squareup.picasso.Picasso;

import app.model.FileItem;
import app.util.AppUtils;
import app.util.RoundedTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The grid of found images. A tile's check box toggles its selection; a tap on the tile opens it.
 * Sort orders follow R.array.sorting: 0 keeps the order items came in, 1 recent first, 2 oldest
 * first, 3 largest first.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ViewHolder> {
    public Context context;
    public SelectionListener listener;
    /**
     * Display order, replaced wholesale by setItems and replaceItems and appended to by addItem.
     */
    public List<FileItem> items = new ArrayList<>();
    // Paths of the selected items
    public Set<String> selected = new HashSet<>();
    public RoundedTransformation transformation;

    public ScanResultAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
        // Built once and shared by every tile's image load.
        transformation = new RoundedTransformation((int) AppUtils.dpToPx(context, 8), 0);
    }

    public void setItems(List<FileItem> list, int sortOrder) {
        items.clear();
        items.addAll(list);
        // sortItems also notifies, so setItems needs no notify of its own.
        sortItems(sortOrder);
    }

    public void addItem(FileItem item) {
        items.add(item);
        // Appended unsorted at the end; a later sortItems puts it in order.
        notifyItemInserted(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void replaceItems(List<FileItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void sortItems(int order) {
        AppUtils.sortFiles(items, order);
        notifyDataSetChanged();
    }

    public void removeItems(List<String> paths) {
        Iterator<FileItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (paths.contains(iterator.next().getPath())) {
                iterator.remove();
            }
        }
        // Selected paths are dropped too, so removed files do not stay in the selection.
        selected.removeAll(paths);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * The selected items still listed, in list order.
     */
    public List<FileItem> getSelectedItems() {
        // Filters through the current list, so paths no longer listed are not counted: with 3
        // selected paths of which one is gone, this returns 2 items.
        List<FileItem> list = new ArrayList<>();
        for (FileItem item : items) {
            if (selected.contains(item.getPath())) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scan_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileItem item = items.get(position);
        Picasso.get().load(new File(item.getPath())).fit().centerCrop().transform(transformation).into(holder.img_thumb);
        holder.chk_select.setChecked(selected.contains(item.getPath()));
        // Replaced on every bind because holders are recycled, and the lambda holds this
        // position's item.
        holder.chk_select.setOnClickListener(v -> {
            if (holder.chk_select.isChecked()) {
                selected.add(item.getPath());
            } else {
                selected.remove(item.getPath());
            }
            // The count comes from getSelectedItems, not the raw set, so only listed items are
            // counted.
            listener.onSelectionChanged(getSelectedItems().size(), item);
        });
        // The position is read at click time, so it follows later inserts. RecyclerView gives
        // NO_POSITION (-1) while a layout is pending.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(holder.getAdapterPosition(), item));
    }

    public interface SelectionListener {
        void onSelectionChanged(int selectedCount, FileItem item);

        void onItemClicked(int position, FileItem item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_thumb;
        public CheckBox chk_select;

        public ViewHolder(View view) {
            super(view);
            img_thumb = view.findViewById(R.id.img_thumb);
            chk_select = view.findViewById(R.id.chk_select);
        }
    }
}
