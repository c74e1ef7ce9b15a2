package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3.x session (a sign-in service, not rebuilt). It signs nobody in: a
 * login opens at once with a token that it makes, and a publish request is granted at once with a
 * new token.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session active;
    private String token;
    private SessionState state;

    public static Session getActiveSession() {
        return active;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        // allowLoginUI is ignored, so this always opens; the SDK, given false and no cached token,
        // opens nothing and returns null.
        return open(UUID.randomUUID().toString(), callback);
    }

    public static Session openActiveSessionWithAccessToken(Context context, AccessToken token, StatusCallback callback) {
        return open(token.getToken(), callback);
    }

    private static Session open(String token, StatusCallback callback) {
        active = new Session();
        active.token = token;
        active.state = SessionState.OPENED;
        callback.call(active, active.state, null);
        return active;
    }

    public boolean isOpened() {
        return state != SessionState.CLOSED;
    }

    public String getAccessToken() {
        return token;
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        token = UUID.randomUUID().toString();
        state = SessionState.OPENED_TOKEN_UPDATED;
        request.callback.call(this, state, null);
    }

    public void closeAndClearTokenInformation() {
        token = null;
        state = SessionState.CLOSED;
    }

    /**
     * Always false here; the SDK returns true when it handled the result.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
