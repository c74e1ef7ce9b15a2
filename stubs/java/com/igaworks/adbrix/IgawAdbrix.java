package com.igaworks.adbrix;

import android.util.Log;

/** Stand-in for IGAWorks' adbrix events (ad tracking): each call is logged. */
public class IgawAdbrix {
    public static void firstTimeExperience(String event) {
        Log.i("IgawAdbrix", "firstTimeExperience " + event);
    }
}
