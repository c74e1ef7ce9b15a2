package com.hangame.hsp;

/**
 * Stand-in for Hangame HSP's service properties. The game's web pages are known only to the real
 * service, so it answers a plain address on this machine.
 */
public class HSPServiceProperties {
    public enum HSPWebName {
        HSP_WEBNAME_DOWNLOAD_URL
    }

    public String getWebURL(HSPWebName name) {
        return "http://localhost:8080/download";
    }
}
