/*
 * Stand-in for the ads engine's rate-us prompt (app.adshandler.PromptHander): it opens the app's
 * store page instead of the engine's own dialog.
 */
package app.adshandler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class PromptHander {

    public void rateUsDialog(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
