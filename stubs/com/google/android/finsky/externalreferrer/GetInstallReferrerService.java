/*
 * Stand-in for the Play Store's install-referrer service (com.android.vending's
 * com.google.android.finsky.externalreferrer.GetInstallReferrerService), the host that the served
 * com.android.installreferrer library binds to. Its binder answers with the referrer it holds.
 */
package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GetInstallReferrerService extends Service {
    public final Bundle referrer = new Bundle();

    public void setReferrer(String referrer, long clickSeconds, long installBeginSeconds, boolean instant) {
        this.referrer.putString("install_referrer", referrer);
        this.referrer.putLong("referrer_click_timestamp_seconds", clickSeconds);
        this.referrer.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        this.referrer.putBoolean("google_play_instant", instant);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                return referrer;
            }
        };
    }
}
