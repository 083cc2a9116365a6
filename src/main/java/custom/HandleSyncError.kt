/*
 * Signals a sync error to callbacks with a fixed label.
 */
package custom

internal suspend fun AccountManagerUtil.handleSyncError() {
    callBackOnsuccess("onSyncError")
}
