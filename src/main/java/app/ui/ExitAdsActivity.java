/*
 * Shows an exit prompt whose layout and buttons depend on which publisher group the app's package
 * name falls in. onCreate asks getAccountName for that group and sets the matching layout. For
 * every group but LORVIREL it then hands over to implementation, which wires the ad slot and the
 * shared rate, more apps, close and exit buttons. The LORVIREL group instead shows a toast, sets
 * the static flag and closes.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.adshandler.AHandler;
import app.adshandler.PromptHander;
import app.pnd.adshandler.R;
import app.server.v2.DataHubConstant;
import app.server.v2.Slave;
import app.serviceprovider.Utils;

public class ExitAdsActivity extends Activity {
    /**
     * Set to true only in the LORVIREL branch of onCreate and never cleared in this class, so once
     * set it stays true while the process lives unless code elsewhere resets it.
     */
    public static boolean isLorviRelBack = false;

    /**
     * Checks run in order and the first match wins, so a package containing both "q4u" and "m24"
     * yields EXIT_PROMPT_Q4U. A package matching nothing falls back to EXIT_PROMPT_OTHERS.
     */
    public String getAccountName() {
        String packageName = getPackageName();
        for (String quantumPackage : DataHubConstant.quantumList) {
            // The "quantum" substring test sits inside the loop, so it runs only when quantumList
            // has at least one entry; with an empty list such a package goes on to the later
            // checks.
            if (packageName.contains("quantum") || packageName.equalsIgnoreCase(quantumPackage)) {
                return "EXIT_PROMPT_QUANTUM";
            }
        }
        if (packageName.contains("mtool") || packageName.equalsIgnoreCase("com.appsbackupshare_pro") || packageName.equalsIgnoreCase("com.appsbackupshare") || packageName.equalsIgnoreCase("fnc.utm.com.flashoncallsmsreader") || packageName.equalsIgnoreCase("fnc.utm.com.flashoncallsmsreader_pro")) {
            return "EXIT_PROMPT_OTHERS";
        }
        if (packageName.contains("q4u") || packageName.equalsIgnoreCase("app.phone2location") || packageName.equalsIgnoreCase("com.pnd.fourgspeed") || packageName.equalsIgnoreCase("com.q4u.qrscanner")) {
            return "EXIT_PROMPT_Q4U";
        }
        if (packageName.contains("qsoft")) {
            return "EXIT_PROMPT_OTHERS";
        }
        if (packageName.contains("appnextg")) {
            return "EXIT_PROMPT_OTHERS";
        }
        if (packageName.contains("livideo")) {
            return "EXIT_PROMPT_OTHERS";
        }
        // "m24apps" already contains "m24", so the second test alone decides this branch.
        if (packageName.contains("m24apps") || packageName.contains("m24")) {
            return "EXIT_PROMPT_M24APPS";
        }
        if (packageName.contains("microapp")) {
            return "EXIT_PROMPT_OTHERS";
        }
        if (packageName.contains("techproof")) {
            return "EXIT_PROMPT_OTHERS";
        }
        if (packageName.contains("apps24")) {
            return "EXIT_PROMPT_APPS24";
        }
        if (packageName.contains("lorvirel")) {
            return "EXIT_PROMPT_LORVIREL";
        }
        return "EXIT_PROMPT_OTHERS";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group is recomputed for each test but gives the same answer every time. Q4U and
        // QUANTUM set their layout here and match none of the chained branches below, so they get
        // no share or feedback listeners, and neither does M24APPS.
        if (getAccountName().equalsIgnoreCase("EXIT_PROMPT_Q4U")) {
            setContentView(R.layout.exit_layout_q4u);
        }
        if (getAccountName().equalsIgnoreCase("EXIT_PROMPT_QUANTUM")) {
            setContentView(R.layout.exit_layout_quantum4u);
        }
        if (getAccountName().equalsIgnoreCase("EXIT_PROMPT_M24APPS")) {
            setContentView(R.layout.exit_layout_m24apps);
        } else if (getAccountName().equalsIgnoreCase("EXIT_PROMPT_APPS24")) {
            setContentView(R.layout.exit_layout_apps24);
            RelativeLayout share_exit = findViewById(R.id.share_exit);
            share_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only schedules the close, so the activity is still usable as the
                    // context for the share call that follows.
                    ExitAdsActivity.this.finish();
                    new Utils().shareUrl(ExitAdsActivity.this);
                }
            });
        } else if (getAccountName().equalsIgnoreCase("EXIT_PROMPT_OTHERS")) {
            setContentView(R.layout.exit_layout_other);
            RelativeLayout feedback_exit = findViewById(R.id.feedback_exit);
            RelativeLayout share_exit = findViewById(R.id.share_exit);
            share_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitAdsActivity.this.finish();
                    new Utils().shareUrl(ExitAdsActivity.this);
                }
            });
            feedback_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitAdsActivity.this.finish();
                    new Utils().sendFeedback(ExitAdsActivity.this);
                }
            });
        }
        // Every group except LORVIREL reaches implementation(), so each of their layouts must
        // contain the ids it looks up, or the lookups throw a NullPointerException.
        if (!getAccountName().equalsIgnoreCase("EXIT_PROMPT_LORVIREL")) {
            implementation();
        } else {
            // LORVIREL sets no layout: it shows a short toast, raises the static flag and closes at
            // once.
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            isLorviRelBack = true;
            finish();
        }
    }

    private void implementation() {
        LinearLayout ad_layout = findViewById(R.id.exit_ads_layout);
        LinearLayout ad_layoutInside = findViewById(R.id.exit_ads);
        // The ad shows only when the server flag is exactly the string "true" (case-sensitive),
        // the user has not purchased and a network is connected. A null flag or any other value
        // hides the slot.
        if (Slave.EXIT_SHOW_NATIVE_AD_ON_EXIT_PROMPT == null || !Slave.EXIT_SHOW_NATIVE_AD_ON_EXIT_PROMPT.equals("true")) {
            ad_layout.setVisibility(View.GONE);
        } else if (!Slave.hasPurchased(this) && Utils.isNetworkConnected(this)) {
            ad_layout.setVisibility(View.VISIBLE);
            // The rectangle banner goes into the inner container, while visibility is toggled on
            // the outer one.
            ad_layoutInside.addView(AHandler.getInstance().getBannerRectangle(this));
        } else {
            ad_layout.setVisibility(View.GONE);
        }
        RelativeLayout more_apps_exit = findViewById(R.id.more_apps_exit_prompt);
        // Rate us opens its dialog without finishing, so the prompt stays behind it.
        findViewById(R.id.rate_us_exit_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PromptHander().rateUsDialog(ExitAdsActivity.this);
            }
        });
        more_apps_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAdsActivity.this.finish();
                new Utils().moreApps(ExitAdsActivity.this);
            }
        });
        // Close finishes only this prompt. Exit below calls finishAffinity, which also finishes
        // the activities beneath it in the task that share its affinity.
        findViewById(R.id.close_exit_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAdsActivity.this.finish();
            }
        });
        findViewById(R.id.exit_exit_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAdsActivity.this.finishAffinity();
            }
        });
    }
}
