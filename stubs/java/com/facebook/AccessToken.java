package com.facebook;

import java.util.Date;
import java.util.List;

/** Stand-in for the Facebook SDK 3.x access token (a sign-in service): it holds the token string. */
public class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    /**
     * Keeps only the token; the SDK also keeps the expiry and permissions.
     */
    public static AccessToken createFromExistingAccessToken(String token, Date expires, Date lastRefresh, Object source, List<String> permissions) {
        return new AccessToken(token);
    }

    public String getToken() {
        return token;
    }
}
