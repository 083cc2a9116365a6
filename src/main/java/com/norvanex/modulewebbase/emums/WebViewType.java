package com.norvanex.modulewebbase.emums;

/**
 * Page engines. The state is the number stored in settings and passed as a core: the pre-core
 * setting is one-based, 1 for X5 and 2 for the system WebView (CoreSettleActivity, SettingsActivity).
 */
public enum WebViewType {
    X5WEBVIEW(1), SYSWEBVIEW(2), UCWEBVIEW(3), GECKOVIEW(4);

    private final int state;

    WebViewType(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
