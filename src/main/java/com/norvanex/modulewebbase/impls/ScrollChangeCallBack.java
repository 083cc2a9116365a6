package com.norvanex.modulewebbase.impls;

/**
 * Scroll listener handed to a CustWebView.
 */
public interface ScrollChangeCallBack {
}
