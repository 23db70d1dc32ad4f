/*
 * Screen where the user picks a date filter, sort order, thumbnail size and whether to hide small
 * files, then hands the choice back to the caller. launch puts a FilterSettings into the intent,
 * and onCreate reads it back so populateViews can copy it into the radio groups and the checkbox.
 * applyFilter reads the widgets into a new FilterSettings, stores every value through PrefsHelper
 * and returns it with RESULT_OK. The save button calls applyFilter, while back and home both open
 * the save prompt.
 */
package com.lorvirel.diskdigger.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvirel.diskdigger.R;

import app.prefs.PrefsHelper;
import app.model.FilterSettings;
import digger.core.app.ui.base.BaseActivity;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;

import java.util.Calendar;

public class SettingsActivity extends BaseActivity {

 @BindView(R.id.txt_min_calender)
 public TextView txt_min_calender;
  @BindView(R.id.txt_max_calender)
 public TextView txt_max_calender;
  @BindView(R.id.ll_custom_date)
 public LinearLayout ll_custom_date;
  @BindView(R.id.filter_group)
 public RadioGroup filter_group;
  @BindView(R.id.sorting_group)
 public RadioGroup sorting_group;
  @BindView(R.id.thumbnail_group)
 public RadioGroup thumbnail_group;
  @BindView(R.id.btn_hide_small)
 public CheckBox btn_hide_small;

  /**
   * Settings received through the intent; applyFilter builds its own local instance under the same
   * name and never writes to this field.
   */
  public FilterSettings filterData;

 /**
  * Starts the screen for a result; with a null argument the values from AppUtils.loadSettings are
  * sent instead. The caller's onActivityResult later gets the chosen settings under the same
  * "key_filter_data" extra.
  */
 public static void launch(Activity activity, @Nullable FilterSettings filterData) {
  Intent intent = new Intent(activity, SettingsActivity.class);
  intent.putExtra("key_filter_data", filterData == null ? AppUtils.loadSettings(activity) : filterData);
  // request code for the filter result
  activity.startActivityForResult(intent, 1021);
 }

 @Override public void onCreate(@Nullable Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_filter);
  ButterKnife.bind(this);
  // This reads the extra put there by launch; if the screen is started some other way it can be
  // null, and populateViews then skips the restore step.
  filterData = (FilterSettings) getIntent().getSerializableExtra("key_filter_data");
  populateViews();
 }

 @Override public boolean onCreateOptionsMenu(Menu menu) {
  getMenuInflater().inflate(R.menu.menu_filter, menu);
  // The save item shows a custom action view, and taps on an action view do not reach
  // onOptionsItemSelected, so its button needs its own listener.
  Button btnSave = menu.findItem(R.id.menu_action_save).getActionView().findViewById(R.id.btn_save);
  btnSave.setOnClickListener(v -> applyFilter());
  return super.onCreateOptionsMenu(menu);
 }

 /**
  * Save runs applyFilter, while the toolbar home arrow goes through onBackPressed and so shows the
  * same save prompt as the back key.
  */
 @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {
  if (item.getItemId() == R.id.menu_action_save) {
   applyFilter();
  } else if (item.getItemId() == android.R.id.home) {
   onBackPressed();
  }
  return false;
 }

 @Override public void onBackPressed() {
  showExitDialog();
 }

  @OnClick(R.id.ll_max_calendar)
 public void onClickMaxCalendar() {
  // The min label goes in the first slot and the max label is passed as the current value; the
  // picked text replaces only the max label, and nothing is parsed until applyFilter.
  showDatePicker(txt_min_calender.getText().toString(), "", txt_max_calender.getText().toString(),
   data -> txt_max_calender.setText(data));
 }

  @OnClick(R.id.ll_min_calendar)
 public void onClickMinCalendar() {
  // Mirror of onClickMaxCalendar: the max label goes in the second slot, the min label is the
  // current value, and the picked text replaces only the min label.
  showDatePicker("", txt_max_calender.getText().toString(), txt_min_calender.getText().toString(),
   data -> txt_min_calender.setText(data));
 }

 /**
  * Toggles the collapsible section that belongs to the tapped header row and turns the header's
  * second child, used as its arrow, to 180 degrees when opening and back to 0 when closing. A
  * header id not listed in the switch leaves section null, and the tap does nothing.
  */
 public void onClickOpenClose(View view) {
  View section = null;
  switch (view.getId()) {
   case R.id.rl_filter:
    section = findViewById(R.id.ll_filter);
    break;

   case R.id.rl_sort:
    section = findViewById(R.id.sorting_group);
    break;

   case R.id.rl_thumbnail:
    section = findViewById(R.id.thumbnail_group);
    break;
  }
  if (section != null) {
   // The cast requires the tapped header to be a RelativeLayout with at least two children.
   View arrow = ((RelativeLayout) view).getChildAt(1);
   // isShown is also false when a parent is hidden, so a section inside a hidden parent gets
   // opened rather than closed.
   if (section.isShown()) {
    arrow.setRotation(0);
    section.setVisibility(View.GONE);
   } else {
    arrow.setRotation(180);
    section.setVisibility(View.VISIBLE);
   }
  }
 }

 public final void populateViews() {
  setupToolbar(getString(R.string.settings), true);
  // Buttons are picked by child index, so type, thumbnail and sorting must match the order of the
  // buttons inside their groups; for example, sorting 2 checks the third button of sorting_group.
  if (filterData != null) {
   (((RadioButton) filter_group.getChildAt(filterData.type))).setChecked(true);
   // Type 5 is the custom range. The date panel is shown by hand here because the listener that
   // does this is attached only further down, after the button has already been checked.
   if (filterData.type == 5) {
    ll_custom_date.setVisibility(View.VISIBLE);
   }
   // The date labels are restored from the strings that applyFilter stores, not from minDate and
   // maxDate, and show the select_date text until a range has been saved.
   txt_min_calender.setText(PrefsHelper.getString(this, "KEY_MIN_DATE_S", getString(R.string.select_date)));
   txt_max_calender.setText(PrefsHelper.getString(this, "KEY_MAX_DATE_S", getString(R.string.select_date)));
   // A value of -1 means no saved choice, so the group keeps whatever the layout checked.
   if (filterData.thumbnail > -1) {
    (((RadioButton) thumbnail_group.getChildAt(filterData.thumbnail))).setChecked(true);
   }
   if (filterData.sorting > -1) {
    (((RadioButton) sorting_group.getChildAt(filterData.sorting))).setChecked(true);
   }
   btn_hide_small.setChecked(filterData.hideSmall);
  }
  ((RadioButton) findViewById(R.id.filter_custom)).setOnCheckedChangeListener((button, isChecked) -> {
   ll_custom_date.setVisibility(isChecked ? View.VISIBLE : View.GONE);
  });
  ((LinearLayout) findViewById(R.id.ll_bottom)).addView(getBannerView());
 }

 /**
  * Builds a fresh FilterSettings from the widgets, so nothing from the settings received in
  * onCreate carries over. On success it saves the values and returns them; otherwise it shows a
  * toast and the screen stays open.
  */
 public final void applyFilter() {
  FilterSettings filterData = new FilterSettings();
  // These codes are the child indexes that populateViews uses: recent is 1 and oldest is 2. With
  // no button checked, the field keeps the value a new FilterSettings starts with.
  switch (sorting_group.getCheckedRadioButtonId()) {
   case R.id.sort_default:
    filterData.sorting = 0;
    break;
   case R.id.sort_oldest:
    filterData.sorting = 2;
    break;
   case R.id.sort_recent:
    filterData.sorting = 1;
    break;
   case R.id.sort_size:
    filterData.sorting = 3;
    break;
   default:
    break;
  }
  switch (thumbnail_group.getCheckedRadioButtonId()) {
   case R.id.thumbnail_small:
    filterData.thumbnail = 0;
    break;
   case R.id.thumbnail_medium:
    filterData.thumbnail = 1;
    break;
   case R.id.thumbnail_large:
    filterData.thumbnail = 2;
    break;
   default:
    break;
  }
  boolean success;
  // Each preset moves this calendar back and leaves maxDate at 0, so only a lower bound is set.
  // Calendar is lenient, so in January, month 0 minus 1 becomes December of the previous year.
  Calendar calendar = AppUtils.getStartOfDay();
  switch (filter_group.getCheckedRadioButtonId()) {
   case R.id.filter_1_month:
    filterData.type = 1;
    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
    filterData.minDate = calendar.getTimeInMillis();
    filterData.maxDate = 0;
    success = true;
    break;
   case R.id.filter_3_month:
    filterData.type = 2;
    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 3);
    filterData.minDate = calendar.getTimeInMillis();
    filterData.maxDate = 0;
    success = true;
    break;
   case R.id.filter_6_month:
    filterData.type = 3;
    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 6);
    filterData.minDate = calendar.getTimeInMillis();
    filterData.maxDate = 0;
    success = true;
    break;
   case R.id.filter_1_year:
    filterData.type = 4;
    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
    filterData.minDate = calendar.getTimeInMillis();
    filterData.maxDate = 0;
    success = true;
    break;
   // No limit stores 0 for both bounds, the same value the custom case uses for a missing date.
   case R.id.filter_no_limit:
    filterData.type = 0;
    filterData.minDate = 0;
    filterData.maxDate = 0;
    success = true;
    break;
   case R.id.filter_custom:
    filterData.type = 5;
    String minDateString = txt_min_calender.getText().toString();
    // An empty label, or one that parseDate returns null for, gives 0; otherwise parseDate runs a
    // second time to read the milliseconds.
    filterData.minDate =
            minDateString.isEmpty() || parseDate(minDateString) == null ? 0 : parseDate(minDateString).getTimeInMillis();
    String maxDateString = txt_max_calender.getText().toString();
    filterData.maxDate =
            maxDateString.isEmpty() || parseDate(maxDateString) == null ? 0 : parseDate(maxDateString).getTimeInMillis();
    // a custom range needs both dates
    success = filterData.minDate != 0 && filterData.maxDate != 0;
    break;
   // Reached when no filter button is checked; this counts as success, and type keeps its
   // FilterSettings starting value.
   default:
    success = true;
    break;
  }
  filterData.hideSmall = btn_hide_small.isChecked();

  if (success) {
   // The label text is stored along with the millisecond values because populateViews restores the
   // labels from these strings.
   PrefsHelper.putString(this, "KEY_MIN_DATE_S", txt_min_calender.getText().toString());
   PrefsHelper.putString(this, "KEY_MAX_DATE_S", txt_max_calender.getText().toString());

   PrefsHelper.putInt(this, "KEY_FILTER_TYPE", filterData.type);
   PrefsHelper.putInt(this, "KEY_SORTING", filterData.sorting);
   PrefsHelper.putInt(this, "KEY_THUMBNAIL", filterData.thumbnail);
   PrefsHelper.putLong(this, "KEY_MIN_DATE", filterData.minDate);
   PrefsHelper.putLong(this, "KEY_MAX_DATE", filterData.maxDate);
   PrefsHelper.putBoolean(this, "KEY_HIDE_SMALL", filterData.hideSmall);

   Intent intent = new Intent();
   intent.putExtra("key_filter_data", filterData);
   // The caller reads the settings from this result intent under the same key that launch used.
   setResult(RESULT_OK, intent);
   finish();
  } else {
   Toast.makeText(this, R.string.select_both_dates, Toast.LENGTH_SHORT).show();
  }
 }

 /**
  * Asks whether to save. Yes runs applyFilter, which closes the screen only when the input passes.
  * No finishes without calling setResult, so the caller receives RESULT_CANCELED.
  */
 public final void showExitDialog() {
  MessageDialog dialog = new MessageDialog(this);
  dialog.showDialog(getString(R.string.save), true, new String[] {getString(R.string.save_change)}, R.string.yes,
   R.string.no, new MessageDialog.ActionListener() {
    @Override public void onPositive() {
     applyFilter();
    }

    @Override public void onNegative() {
     dialog.dismiss();
     finish();
    }
   });
  dialog.show();
 }
}
