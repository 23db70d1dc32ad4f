/*
 * Drives SettingsActivity as reached from the dashboard's settings button, and checks what it
 * saves, restores and asks. open starts it from the intent the dashboard fired. save clicks the
 * save menu item, requires the screen to finish with RESULT_OK, and returns the FilterSettings
 * stored under key_filter_data. pick opens a row's date picker, sets and confirms a date, and
 * returns the text the row should then show.
 */
package com.lorvirel.diskdigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirel.diskdigger.ui.activities.DashboardActivity;
import com.lorvirel.diskdigger.ui.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.model.FilterSettings;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static SettingsActivity open() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_settings).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
    }

    static FilterSettings save(SettingsActivity settings) {
        shadowOf(settings).clickMenuItem(R.id.menu_action_save);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        return (FilterSettings) shadowOf(settings).getResultIntent().getSerializableExtra("key_filter_data");
    }

    static String pick(SettingsActivity settings, int rowId, int year, int month, int day) {
        settings.findViewById(rowId).performClick();
        // The picker dialog is shown through the main looper, so the looper is idled before
        // getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // formatDate produces the same text the row displays, so callers can compare against it.
        return AppUtils.formatDate(year, month, day);
    }

    @Test
    public void savesPreset() {
        SettingsActivity settings = open();
        ((RadioButton) settings.findViewById(R.id.filter_1_month)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.sort_size)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.thumbnail_large)).setChecked(true);
        FilterSettings result = save(settings);
        // The preset choices map to numbers: one month is type 1, size sorting is 3 and large
        // thumbnails are 2.
        assertEquals(1, result.type);
        assertEquals(3, result.sorting);
        assertEquals(2, result.thumbnail);
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(result.minDate);
        // None of the three fields can be negative, so a zero sum means minDate falls exactly at
        // midnight.
        assertEquals(0, min.get(Calendar.HOUR_OF_DAY) + min.get(Calendar.MINUTE) + min.get(Calendar.SECOND));
        assertTrue(result.minDate < System.currentTimeMillis());

        // Reading back through loadSettings gives the same values, and the filter type is also
        // stored under KEY_FILTER_TYPE.
        FilterSettings loaded = AppUtils.loadSettings(settings);
        assertEquals(1, loaded.type);
        assertEquals(3, loaded.sorting);
        assertEquals(2, loaded.thumbnail);
        assertEquals(result.minDate, loaded.minDate);
        assertEquals(1, PrefsHelper.getInt(settings, "KEY_FILTER_TYPE", -1));
    }

    @Test
    public void customRangeNeedsBothDates() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.filter_custom).performClick();
        String min = pick(settings, R.id.ll_min_calendar, 2024, Calendar.MARCH, 5);
        assertEquals(min, ((TextView) settings.findViewById(R.id.txt_min_calender)).getText().toString());

        shadowOf(settings).clickMenuItem(R.id.menu_action_save);
        // With only the start date set, saving shows a toast and the screen stays open.
        assertEquals("Select both dates", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        pick(settings, R.id.ll_max_calendar, 2024, Calendar.APRIL, 9);
        DatePickerDialog maxPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end-date picker does not allow days before the chosen start date.
        assertEquals(settings.parseDate(min).getTimeInMillis(), maxPicker.getDatePicker().getMinDate());
        // The row's placeholder text parses to null rather than to a date.
        assertNull(settings.parseDate("Select date"));

        FilterSettings result = save(settings);
        // A custom range saves as type 5, with its start at the parsed start date and its end on
        // the picked day.
        assertEquals(5, result.type);
        assertEquals(settings.parseDate(min).getTimeInMillis(), result.minDate);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(result.maxDate);
        assertEquals(Calendar.APRIL, max.get(Calendar.MONTH));
        assertEquals(9, max.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void headersToggleAndBackAsksWhetherToSave() {
        SettingsActivity settings = open();
        android.view.ViewGroup header = settings.findViewById(R.id.rl_sort);
        header.performClick();
        // Each click on the sort header flips the group's visibility. When the group is shown, the
        // header's second child is turned to 180 degrees.
        assertEquals(android.view.View.GONE, settings.sorting_group.getVisibility());
        header.performClick();
        assertEquals(android.view.View.VISIBLE, settings.sorting_group.getVisibility());
        assertEquals(180f, header.getChildAt(1).getRotation(), 0f);

        // Back does not close the screen but opens a dialog titled Save. Its negative option
        // closes the screen with RESULT_CANCELED.
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Save", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.ll_negative).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }
}
