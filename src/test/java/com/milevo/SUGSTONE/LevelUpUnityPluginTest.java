/*
 * Launches LevelUpNativeActivity under Robolectric before each test and checks what its plugin
 * does by reading log lines. Messages to Unity appear under the UnityPlayer tag as "object.method:
 * json", and tracker calls appear under each tracker's own tag. A test calls a plugin method
 * through run, which then drains the main looper so that work posted to the UI thread has finished
 * before the asserts. Static state outlives an activity, so launch clears Session's active
 * session, and one test clears the plugin's instance. GCM answers from another thread, so gcm
 * polls the log.
 */
package com.milevo.SUGSTONE;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.milevo.Common.GStoneCommon;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LevelUpUnityPluginTest {
    /**
     * These are the three flags of sticky immersive mode; masking with them lets the focus test
     * ignore any other visibility flags.
     */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * All three are rebuilt by launch before every test, so no test sees another test's activity
     * or plugin.
     */
    ActivityController<LevelUpNativeActivity> controller;
    LevelUpNativeActivity activity;
    LevelUpUnityPlugin plugin;

    /**
     * Sets a static field, private or not, to null; field.set with a null target works only for
     * static fields and throws NullPointerException for instance ones.
     */
    static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void launch() throws Exception {
        // Without this, an earlier test's session would remain, and inviteOpensSessionFromHspToken
        // and facebookWithoutOpenSessionFails both need no session at the start.
        clear(Session.class, "active");
        // setup drives the activity through create, start and resume, so the plugin exists and the
        // start-up tracking calls have already been logged.
        controller = Robolectric.buildActivity(LevelUpNativeActivity.class).setup();
        activity = controller.get();
        plugin = activity.unity_plugin;
    }

    /**
     * Returns just the message texts for one tag, oldest first; Robolectric clears these logs
     * between tests, and the exact-list checks rely on that.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** The JSON of the last message to Unity, after the message's "object.method: " prefix. */
    static JSONObject unity(String target) {
        // Only the newest message counts; with no message at all, get(-1) throws, so a missing
        // answer fails the test.
        List<String> messages = logs("UnityPlayer");
        String last = messages.get(messages.size() - 1);
        // The message itself is the failure text, so a wrong target shows what Unity got instead.
        assertTrue(last, last.startsWith(target + ": "));
        // Skips the target, the colon and the space: AppControl.AppConfig_Result is 27 characters,
        // so its JSON starts at index 29.
        return (JSONObject) JSONValue.parse(last.substring(target.length() + 2));
    }

    void run(Runnable call) {
        call.run();
        // Runs whatever the call posted to the main thread before the caller asserts; work on
        // other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameStartShowsUnityAndTracksSessions() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player's view must be the first child of the content frame.
        assertSame(activity.mUnityPlayer.getView(), content.getChildAt(0));
        // This checks the exact list and order: the two start-up calls carry the package name, and
        // nothing else was logged under IgawCommon.
        assertEquals(List.of("startApplication com.milevo.SUGSTONE.BETA", "startSession com.milevo.SUGSTONE.BETA"), logs("IgawCommon"));
        controller.pause();
        // Index 2 is the first entry after the two start-up calls, so pausing adds endSession
        // right after them.
        assertEquals("endSession", logs("IgawCommon").get(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void focusGainHidesNavigationBar() {
        View view = activity.mUnityPlayer.getView();
        // With focus lost, none of the three flags is set; once focus is regained, all three are.
        controller.windowFocusChanged(false);
        assertEquals(0, view.getSystemUiVisibility() & IMMERSIVE);
        controller.windowFocusChanged(true);
        assertEquals(IMMERSIVE, view.getSystemUiVisibility() & IMMERSIVE);
    }

    @Test
    public void unityReachesPluginOnlyAfterActivity() throws Exception {
        // Clears the plugin's static instance, so only the activity built next can set it again.
        clear(LevelUpUnityPlugin.class, "instance");
        assertNull(GStoneCommon.GetPluginInstance());
        LevelUpNativeActivity second = Robolectric.buildActivity(LevelUpNativeActivity.class).setup().get();
        assertSame(second.unity_plugin, GStoneCommon.GetPluginInstance());
    }

    @Test
    public void languageIsDefaultLocale() {
        // Locale.KOREA as the JVM default must give "ko".
        Locale.setDefault(Locale.KOREA);
        assertEquals("ko", plugin._get_language());
    }

    @Test
    public void appConfigComesFromManifest() {
        run(plugin::_get_app_config);
        // Each value comes from the test build's manifest meta-data and package; whole numbers
        // come back as Long because json-simple parses them that way.
        JSONObject config = unity("AppControl.AppConfig_Result");
        assertEquals(10234L, config.get("gameNo"));
        assertEquals("SUGSTONE", config.get("gameID"));
        assertEquals("1.0.3", config.get("gameVersion"));
        assertEquals("http://localhost:8080/assetbundle/patch_12", config.get("downloadUrl"));
        assertEquals("127.0.0.1", config.get("gameServerIP"));
        // Compared with the current default rather than a fixed language, so the check holds
        // whatever locale the JVM has.
        assertEquals(Locale.getDefault().getLanguage(), config.get("system_language_code"));
        assertEquals("com.milevo.SUGSTONE.BETA", config.get("bundle_id"));
    }

    @Test
    public void emptyOrMissingDownloadBaseGivesEmptyUrl() {
        // This is the installed package's live meta-data, so edits here are seen by the next
        // _get_app_config call in the same test.
        Bundle metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("AssetBundle_DownloadURL", "");
        run(plugin::_get_app_config);
        assertEquals("", unity("AppControl.AppConfig_Result").get("downloadUrl"));
        metaData.remove("AssetBundle_DownloadURL");
        run(plugin::_get_app_config);
        assertEquals("", unity("AppControl.AppConfig_Result").get("downloadUrl"));
    }

    @Test
    public void adbrixValueIsWhatNativeInitReturned() {
        // The launched activity's plugin reports 1, while a plugin made with new and never set up
        // by an activity reports -1.
        assertEquals(1, plugin.GetAdbrixValue());
        assertEquals(-1, new LevelUpUnityPlugin().GetAdbrixValue());
    }

    @Test
    public void firstTimeExperienceReachesAdbrix() {
        run(() -> plugin.write_adbrix_first_time_experience("tutorial"));
        assertEquals(List.of("firstTimeExperience tutorial"), logs("IgawAdbrix"));
    }

    @Test
    public void shareOpensChooserWithDownloadUrl() {
        run(() -> plugin.spawn_share_ui("Play with me", "/sdcard/shot.png"));
        // The share goes through a system chooser that wraps the send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/png", send.getType());
        // The text is the message, a newline, and then the HSP download address.
        assertEquals("Play with me\nhttp://localhost:8080/download", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("file:///sdcard/shot.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(unity("AppControl.SpawnShareUI_Result").isEmpty());
    }

    /**
     * Fails unless the newest dialog is showing; the message is read from the view with
     * android.R.id.message, which WebDialog puts on its text.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void inviteOpensSessionFromHspToken() {
        // launch left no active session, so the invite must open one from the HSP OAuth token
        // before it shows the dialog.
        run(() -> plugin.spawn_facebook_invite_ui("Join me"));
        assertEquals("Join me", dialogMessage());
        assertEquals("hsp-oauth-token", Session.getActiveSession().getAccessToken());
    }

    @Test
    public void inviteReusesOpenSession() {
        // The session opened by login must be the one the invite keeps.
        run(plugin::_fb_login);
        Session session = Session.getActiveSession();
        run(() -> plugin.spawn_facebook_invite_ui("Again"));
        assertEquals("Again", dialogMessage());
        assertSame(session, Session.getActiveSession());
    }

    /**
     * Runs the call, checks the last FBObj.OnFacebookCallback answer for cmd and result, and
     * returns it for further checks; the callback object must be set to FBObj first.
     */
    JSONObject facebook(Runnable call, String cmd, String result) {
        run(call);
        JSONObject answer = unity("FBObj.OnFacebookCallback");
        assertEquals(cmd, answer.get("cmd"));
        assertEquals(result, answer.get("result"));
        return answer;
    }

    @Test
    public void facebookLoginReauthAndLogoutAnswerUnity() {
        plugin._fb_setcallback("FBObj");
        Object token = facebook(plugin::_fb_login, "login", "success").get("access_token");
        assertEquals(Session.getActiveSession().getAccessToken(), token);
        // reauth_publish must answer with a token that differs from the login token, and the
        // session must now hold the new one.
        Object published = facebook(plugin::_fb_reauth_publish, "reauth_publish", "success").get("access_token");
        assertNotEquals(token, published);
        assertEquals(Session.getActiveSession().getAccessToken(), published);
        // Logout answers with an empty token and leaves the session closed.
        assertEquals("", facebook(plugin::_fb_logout, "logout", "success").get("access_token"));
        assertFalse(Session.getActiveSession().isOpened());
    }

    @Test
    public void facebookWithoutOpenSessionFails() {
        plugin._fb_setcallback("FBObj");
        // With no session opened in this test, both calls must answer fail.
        facebook(plugin::_fb_reauth_publish, "reauth_publish", "fail");
        facebook(plugin::_fb_logout, "logout", "fail");
    }

    JSONObject gcm() throws InterruptedException {
        plugin._gcm_setcallback("PushObj");
        run(plugin::_gcm_register);
        // Registration answers from another thread, so this polls up to 100 times 20 ms, about two
        // seconds. Any Unity message ends the wait, so this one must be the test's first; on a
        // timeout, unity fails on the empty list.
        for (int i = 0; i < 100 && logs("UnityPlayer").isEmpty(); i++)
            Thread.sleep(20);
        return unity("PushObj.OnGCMCallback");
    }

    @Test
    public void gcmRegistrationAnswersUnity() throws Exception {
        JSONObject answer = gcm();
        assertEquals("register", answer.get("cmd"));
        assertEquals("success", answer.get("result"));
        assertNotNull(answer.get("reg_id"));
    }

    @Test
    public void gcmWithoutNetworkFails() throws Exception {
        // With no active network, registration fails and Unity must be told fail.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("fail", gcm().get("result"));
    }

    @Test
    public void installReferrerReachesEveryTracker() {
        // The broadcast is limited to this package, so only this app's receivers get it.
        run(() -> activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(activity.getPackageName()).putExtra("referrer", "utm_source=test")));
        List<String> trackers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.equals("onReceive referrer=utm_source=test"))
                trackers.add(item.tag);
        // Each tracker must log the referrer exactly once, in this order.
        assertEquals(List.of("InstallReceiver", "AdXAppTracker", "IgawReceiver", "InstallReferrerReceiver"), trackers);
    }
}
