/*
 * Wraps an AlertDialog with a custom layout of title, message lines and two buttons, each calling
 * back to an ActionListener after closing the dialog. showDialog only builds the dialog and stores
 * it in the dialog field, and show must be called afterwards to display it. dismiss, cancel,
 * setCancelable, show and getDialog all act on that field, so they need showDialog to have run
 * first, since the field is null until then.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.lorvirel.diskdigger.R;

public class MessageDialog {
    public Context context;
    public AlertDialog dialog;

    public MessageDialog(@NonNull Context context) {
        this.context = context;
    }

    public final String getText(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * An empty or null title hides the title view, and an empty messages array hides the message
     * area; messages must not be null because its length is read.
     */
    public void showDialog(String title, final boolean alignMiddle, String[] messages, @StringRes final int textPositive, @StringRes int textNegative, final ActionListener actionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.layout_dialog, null);
        TextView titleView = dialogView.findViewById(R.id.txt_title);
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        }
        LinearLayout messageLayout = dialogView.findViewById(R.id.ll_message);
        if (messageLayout != null) {
            if (messages.length > 0) {
                for (String message : messages) {
                    TextView item = (TextView) View.inflate(context, R.layout.dialog_message, null);
                    item.setText(message);

                    if (alignMiddle) {
                        // Centring is applied per message line only when alignMiddle is set;
                        // otherwise the line keeps the gravity from its layout.
                        item.setGravity(Gravity.CENTER);
                    }

                    messageLayout.addView(item);
                }
            } else {
                messageLayout.setVisibility(View.GONE);
            }
        }
        TextView positiveText = dialogView.findViewById(R.id.txt_positive);
        if (positiveText != null) {
            positiveText.setText(getText(textPositive));
        }
        TextView negativeText = dialogView.findViewById(R.id.txt_negative);
        if (negativeText != null) {
            // The -1 check hides only the label; the ll_negative click listener below is attached
            // either way.
            if (textNegative != -1) {
                negativeText.setText(getText(textNegative));
            } else {
                negativeText.setVisibility(View.GONE);
            }
        }
        View negativeButton = dialogView.findViewById(R.id.ll_negative);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(view -> {
                // The lambda reads the dialog field at click time, which create assigns below, and
                // dismisses before calling the listener.
                dialog.dismiss();
                actionListener.onNegative();
            });
        }
        View positiveButton = dialogView.findViewById(R.id.ll_positive);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(view -> {
                dialog.dismiss();
                actionListener.onPositive();
            });
        }

        builder.setView(dialogView);
        dialog = builder.create();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
        // The window background is made transparent after showing, on every show call.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public DialogInterface getDialog() {
        return dialog;
    }

    public interface ActionListener {
        void onNegative();

        void onPositive();
    }

}
