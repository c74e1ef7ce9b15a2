package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for IGAWorks' install-referrer receiver (tracking): it logs the referrer it is given. */
public class IgawReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IgawReceiver", "onReceive referrer=" + intent.getStringExtra("referrer"));
    }
}
