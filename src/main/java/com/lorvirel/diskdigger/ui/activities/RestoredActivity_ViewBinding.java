/*
 * Connects RestoredActivity to its layout: the constructor fills the recyclerView, txt_file_count
 * and ll_selection fields, and attaches debouncing click listeners. The selection bar is both a
 * field and the click target for onClickSaveToGallery, so one lookup serves both. unbind clears
 * the fields and listeners and throws if called a second time.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import app.serviceprovider.Utils;

import com.lorvirel.diskdigger.R;

public class RestoredActivity_ViewBinding implements Unbinder {
  public RestoredActivity target;

  public View viewSelection;

  public View viewSort;

  @UiThread
  public RestoredActivity_ViewBinding(final RestoredActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txt_file_count = Utils.findRequiredViewAsType(source, R.id.txt_file_count, "field 'txt_file_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_selection, "field 'll_selection' and method 'onClickSaveToGallery'");
    // The found view is cast-checked as a LinearLayout before it is assigned to the field.
    target.ll_selection = Utils.castView(view, R.id.ll_selection, "field 'll_selection'", LinearLayout.class);
    viewSelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveToGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort, "method 'onClickSort'");
    viewSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so the sort popup can be shown anchored to it.
        target.onClickSort(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RestoredActivity target = this.target;
    // The cleared target marks the bindings as released, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txt_file_count = null;
    target.ll_selection = null;

    viewSelection.setOnClickListener(null);
    viewSelection = null;
    viewSort.setOnClickListener(null);
    viewSort = null;
  }
}
