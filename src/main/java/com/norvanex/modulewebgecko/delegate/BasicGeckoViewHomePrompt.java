package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;

/**
 * Prompts of the home page's session: answered like a tab page's.
 */
public class BasicGeckoViewHomePrompt extends BasicGeckoViewPrompt {
    public BasicGeckoViewHomePrompt(Activity activity) {
        super(activity);
    }
}
