package com.norvanex.modulewebbase.impls;

/**
 * Answer to a dialog raised by a page in a CustWebView.
 */
public interface YjJsResult {
    void cancel();
}
