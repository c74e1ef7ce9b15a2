/*
 * Holds the sender ID that the plugin passes to GCM registration.
 */
package com.milevo.SUGSTONE;

public final class LevelUpCommon {
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
