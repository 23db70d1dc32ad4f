/*
 * Keeps its own copy of the rows in items, plus a separate selectedItems list that survives
 * setItems and sort until refresh clears it. Row type comes from the item: a null path means
 * header, viewType 1 means grid, and anything else means list. onCreateViewHolder picks the
 * matching layout and, under a StaggeredGridLayoutManager, makes headers and list rows span every
 * column. The listener reports taps and selection changes to the owning screen.
 */
package common.lib.recovery.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorvirel.diskdigger.R;
import com.squareup.picasso.Picasso;

import app.model.FileItem;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.RoundedTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the restored-files screen: day headers (items with only a label) and list rows span the
 * full width, image files (view type 1) show as thumbnails. The check box of a row toggles its
 * selection, a tap on the row opens it.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_GRID = 1;
    public static final int TYPE_LIST = 2;

    public Context context;
    public ItemListener listener;
    /**
     * items is never replaced, only cleared and refilled, so later changes to the list passed to
     * setItems do not show here.
     */
    public List<FileItem> items = new ArrayList<>();
    /**
     * Holds the FileItem objects themselves. FileItem does not override equals, so contains and
     * remove match by identity, and a reloaded item with the same path is not selected.
     */
    public List<FileItem> selectedItems = new ArrayList<>();

    public FileAdapter(Context context, ItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static boolean isHeader(FileItem item) {
        // A label-only row has no path, so the test uses the path rather than the label.
        return item.getPath() == null;
    }

    public void setItems(List<FileItem> list) {
        // The argument must be a list other than items, because items is cleared before the copy
        // is made.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Leaves selectedItems unchanged.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Orders as R.array.sorting: 1 recent first, 2 oldest first, 3 largest first. Header rows are
     * dropped.
     */
    public void sort(int order) {
        List<FileItem> files = new ArrayList<>();
        for (FileItem item : items) {
            if (!isHeader(item)) {
                files.add(item);
            }
        }
        // The result of sortFiles is not used, so it must sort the list in place. Headers are not
        // rebuilt afterwards, so the sorted view has none.
        AppUtils.sortFiles(files, order);
        setItems(files);
    }

    /**
     * Clears the selection and redraws every row.
     */
    public void refresh() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public List<FileItem> getSelectedItems() {
        // Returns a copy, so later toggles do not change the caller's list.
        return new ArrayList<>(selectedItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        FileItem item = items.get(position);
        if (isHeader(item)) {
            return TYPE_HEADER;
        }
        // Any view type other than 1, including the default 0 of a new FileItem, shows as a list
        // row.
        return item.getViewType() == 1 ? TYPE_GRID : TYPE_LIST;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The list layout is the default and covers TYPE_LIST.
        int layout = R.layout.item_file_list;
        if (viewType == TYPE_HEADER) {
            layout = R.layout.item_file_header;
        } else if (viewType == TYPE_GRID) {
            layout = R.layout.item_file_grid;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a StaggeredGridLayoutManager gives params of this class; with any other layout
        // manager no span is set.
        if (viewType != TYPE_GRID && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FileItem item = items.get(position);
        if (isHeader(item)) {
            holder.txt_label.setText(item.getLabel());
            // Headers return early, so they get no click or check listeners.
            return;
        }
        // Holder fields are null when the inflated layout lacks that view, so a non-null img_thumb
        // marks a grid row.
        if (holder.img_thumb != null) {
            // Picasso loads the file off the main thread, fits and center-crops it to the view,
            // and applies RoundedTransformation with the arguments 12 and 0.
            Picasso.get().load(new File(item.getPath())).fit().centerCrop()
                    .transform(new RoundedTransformation(12, 0)).into(holder.img_thumb);
        } else {
            holder.txt_name.setText(item.getName());
            holder.txt_size.setText(FileUtils.formatFileSize(context, item.getSize()));
        }
        // Runs before the new listener is attached. Because a click listener is used rather than a
        // change listener, this programmatic set never fires a selection event.
        holder.chk_select.setChecked(selectedItems.contains(item));
        holder.chk_select.setOnClickListener(v -> {
            // isChecked already holds the new state when onClick runs, so it decides between
            // adding and removing.
            if (holder.chk_select.isChecked()) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            // The count is the new selection size; for example, it is 3 after checking a third
            // row.
            listener.onSelectionChanged(selectedItems.size(), item);
        });
        // getAdapterPosition is read at tap time, so it reflects moves since binding, and it is
        // NO_POSITION (-1) if the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), item));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView txt_label;
        public ImageView img_thumb;
        public TextView txt_name;
        public TextView txt_size;
        public CheckBox chk_select;

        /**
         * Each lookup returns null when the inflated layout has no view with that id.
         */
        public Holder(View view) {
            super(view);
            txt_label = view.findViewById(R.id.txt_label);
            img_thumb = view.findViewById(R.id.img_thumb);
            txt_name = view.findViewById(R.id.txt_name);
            txt_size = view.findViewById(R.id.txt_size);
            chk_select = view.findViewById(R.id.chk_select);
        }
    }

    public interface ItemListener {
        void onItemClick(int position, FileItem item);

        /**
         * count is the selection size after the change; item is the row that was toggled.
         */
        void onSelectionChanged(int count, FileItem item);
    }
}
