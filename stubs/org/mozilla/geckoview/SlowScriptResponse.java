/*
 * Stand-in for GeckoView's SlowScriptResponse (org.mozilla.geckoview): the engine is served by no
 * registry here. The project only names the type in ContentDelegate.onSlowScript, and this
 * stand-in runs no scripts, so it has no values.
 */
package org.mozilla.geckoview;

public enum SlowScriptResponse {
}
