package com.hangame.hsp;

/**
 * Stand-in for Hangame HSP's core (sign-in and game server, not rebuilt). The member's OAuth token
 * is known only to the real service, so it answers a plain value.
 */
public class HSPCore {
    private static final HSPCore instance = new HSPCore();

    public static HSPCore getInstance() {
        return instance;
    }

    public HSPServiceProperties getServiceProperties() {
        return new HSPServiceProperties();
    }

    public String getOAuthAccessToken() {
        return "hsp-oauth-token";
    }
}
