/*
 * Opens a fresh ShowAssetValueDialog three times, clicks a different view each time, and checks
 * that every click dismisses the dialog. The callback collects reported values in picked across
 * all three dialogs. The asset view reports 1, the server view reports 2 and the cross reports
 * nothing, which gives [1, 2].
 */
package app.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lorvirel.diskdigger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowAssetValueDialogTest {

    @Test
    public void assetReportsOneServerTwoCrossNothingAndEachCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        for (int id : new int[]{R.id.show_asset_value, R.id.show_server_value, R.id.cross_prompt}) {
            ShowAssetValueDialog dialog = new ShowAssetValueDialog(activity, picked::add);
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(asList(1, 2), picked);
    }
}
