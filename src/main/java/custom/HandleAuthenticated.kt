/*
 * On authentication, notifies callbacks; then, if any callback is registered, it attaches the
 * device observer using the first callback's context and requests a device-list refresh.
 */
package custom

import mozilla.components.concept.sync.OAuthAccount

internal suspend fun AccountManagerUtil.handleAuthenticated(account: OAuthAccount) {
    callBackOnsuccess("onAuthenticated")
    if (mCbListens.size > 0) {


        account.deviceConstellation().registerDeviceObserver(deviceConstellationObserver, (mCbListens[0] as AccountManagerUtil.MyCallback).context, true)

        // Refresh the device list once the observer is registered
        val result = accountManager.authenticatedAccount()?.deviceConstellation()?.refreshDevices()
    }
}
