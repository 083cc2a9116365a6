package com.norvanex.modulecomom;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Casts a video (a local file served over HTTP, or a web address) to a TV the user picks.
 */
public class DlnaUtil {

    public void play(String url, String title, Context context) {
        new DlnaViewUtil().show((AppCompatActivity) context, url, title, "");
    }
}
