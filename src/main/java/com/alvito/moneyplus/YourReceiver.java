package com.alvito.moneyplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvito.moneyplus.Activ.Screenshort_Activity;

/**
 * Registered by WorkActivity for package installs: it opens the screen where the user uploads
 * the screenshot that proves the install.
 */
public class YourReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent screenshot = new Intent(context, Screenshort_Activity.class);
        screenshot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screenshot);
    }
}
