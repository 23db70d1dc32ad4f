/*
 * Inflates the header layout into itself and keeps its three child views in public fields, which
 * the screen sets directly. setProgress shows the bar at a value; reset hides it at zero.
 */
package common.feature.junkclean.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirel.diskdigger.R;

/**
 * Header of the junk list: the size found, the selected size or scan status, and a progress bar.
 */
public class JunkHeaderView extends FrameLayout {
    public TextView sizeView;
    public TextView selectedView;
    public ProgressBar progressBar;

    public JunkHeaderView(Context context, ViewGroup parent) {
        super(context);
        // With attachToRoot false, parent only supplies layout params; the inflated view is added
        // to this FrameLayout, not to parent.
        addView(LayoutInflater.from(context).inflate(R.layout.junkclean_list_header, parent, false));
        sizeView = findViewById(R.id.junk_total_size);
        selectedView = findViewById(R.id.junk_selected);
        progressBar = findViewById(R.id.junk_progress);
    }

    public void setProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        // ProgressBar clamps a value outside 0 to its max, so out-of-range input shows as empty or
        // full.
        progressBar.setProgress(progress);
    }

    public void reset() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }
}
