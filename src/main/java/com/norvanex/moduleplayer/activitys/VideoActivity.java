package com.norvanex.moduleplayer.activitys;

import android.text.TextUtils;

/**
 * Plays a video found in a page (IntentUtil.goVideo): the "url" extra, titled with the "name"
 * extra (the page's title), or with the URL when that is empty.
 */
public class VideoActivity extends ToogetherPlayActivity {

    @Override
    protected String videoUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected String videoTitle(String url) {
        String name = getIntent().getStringExtra("name");
        return TextUtils.isEmpty(name) ? url : name;
    }
}
