package com.igaworks;

import android.content.Context;
import android.util.Log;

/** Stand-in for IGAWorks' tracking entry points (ad tracking): each call is logged. */
public class IgawCommon {
    public static void startApplication(Context context) {
        Log.i("IgawCommon", "startApplication " + context.getPackageName());
    }

    public static void startSession(Context context) {
        Log.i("IgawCommon", "startSession " + context.getPackageName());
    }

    public static void endSession() {
        Log.i("IgawCommon", "endSession");
    }
}
