package com.norvanex.modulewebbase.impls;

import android.net.Uri;

/**
 * A navigation request as the engine reports it.
 */
public interface WebResourceRequestBase {
    Uri getUrl();
}
