package com.norvanex.modulecomom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.norvanex.modulebase.events.HomeActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens a shop link in the shopping app. Without the app the link opens in a browser tab.
 */
public class OpenTbUtil {

    public void go(Activity activity, String url) {
        // The app takes the same address under its own scheme.
        String appUrl = url.replaceFirst("^https?://", "taobao://");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
        }
    }
}
