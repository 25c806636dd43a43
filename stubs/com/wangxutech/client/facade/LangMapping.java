package com.wangxutech.client.facade;

import java.util.Locale;

/**
 * Stand-in for com.wangxutech.client.facade.LangMapping of the maker's update and log client
 * library, which can't be had here: maps an Android locale string to the service's language code.
 */
public class LangMapping {

    /**
     * The language part of the locale string, lower case: "en_US" gives "en", "zh_CN" gives "zh",
     * "fr" gives "fr".
     */
    public static String androidLCToServerLC(String androidLC) {
        int end = androidLC.indexOf('_');
        if (end < 0)
            end = androidLC.length();
        return androidLC.substring(0, end).toLowerCase(Locale.ROOT);
    }
}
