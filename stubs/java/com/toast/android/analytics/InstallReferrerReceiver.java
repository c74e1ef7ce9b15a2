package com.toast.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for Toast analytics' install-referrer receiver (tracking): it logs the referrer it is given. */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("InstallReferrerReceiver", "onReceive referrer=" + intent.getStringExtra("referrer"));
    }
}
