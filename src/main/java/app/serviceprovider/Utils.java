/*
 * The static view helpers pass straight through to Butter Knife's internal Utils, so bindings fail
 * the same way when a view is missing or has the wrong type. The share, feedback, more-apps and
 * privacy helpers are instance methods, so callers need a Utils object. openLink is static, and
 * these helpers use it to start an intent without crashing when no app can handle it.
 */
package app.serviceprovider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirel.diskdigger.R;

import app.ui.dialog.MessageDialog;

/**
 * Helpers for the screens: view lookups for the _ViewBinding classes (handed on to Butter
 * Knife), analytics events, network state, and the share, feedback, more-apps and privacy links.
 */
public class Utils {

    public static View findRequiredView(View source, int id, String who) {
        return butterknife.internal.Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return butterknife.internal.Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return butterknife.internal.Utils.castView(view, id, who, cls);
    }

    /**
     * Logs the event; no analytics service is linked into this build.
     */
    public static void applyFirebaseAnalytics(Context context, String event) {
        System.out.println("Utils.applyFirebaseAnalytics " + event);
    }

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo is null when no network is active, and a missing
        // ConnectivityManager is handled the same way, so both cases give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void shareUrl(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the share line, a space, then store_url with the package name appended
        // directly, with no separator.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text) + " " + activity.getString(R.string.store_url) + activity.getPackageName());
        // createChooser makes the system show its picker every time instead of using a remembered
        // default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public void sendFeedback(Activity activity) {
        // A bare mailto: URI limits the targets to mail apps; no recipient is set, so the user
        // must enter one.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.feedback));
        // Because this goes through openLink, a device with no mail app only prints the
        // ActivityNotFoundException.
        openLink(activity, intent);
    }

    public void moreApps(Activity activity) {
        // The URL comes from the more_apps_url string resource. As with feedback, a missing
        // handler is only logged.
        openLink(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.more_apps_url))));
    }

    /**
     * With show set, tapping the terms layout shows the privacy policy.
     */
    public void showPrivacyPolicy(Activity activity, LinearLayout layout, boolean show) {
        // With show false no listener is set, so the layout keeps whatever click behaviour it
        // already had.
        if (show) {
            layout.setOnClickListener(v -> {
                MessageDialog dialog = new MessageDialog(activity);
                // The positive button uses the platform OK string, and the other button argument
                // is passed as -1. Both callbacks are empty, so pressing a button runs no app
                // code.
                dialog.showDialog(activity.getString(R.string.privacy_policy), false, new String[]{activity.getString(R.string.privacy_policy_text)},
                        android.R.string.ok, -1, new MessageDialog.ActionListener() {
                            @Override
                            public void onNegative() {
                            }

                            @Override
                            public void onPositive() {
                            }
                        });
                dialog.show();
            });
        }
    }

    /**
     * Catches only ActivityNotFoundException and returns normally after printing it, so callers
     * cannot tell whether anything opened.
     */
    public static void openLink(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
