/*
 * Connects a SettingsActivity to its views. The constructor looks up each @BindView field by id in
 * the given view tree, stores it on the target, and routes taps on the two calendar rows to
 * onClickMinCalendar and onClickMaxCalendar. unbind reverses this once by clearing the fields and
 * detaching both listeners; a second call throws.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import app.serviceprovider.Utils;

import com.lorvirel.diskdigger.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity target;

  /**
   * The two row views are kept so that unbind can detach their click listeners later.
   */
  public View minCalendarView;

  public View maxCalendarView;

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    target.txt_min_calender = Utils.findRequiredViewAsType(source, R.id.txt_min_calender, "field 'txt_min_calender'", TextView.class);
    target.txt_max_calender = Utils.findRequiredViewAsType(source, R.id.txt_max_calender, "field 'txt_max_calender'", TextView.class);
    target.thumbnail_group = Utils.findRequiredViewAsType(source, R.id.thumbnail_group, "field 'thumbnail_group'", RadioGroup.class);
    target.sorting_group = Utils.findRequiredViewAsType(source, R.id.sorting_group, "field 'sorting_group'", RadioGroup.class);
    target.filter_group = Utils.findRequiredViewAsType(source, R.id.filter_group, "field 'filter_group'", RadioGroup.class);
    target.btn_hide_small = Utils.findRequiredViewAsType(source, R.id.btn_hide_small, "field 'btn_hide_small'", CheckBox.class);
    target.ll_custom_date = Utils.findRequiredViewAsType(source, R.id.ll_custom_date, "field 'll_custom_date'", LinearLayout.class);
    minCalendarView = Utils.findRequiredView(source, R.id.ll_min_calendar, "method 'onClickMinCalendar'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap opens the picker only once.
    minCalendarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickMinCalendar();
      }
    });
    maxCalendarView = Utils.findRequiredView(source, R.id.ll_max_calendar, "method 'onClickMaxCalendar'");
    maxCalendarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickMaxCalendar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // target also serves as the bound flag: it is nulled on the first call, so unbinding twice is
    // an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_min_calender = null;
    target.txt_max_calender = null;
    target.thumbnail_group = null;
    target.sorting_group = null;
    target.filter_group = null;
    target.btn_hide_small = null;
    target.ll_custom_date = null;

    minCalendarView.setOnClickListener(null);
    minCalendarView = null;
    maxCalendarView.setOnClickListener(null);
    maxCalendarView = null;
  }
}
