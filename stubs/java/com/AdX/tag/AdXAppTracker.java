package com.AdX.tag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for AdX's install-referrer receiver (tracking): it logs the referrer it is given. */
public class AdXAppTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AdXAppTracker", "onReceive referrer=" + intent.getStringExtra("referrer"));
    }
}
