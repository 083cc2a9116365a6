package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;
import android.content.Intent;

import org.mozilla.geckoview.GeckoSession;

/**
 * Answers a tab page's prompts (alerts, choices, file pickers) in its activity. The activity
 * hands every activity result here, for a file prompt waiting on the system file picker.
 */
public class BasicGeckoViewPrompt implements GeckoSession.PromptDelegate {
    protected final Activity mActivity;

    public BasicGeckoViewPrompt(Activity activity) {
        mActivity = activity;
    }

    /**
     * An activity result, maybe the file picker's answer. The engine stand-in raises no prompts,
     * so no file prompt is ever waiting for it.
     */
    public void onFileCallbackResult(int resultCode, Intent data) {
    }
}
