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

/**
 * Wraps an AlertDialog built from layout_dialog. showDialog must run before dismiss, cancel,
 * setCancelable, show or getDialog, because they all use the dialog it creates.
 */
public class MessageDialog {
    public Context context;
    public AlertDialog dialog;

    public MessageDialog(@NonNull Context context) {
        this.context = context;
    }

    public final String getText(@StringRes int i13) {
        return context.getString(i13);
    }

    /**
     * A null or empty title hides the title view. An empty messages array hides the message area,
     * and textNegative of -1 hides the negative label. messages must not be null.
     */
    public void showDialog(String str, final boolean alignMiddle, String[] messages, @StringRes final int textPositve, @StringRes int textNegative, final ActionListener actionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View findViewById = View.inflate(context, R.layout.layout_dialog, null);
        TextView textView = findViewById.findViewById(R.id.txt_title);
        if (textView != null) {
            if (TextUtils.isEmpty(str)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(str);
            }
        }
        LinearLayout linearLayout = findViewById.findViewById(R.id.ll_message);
        if (linearLayout != null) {
            if (messages.length > 0) {
                for (String message : messages) {
                    TextView item = (TextView) View.inflate(context, R.layout.dialog_message, null);
                    item.setText(message);

                    if (alignMiddle) {
                        item.setGravity(Gravity.CENTER);
                    }

                    linearLayout.addView(item);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
        TextView textView2 = findViewById.findViewById(R.id.txt_positive);
        if (textView2 != null) {
            textView2.setText(getText(textPositve));
        }
        TextView textView3 = findViewById.findViewById(R.id.txt_negative);
        if (textView3 != null) {
            if (textNegative != -1) {
                textView3.setText(getText(textNegative));
            } else {
                textView3.setVisibility(View.GONE);
            }
        }
        View findViewById2 = findViewById.findViewById(R.id.ll_negative);
        if (findViewById2 != null) {
            // The handler reads the dialog field at click time, so it sees the dialog assigned
            // below. It dismisses before calling the listener.
            findViewById2.setOnClickListener(view -> {
                dialog.dismiss();
                actionListener.onNegative();
            });
        }
        View findViewById3 = findViewById.findViewById(R.id.ll_positive);
        if (findViewById3 != null) {
            findViewById3.setOnClickListener(view -> {
                dialog.dismiss();
                actionListener.onPositive();
            });
        }

        builder.setView(findViewById);
        dialog = builder.create();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }

    public void setCancelable(boolean z) {
        dialog.setCancelable(z);
    }

    /**
     * The transparent background is set after show(), and only when a window exists, so only the
     * layout's own background is visible.
     */
    public void show() {
        dialog.show();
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
