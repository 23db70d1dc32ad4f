/*
 * Connects a SplashActivity to its views. The constructor finds layout_tnc and the start button in
 * the given tree, stores both on the target, and sends debounced button taps to onClickStart.
 * unbind clears the fields and the listener, and it throws if called twice.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import app.serviceprovider.Utils;

import com.lorvirel.diskdigger.R;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  public View btnStartView;

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    target.layout_tnc = Utils.findRequiredViewAsType(source, R.id.layout_tnc, "field 'layout_tnc'", LinearLayout.class);
    View view;
    // A single lookup serves both the btnStart field and the click handler, so the same view is
    // cast into the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'onClickStart'");
    target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", Button.class);
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickStart();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_tnc = null;
    target.btnStart = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
