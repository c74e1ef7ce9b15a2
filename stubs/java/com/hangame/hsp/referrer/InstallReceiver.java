package com.hangame.hsp.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for Hangame HSP's install-referrer receiver (tracking): it logs the referrer it is given. */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("InstallReceiver", "onReceive referrer=" + intent.getStringExtra("referrer"));
    }
}
