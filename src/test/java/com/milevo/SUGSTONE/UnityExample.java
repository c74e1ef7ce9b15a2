/*
 * Runs each call from the calls property in turn against the live plugin and drains the main
 * looper after each one. It then prints the call with its return value and any activity it
 * started.
 */
package com.milevo.SUGSTONE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.milevo.Common.GStoneCommon;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part; it is no test and asserts nothing. It launches LevelUpNativeActivity, then
 * makes each call given in -Dcalls ("method|arg|arg;method..."): a public method of the plugin with
 * string arguments, or "referrer|value", which sends Google Play's install-referrer broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(LevelUpNativeActivity.class).setup().windowFocusChanged(true).get();
        // With no calls property, the empty string splits into one empty call, which only idles
        // and prints " -> null".
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] parts = call.trim().split("\\|");
            // For write_adbrix_first_time_experience|tutorial, parts holds the name and tutorial,
            // and args holds just tutorial.
            String[] args = Arrays.copyOfRange(parts, 1, parts.length);
            Object result = null;
            // A referrer call without a value throws ArrayIndexOutOfBoundsException on args[0].
            if (parts[0].equals("referrer")) {
                activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                        .setPackage(activity.getPackageName()).putExtra("referrer", args[0]));
            } else if (!parts[0].isEmpty()) {
                Class<?>[] types = new Class<?>[args.length];
                Arrays.fill(types, String.class);
                Object plugin = GStoneCommon.GetPluginInstance();
                // The method is looked up by name and by its number of String parameters, so only
                // public methods that take only strings can be called; void methods print null.
                result = plugin.getClass().getMethod(parts[0], types).invoke(plugin, (Object[]) args);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call.trim() + " -> " + result);
            // Each call takes at most one started intent from the queue; for a chooser, shared is
            // the intent it wraps.
            Intent started = shadowOf(activity).getNextStartedActivity();
            Intent shared = started == null ? null : started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            if (started != null)
                System.out.println("  started " + started + (shared == null ? "" : " over " + shared + " " + shared.getExtras()));
        }
        // Answers from background threads (GCM) arrive while Unity keeps running.
        Thread.sleep(500);
    }
}
