/*
 * Stand-in for GeckoView's WebNotificationDelegate (org.mozilla.geckoview): the engine is served
 * by no registry here, so this plain interface is what the runtime holds for page notifications.
 */
package org.mozilla.geckoview;

public interface WebNotificationDelegate {
    default void onShowNotification(WebNotification notification) {
    }

    default void onCloseNotification(WebNotification notification) {
    }
}
