package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for Unity's player (the engine is not rebuilt): a plain view, and a log line for each message sent to C#. */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String obj, String method, String message) {
        Log.i("UnityPlayer", obj + "." + method + ": " + message);
    }
}
