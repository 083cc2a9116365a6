package com.norvanex.modulecommon.activitys;

/**
 * The light window on the system WebView, which IntentUtil.goSysLight starts by name; LightApp
 * already shows its page on the system WebView, so this is the same window.
 */
public class LightSysApp extends LightApp {
}
