package com.facebook;

/** Stand-in for the Facebook SDK 3.x session states that the stand-in Session goes through. */
public enum SessionState {
    /**
     * The SDK also has CREATED, OPENING and CLOSED_LOGIN_FAILED.
     */
    OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
