/*
 * Suspending wrapper that starts the util's account manager.
 */
package custom

internal suspend fun AccountManagerUtil.startAccountManager() {
    accountManager.start()
}
