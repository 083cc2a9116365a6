/*
 * Tells whether text holds several web links by scanning with one precompiled pattern and stopping
 * at the second match.
 */
package com.norvanex.modulebase.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * A link ends at whitespace, a quote, an angle bracket, or a full-width comma, full stop,
     * semicolon or enumeration comma, so a link pasted into Chinese prose stops at that
     * punctuation.
     */
    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>，。；、]+", Pattern.CASE_INSENSITIVE);

    /**
     * Whether the text holds two or more http(s) links.
     */
    public static boolean isMutiLink(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Matcher matcher = LINK.matcher(text);
        int count = 0;
        while (matcher.find()) {
            if (++count >= 2) {
                return true;
            }
        }
        return false;
    }
}
