/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no package registry here
 * serves. Analytics are a vendor service: this plain stand-in sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /** Would report an event with its values to the analytics service; here it does nothing. */
    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
    }
}
