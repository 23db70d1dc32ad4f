/*
 * Does no accessibility work of its own; its only effect is the broadcast it sends when the system
 * connects it.
 */
package com.lorvirel.cleanexpert;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the junk cleaner needs to clean app caches. Once the user turns it on
 * it tells the junk cleaner, which closes the accessibility settings it opened.
 */
public class GlobalAccessService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The broadcast is limited to this app's package, so only the app's own receivers for this
        // action get it. It is sent each time the system binds the service.
        sendBroadcast(new Intent("com.lorvirel.settings.junk_clean.action").setPackage(getPackageName()));
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
