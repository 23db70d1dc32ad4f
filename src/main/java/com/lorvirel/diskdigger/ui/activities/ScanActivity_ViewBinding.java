/*
 * Binds ScanActivity's views and click handlers from a root view, and later undoes that binding.
 * The constructor finds each required view by id, stores it in the activity's fields, and attaches
 * debouncing click listeners that forward to the activity's handlers. The restore, more and sort
 * buttons get listeners only, with no activity field. unbind nulls those fields and detaches every
 * listener. It can succeed only once, because it clears target first and throws if target is
 * already null.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import app.serviceprovider.Utils;

import com.lorvirel.diskdigger.R;

public class ScanActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it to detect a second call.
     */
    public ScanActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    public View fileDeleteView;
    public View rescanView;
    public View restoreView;
    public View moreView;
    public View sortView;

    @UiThread
    public ScanActivity_ViewBinding(ScanActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.txt_scan = Utils.findRequiredViewAsType(source, R.id.txt_scan, "field 'txt_scan'", TextView.class);
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        target.txt_file_count = Utils.findRequiredViewAsType(source, R.id.txt_file_count, "field 'txt_file_count'", TextView.class);
        target.ll_scanning = Utils.findRequiredViewAsType(source, R.id.ll_scanning, "field 'll_scanning'", RelativeLayout.class);
        target.ll_selection = Utils.findRequiredViewAsType(source, R.id.ll_selection, "field 'll_selection'", LinearLayout.class);

        // The delete button fills a field and also gets a click handler, so its description names
        // both.
        View btn_file_delete = Utils.findRequiredView(source, R.id.btn_file_delete, "field 'btn_file_delete' and method 'onClickDelete'");
        target.btn_file_delete = Utils.castView(btn_file_delete, R.id.btn_file_delete, "field 'btn_file_delete'", ImageButton.class);
        fileDeleteView = btn_file_delete;
        // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
        // double tap runs onClickDelete only once.
        btn_file_delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickDelete();
            }
        });

        View btn_rescan = Utils.findRequiredView(source, R.id.btn_rescan, "field 'btn_rescan' and method 'startScan'");
        target.btn_rescan = Utils.castView(btn_rescan, R.id.btn_rescan, "field 'btn_rescan'", ImageButton.class);
        rescanView = btn_rescan;
        btn_rescan.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startScan();
            }
        });

        // Restore, more and sort have no field in the activity; only the view is kept here, for
        // unbind.
        View btn_restore = Utils.findRequiredView(source, R.id.btn_restore, "method 'onClickRestore'");
        restoreView = btn_restore;
        btn_restore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRestore();
            }
        });

        View btn_more = Utils.findRequiredView(source, R.id.btn_more, "method 'onClickMore'");
        moreView = btn_more;
        btn_more.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed on so the popup can anchor to it.
                target.onClickMore(view);
            }
        });

        View btn_sort = Utils.findRequiredView(source, R.id.btn_sort, "method 'onClickSort'");
        sortView = btn_sort;
        btn_sort.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSort(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanActivity target = this.target;
        // Clearing target before anything else makes a second call throw instead of nulling fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.txt_scan = null;
        target.txt_title = null;
        target.txt_file_count = null;
        target.ll_scanning = null;
        target.ll_selection = null;
        target.btn_file_delete = null;
        target.btn_rescan = null;

        // Listeners are removed so the views no longer hold references back to the activity.
        fileDeleteView.setOnClickListener(null);
        fileDeleteView = null;
        rescanView.setOnClickListener(null);
        rescanView = null;
        restoreView.setOnClickListener(null);
        restoreView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        sortView.setOnClickListener(null);
        sortView = null;
    }
}
