/*
 * Builds a focusable drop-down popup that lists strings, marks one row as selected and reports a
 * tapped row to a listener before closing itself. The constructor fills the popup, and showAt then
 * anchors it to a view.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lorvirel.diskdigger.R;

import java.util.Arrays;

public class ItemPopup {

    public PopupWindow popupWindow;
    /**
     * Read when the PopupWindow is created and again by showAt, so changing it after construction
     * shifts the offset but not the popup's size.
     */
    public int width = 400;

    public ItemPopup(Context context, int selected, @StringRes int title, String[] items, SelectionListener selectionListener) {
        View popupView = View.inflate(context, R.layout.layout_popup, null);
        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ((TextView) popupView.findViewById(R.id.txt_title)).setText(title);

        LinearLayout itemsLayout = popupView.findViewById(R.id.ll_items);

        for (int index = 0; index < items.length; index++) {
            TextView item = (TextView) View.inflate(context, R.layout.popup_item, null);
            item.setText(items[index]);
            if (index == selected) {
                item.setSelected(true);
            }
            item.setOnClickListener(view -> {
                String textValue = item.getText().toString();
                // The index is found by text, so with duplicate strings the first match is
                // reported.
                selectionListener.onItemSelected(Arrays.asList(items).indexOf(textValue), textValue);
                popupWindow.dismiss();
            });
            itemsLayout.addView(item);
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void showAt(View view) {
        // With width 400 this moves the popup 300 px left and up by the anchor's measured height
        // less 10, so it overlaps the anchor.
        popupWindow.showAsDropDown(view, 100 - width, (-view.getMeasuredHeight()) + 10);
    }


    public interface SelectionListener {
        void onItemSelected(int position, String item);
    }
}
