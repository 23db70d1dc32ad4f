/*
 * Asks the user to pick between an asset value and a server value and reports the pick as a number
 * through the callback interface. Clicking show_asset_value passes 1 and show_server_value passes
 * 2, and both then cancel the dialog. The cross cancels without calling back.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.pnd.adshandler.R;

public class ShowAssetValueDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be non-null before either value option is clicked, since onClick calls it without a
     * check.
     */
    public OnSelecteShowValueCallBack mCallBack;

    public ShowAssetValueDialog(Activity activity, OnSelecteShowValueCallBack callBack) {
        super(activity);
        this.mCallBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.diloag_showvalue);
        TextView showServerValue = findViewById(R.id.show_server_value);
        TextView showAssetValue = findViewById(R.id.show_asset_value);
        ImageView cross = findViewById(R.id.cross_prompt);
        showServerValue.setOnClickListener(this);
        showAssetValue.setOnClickListener(this);
        cross.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.show_asset_value) {
            // The callback runs before cancel(), so it fires while the dialog is still showing.
            this.mCallBack.onShowValueSelected(1);
            cancel();
        } else if (view.getId() == R.id.show_server_value) {
            this.mCallBack.onShowValueSelected(2);
            cancel();
        } else if (view.getId() == R.id.cross_prompt) {
            cancel();
        }
    }

    public interface OnSelecteShowValueCallBack {
        void onShowValueSelected(int value);
    }
}
