package com.wangxutech.client.facade;

/**
 * Stand-in for com.wangxutech.client.facade.Protocol of the maker's update and log client
 * library, which can't be had here. The service's address is not fixed in the code: it comes from
 * the Java system property "update.server.url" (the service's base URL ending in "/", as
 * UpdateServer.getUrl() gives it), with this machine's loopback as default.
 */
public class Protocol {

    private final static String SERVER_URL_PROPERTY = "update.server.url";

    private final static String DEFAULT_SERVER_URL = "http://127.0.0.1:18080/";

    /**
     * The URL the update check is posted to: "update" under the service's base URL.
     */
    public static String getPostUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL) + "update";
    }
}
