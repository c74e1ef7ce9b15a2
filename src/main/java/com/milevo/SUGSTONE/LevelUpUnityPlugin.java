/*
 * Bridges Unity to native services: Facebook login, publish re-authorization, logout and invites,
 * GCM registration, manifest-based app config, AdBrix events and a share chooser. Results go back
 * to named Unity game objects through UnitySendMessage as JSON strings. The host activity must
 * call onCreate first to set main_activity, which most methods use. Facebook and GCM requests are
 * posted to a Handler, so they run on the thread that built the plugin. UI work goes through
 * runOnUiThread. The callback object names must be set before replies arrive.
 */
package com.milevo.SUGSTONE;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.hangame.hsp.HSPCore;
import com.hangame.hsp.HSPServiceProperties;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONObject;

public class LevelUpUnityPlugin {
    /**
     * Log tag used for the Facebook callback trace.
     */
    static final String TAG = "Unity";
    /**
     * Single permission asked for by the publish re-authorization.
     */
    static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Request code for the permission request; its result comes back through onActivityResult,
     * which hands it to the active session.
     */
    static final int REAUTH_ACTIVITY_CODE = 10001;

    /**
     * Values for Message.what, dispatched in handleMessage.
     */
    static final int MSG_LOGIN = 1;
    static final int MSG_REAUTH_PUBLISH = 2;
    static final int MSG_LOGOUT = 3;
    static final int MSG_GCM_REGISTER = 4;

    static {
        // Loaded when the class initializes, so abrix_init is bound before any instance can call
        // it.
        System.loadLibrary("adbrix_cp");
    }

    /**
     * Set by the constructor and null until one is built; a later construction replaces the
     * earlier one.
     */
    private static LevelUpUnityPlugin instance = null;
    public static LevelUpUnityPlugin GetInstance() { return instance; }

    /**
     * Set in onCreate; every method that touches it needs onCreate to have run.
     */
    Activity main_activity;
    /**
     * Stays -1 until onCreate stores abrix_init's result.
     */
    int adbrix_value = -1;

    /**
     * Unity receives the JSON text as the single string argument of method on the game object
     * named obj_name.
     */
    void SendUnityCallback(String obj_name, String method, JSONObject data) {
        UnityPlayer.UnitySendMessage(obj_name, method, data.toString());
    }

    /**
     * Game object that receives OnFacebookCallback; set by _fb_setcallback.
     */
    String fb_callback_obj;
    void SendFBCallback(String cmd, String result, String access_token) {
        // Builds, e.g., {"cmd":"logout","result":"success","access_token":""}; a null token
        // becomes an empty string so the key is always present.
        JSONObject dic_data = new JSONObject();
        dic_data.put("cmd", cmd);
        dic_data.put("result", result);
        if(access_token != null)
            dic_data.put("access_token", access_token);
        else
            dic_data.put("access_token", "");
        Log.i(TAG, "SendFBCallback:" + cmd + "/" + result);
        SendUnityCallback(fb_callback_obj, "OnFacebookCallback", dic_data);
    }

    /**
     * Answers cmd with the session's token once the session reaches success_state, or fails on an error.
     */
    Session.StatusCallback MakeFBCallback(final String cmd, final SessionState success_state) {
        return new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // States other than success_state that carry no exception send nothing, so Unity
                // hears nothing until success or an error.
                if(state == success_state)
                    SendFBCallback(cmd, "success", session.getAccessToken());
                else if(exception != null)
                    SendFBCallback(cmd, "fail", null);
            }
        };
    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * plugin, which in the native activity's onCreate is the main thread.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // Read once per message; only the re-auth and logout cases use it.
            Session session = Session.getActiveSession();
            switch(msg.what)
            {
                case MSG_LOGIN:
                    // Opens a new active session with login UI allowed (true); the reply is sent
                    // when the session reaches OPENED.
                    Session.openActiveSession(main_activity, true, MakeFBCallback("login", SessionState.OPENED));
                    break;

                case MSG_REAUTH_PUBLISH:
                    // Without an open session there are no permissions to extend, so failure is
                    // reported at once.
                    if(session == null || !session.isOpened()) {
                        SendFBCallback("reauth_publish", "fail", null);
                        break;
                    }
                    // Success is keyed on OPENED_TOKEN_UPDATED, the state a session enters when
                    // new permissions update its token.
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(main_activity, PUBLISH_PERMISSIONS)
                            .setRequestCode(REAUTH_ACTIVITY_CODE)
                            .setCallback(MakeFBCallback("reauth_publish", SessionState.OPENED_TOKEN_UPDATED)));
                    break;

                case MSG_LOGOUT:
                    if(session == null || !session.isOpened()) {
                        SendFBCallback("logout", "fail", null);
                        break;
                    }
                    // Clearing the token information keeps the next login from reusing the cached
                    // token; success is then reported immediately.
                    session.closeAndClearTokenInformation();
                    SendFBCallback("logout", "success", null);
                    break;

                case MSG_GCM_REGISTER:
                    // register blocks until GCM answers, so it runs off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The registration id goes to Unity from this worker thread
                                // through OnGCMRegistered.
                                OnGCMRegistered(GoogleCloudMessaging.getInstance(main_activity).register(LevelUpCommon.SENDER_ID));
                            } catch (IOException e) {
                                // The failure payload carries no reg_id key.
                                SendGCMCallback(MakeGCMData("register", "fail"));
                            }
                        }
                    }).start();
                    break;

                default:
                    break;
            }
        }
    };

    public LevelUpUnityPlugin() {
        // Makes this object reachable from GetInstance and GStoneCommon.
        instance = this;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Facebook
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void _fb_setcallback(String obj_name) {
        // Must be set before any Facebook request, or replies target a null object name.
        fb_callback_obj = obj_name;
    }

    public void _fb_login() {
        // Posting moves the work to the handler's thread whatever thread Unity calls from; the
        // outcome arrives later via OnFacebookCallback.
        handler.sendEmptyMessage(MSG_LOGIN);
    }

    public void _fb_reauth_publish() {
        handler.sendEmptyMessage(MSG_REAUTH_PUBLISH);
    }

    public void _fb_logout() {
        handler.sendEmptyMessage(MSG_LOGOUT);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // GCM
    ////////////////////////////////////////////////////////////////////////////////////////////////
    String gcm_callback_obj;
    public void _gcm_setcallback(String obj_name) {
        // Game object that receives OnGCMCallback.
        gcm_callback_obj = obj_name;
    }

    /**
     * Base payload shared by registration success and failure.
     */
    JSONObject MakeGCMData(String cmd, String result) {
        JSONObject dic_data = new JSONObject();
        dic_data.put("cmd", cmd);
        dic_data.put("result", result);
        return dic_data;
    }

    void SendGCMCallback(JSONObject dic_data) {
        SendUnityCallback(gcm_callback_obj, "OnGCMCallback", dic_data);
    }


    public void _gcm_register() {
        // The outcome arrives later via OnGCMCallback with cmd "register".
        handler.sendEmptyMessage(MSG_GCM_REGISTER);
    }

    public void OnGCMRegistered(String reg_id) {
        // Gives, e.g., {"cmd":"register","result":"success","reg_id":"<id>"}.
        JSONObject dic_data = MakeGCMData("register", "success");
        dic_data.put("reg_id", reg_id);
        SendGCMCallback(dic_data);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Language
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public String _get_language() {
        // Returns the default locale's language code, such as "en".
        return Locale.getDefault().getLanguage();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AppController
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public Bundle GetMetaData() {
        // Returns null when the package lookup fails or the manifest declares no meta-data.
        Bundle meta_data = null;
        try {
            ApplicationInfo ai = main_activity.getPackageManager().getApplicationInfo(main_activity.getPackageName(), PackageManager.GET_META_DATA);
            meta_data = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return meta_data;
    }

    public void _get_app_config() {
        // Reads the manifest and replies to AppControl.AppConfig_Result on the UI thread; nothing
        // is sent when there is no meta-data.
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle meta_data = GetMetaData();
                if(meta_data != null) {
                    // A missing key gives 0 from getInt and null from getString, and those values
                    // are sent as they are.
                    int gameNo = meta_data.getInt("HSP_GameNo");
                    String gameID = meta_data.getString("HSP_GameID");
                    String gameVersion = meta_data.getString("HSP_GameVersion");
                    String download_url_base = meta_data.getString("AssetBundle_DownloadURL");
                    String ab_version = meta_data.getString("AssetBundle_PatchVersion");
                    String gameServerIP = meta_data.getString("GameServerIP");
                    // Stays empty when the base is missing or empty. Otherwise it is base + "/" + version,
                    // e.g. base "x" and version "3" give "x/3".
                    String download_url = "";
                    if(download_url_base != null && download_url_base.length() > 0)
                        download_url = download_url_base + "/" + ab_version;

                    String system_language_code = Locale.getDefault().getLanguage();
                    String bundle_id =  main_activity.getPackageName();

                    JSONObject dic_data = new JSONObject();
                    dic_data.put("gameNo", gameNo);
                    dic_data.put("gameID", gameID);
                    dic_data.put("gameVersion", gameVersion);
                    dic_data.put("downloadUrl", download_url);
                    dic_data.put("gameServerIP", gameServerIP);
                    dic_data.put("system_language_code", system_language_code);
                    dic_data.put("bundle_id", bundle_id);
                    // Logged at error level with the full payload.
                    Log.e("UnityPlugin", dic_data.toString());

                    SendUnityCallback("AppControl", "AppConfig_Result", dic_data);
                }
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Must come first, since both calls below use the activity.
        main_activity = activity;
        // The native init reads the activity's assets, so it can only run once main_activity is
        // set.
        adbrix_value = InitAdbrix();
        IgawCommon.startApplication(main_activity);
    }

    public int GetAdbrixValue() {
        // Returns -1 if called before onCreate.
        return adbrix_value;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
        // Igaworks sessions start on resume and end on pause, in step with the activity.
        IgawCommon.startSession(main_activity);
    }

    public void onPause() {
        IgawCommon.endSession();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login and permission requests finish through the active session.
        Session session = Session.getActiveSession();
        // There is no active session before the first Facebook login, so the result is dropped
        // then.
        if(session != null)
            session.onActivityResult(main_activity, requestCode, resultCode, data);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AdBrix
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public int InitAdbrix() {
        // Hands the activity's AssetManager to the native library loaded in the static block.
        return abrix_init(main_activity.getAssets());
    }

    /**
     * Implemented in the adbrix_cp native library.
     */
    public native int abrix_init(AssetManager asset_manager);

    /**
     * The event is sent from the UI thread.
     */
    public void write_adbrix_first_time_experience(String event) {
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.firstTimeExperience(event);
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Provide UI
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void spawn_share_ui(String text, String image_path) {
        // Builds an image share intent and opens the system chooser on the UI thread.
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
                Uri screen_shot = Uri.parse("file://" + image_path);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/png");
                // The shared text is the caller's text, a newline, then the download URL from HSP
                // service properties.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + properties.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL));
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screen_shot);

                Intent choosed_intent = Intent.createChooser(sharingIntent,"Share with");
                main_activity.startActivity(choosed_intent);
                JSONObject dic_data = new JSONObject();
                // Sends an empty "{}" right after the chooser starts, so Unity learns only that
                // the chooser was shown, not what the user picked.
                SendUnityCallback("AppControl", "SpawnShareUI_Result", dic_data);
            }
        });
    }

    public void spawn_facebook_invite_ui(String text) {
        Log.e("UnityPlugin", "spawn_facebook_invite_ui : " + text);

        // The invite dialog is built and shown on the UI thread.
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString("message", text);

                Session active_session = Session.getActiveSession();
                // With no Facebook session, one is opened from the HSP OAuth token string, with
                // the other token fields passed as null.
                if(active_session == null) {
                    String token_str = HSPCore.getInstance().getOAuthAccessToken();
                    Bundle meta_data = GetMetaData();
                    Log.e("UnityPlugin", "ApplicationId : " + meta_data.getString("com.facebook.sdk.ApplicationId"));
                    AccessToken access_token = AccessToken.createFromExistingAccessToken(token_str, null, null, null, null);
                    active_session = Session.openActiveSessionWithAccessToken(main_activity, access_token, new Session.StatusCallback() {
                        @Override
                        public void call(Session session, SessionState state, Exception exception) {
                            Log.e("UnityPlugin", "openActiveSessionWithAccessToken : " + state.toString());
                        }
                    });
                }

                // The dialog is shown only when a session object exists; otherwise only a log line
                // results.
                if(active_session == null)
                    Log.e("UnityPlugin", "facebook session is null");
                else {
                    WebDialog requestDialog = new WebDialog.RequestsDialogBuilder(main_activity,
                            Session.getActiveSession(),
                            params)
                            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                                @Override
                                public void onComplete(Bundle values,
                                                       FacebookException error) {
                                    // Only errors are logged; nothing is sent back to Unity on
                                    // completion.
                                    if (error != null) {
                                        Log.e("UnityPlugin", error.toString());
                                    }
                                }

                            })
                            .setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                            .build();
                    requestDialog.show();
                }
            }
        });
    }
}
