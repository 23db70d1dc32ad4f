/*
 * Connects ImagePreview to its layout. The constructor looks up each required view, assigns the
 * image field and attaches debouncing click listeners that forward to the activity's handlers.
 * unbind reverses this and may run only once. Both btn_file_delete and btn_restore_delete route to
 * onClickFileDelete, so the scan row and the restored row each offer deletion.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import app.serviceprovider.Utils;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.lorvirel.diskdigger.R;

public class ImagePreview_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes it double as the "still bound" marker.
   */
  public ImagePreview target;

  /**
   * The clicked views are kept so unbind can remove their listeners later.
   */
  public View viewFileDelete;

  public View viewShare;

  public View viewRestoreDelete;

  public View viewFileDetails;

  public View viewSaveGallery;

  public View viewRestore;

  @UiThread
  public ImagePreview_ViewBinding(final ImagePreview target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", XuanImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_restore, "method 'onClickRestore'");
    viewRestore = view;
    // The butterknife debouncing listener drops a repeat click that arrives before the previous
    // one has been handled, so a double tap cannot run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRestore();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file_details, "method 'onClickFileDetails'");
    viewFileDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFileDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_gallery, "method 'onClickSaveToGallery'");
    viewSaveGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveToGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClickShare'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file_delete, "method 'onClickFileDelete'");
    viewFileDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFileDelete();
      }
    });
    // The restored-file row's delete button reuses the same handler as the scan row's.
    view = Utils.findRequiredView(source, R.id.btn_restore_delete, "method 'onClickFileDelete'");
    viewRestoreDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFileDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreview target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field and listeners drops the references between views and activity in both
    // directions.
    target.image = null;

    viewRestore.setOnClickListener(null);
    viewRestore = null;
    viewFileDetails.setOnClickListener(null);
    viewFileDetails = null;
    viewSaveGallery.setOnClickListener(null);
    viewSaveGallery = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewFileDelete.setOnClickListener(null);
    viewFileDelete = null;
    viewRestoreDelete.setOnClickListener(null);
    viewRestoreDelete = null;
  }
}
