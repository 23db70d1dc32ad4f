/*
 * Common base for the app's screens, offering helpers that subclasses call. The grid spacing is
 * computed once in onCreate. Dates travel as dd/MM/yyyy text: parseDate reads them into a
 * Calendar, and showDatePicker uses that to set the picker's start and limits before returning the
 * chosen day through a listener.
 */
package digger.core.app.ui.base;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.adshandler.AHandler;
import app.server.v2.Slave;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base of the app's screens: toolbar title and up arrow, the ad banner, grid spacing and the date
 * picker whose dates read as AppUtils.formatDate writes them.
 */
public class BaseActivity extends AppCompatActivity {
    public int gridSpacing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Spacing in pixels, computed once per screen from 4 dp.
        gridSpacing = (int) AppUtils.dpToPx(this, 4);
    }

    public void setupToolbar(String title, boolean showBack) {
        ActionBar actionBar = getSupportActionBar();
        // When the theme has no action bar this is null, and the title is silently not set.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    public ActionBar getTitleBar() {
        return getSupportActionBar();
    }

    /**
     * Footer banner when Slave.ETC_1 is "1", otherwise the header banner.
     */
    public View getBannerView() {
        if (Slave.ETC_1.equalsIgnoreCase("1")) {
            return AHandler.getInstance().getBannerFooter(this);
        }
        return AHandler.getInstance().getBannerHeader(this);
    }

    /**
     * Called right after another screen was started from this one.
     */
    public void afterActivityStarted() {
        // overridePendingTransition applies to the transition just requested, so this must follow
        // startActivity directly.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns the day that text names in the dd/MM/yyyy form, or null when it does not parse.
     */
    public Calendar parseDate(String text) {
        try {
            Calendar calendar = Calendar.getInstance();
            // A new SimpleDateFormat is built on every call with the default locale. It parses
            // leniently, so an out-of-range day rolls into the next month instead of failing.
            calendar.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Opens a date picker at current, limited by min and max where they parse, and hands the
     * picked date to listener as AppUtils.formatDate writes it.
     */
    public void showDatePicker(String min, String max, String current, DateListener listener) {
        Calendar start = parseDate(current);
        if (start == null) {
            // Unparseable or missing text opens the picker at the current day.
            start = Calendar.getInstance();
        }
        // Calendar and DatePickerDialog both count months from 0, so the month passes straight
        // through, and formatDate also receives it 0-based.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) ->
                listener.onDateSelected(AppUtils.formatDate(year, month, day)),
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        Calendar minDate = parseDate(min);
        if (minDate != null) {
            // The limit is the parsed day's start in millis; an unparseable bound leaves that side
            // open.
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        Calendar maxDate = parseDate(max);
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        dialog.show();
    }

    public interface DateListener {
        void onDateSelected(String date);
    }
}
