package com.norvanex.modulewebgecko.delegate;

import android.content.Context;

import org.mozilla.geckoview.GeckoSession;

/**
 * Base of the app's page-content delegates (a tab's page, an extension popup): it keeps the
 * context that its subclasses show dialogs and views in; every callback keeps the engine's
 * default until a subclass overrides it.
 */
public class BasicGeckoViewContentDelege implements GeckoSession.ContentDelegate {
    protected final Context mContext;

    public BasicGeckoViewContentDelege(Context context) {
        mContext = context;
    }
}
