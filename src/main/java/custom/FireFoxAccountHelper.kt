package custom

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.example.moduledatabase.sp.UserPrefConstant
import com.example.moduledatabase.sp.UserPreference
import com.norvanex.modulebase.globalvariable.BaseApplication
import kotlinx.coroutines.launch
import mozilla.components.concept.sync.Device
import mozilla.components.concept.sync.DeviceCapability
import mozilla.components.concept.sync.DeviceCommandOutgoing
import mozilla.components.service.fxa.SyncEngine

/**
 * What the screens do with the Firefox account: sign in, sync, rename this device, send a tab,
 * log out, and remove a deleted password or bookmark from the account's storage too. One
 * instance is kept until destory(); screens follow it through addStatusCallBack.
 */
class FireFoxAccountHelper private constructor(context: Context) {
    private val util = AccountManagerUtil(context)

    // The account's other devices, as last reported (DeviceObserver).
    @Volatile
    private var devices: List<Device> = emptyList()

    fun addStatusCallBack(callback: AccountManagerUtil.MyCallback) {
        util.mCbListens.addIfAbsent(callback)
    }

    fun removeListen(callback: AccountManagerUtil.MyCallback) {
        util.mCbListens.remove(callback)
    }

    /**
     * Starts a sign-in: callback.onSuccess gets the URL of the sign-in page to open, or
     * callback.onFunction the failure.
     */
    fun beginAuthentication(callback: AccountManagerUtil.MyCallback) {
        util.scope.launch {
            val url = util.accountManager.beginAuthentication()
            if (url != null) {
                callback.onSuccess(url)
            } else {
                callback.onFunction("Failed to begin authentication")
            }
        }
    }

    /**
     * Syncs what the settings switch on (bookmarks, history, open tabs, passwords); nothing when
     * all are off.
     */
    fun syncNow() {
        val engines = listOfNotNull(
            SyncEngine.Bookmarks.takeIf { UserPreference.read(UserPrefConstant.FIRESETTLE_BOOKS, true) },
            SyncEngine.History.takeIf { UserPreference.read("FIRESETTLE_HISTORY", true) },
            SyncEngine.Tabs.takeIf { UserPreference.read("FIRESETTLE_TAB", true) },
            SyncEngine.Passwords.takeIf { UserPreference.read("FIRESETTLE_PW", true) },
        )
        if (engines.isEmpty()) {
            return
        }
        util.scope.launch { util.accountManager.syncNow(engines) }
    }

    fun loginOut() {
        util.scope.launch { util.accountManager.logout() }
    }

    fun setDeviceDisplayName(name: String, context: Context) {
        util.scope.launch {
            util.accountManager.authenticatedAccount()?.deviceConstellation()?.setDeviceName(name, context)
        }
    }

    /**
     * Sends the page url to every other device of the account that takes tabs.
     */
    fun sendTab(url: String) {
        util.scope.launch {
            val constellation = util.accountManager.authenticatedAccount()?.deviceConstellation() ?: return@launch
            devices.filter { it.capabilities.contains(DeviceCapability.SEND_TAB) }.forEach {
                constellation.sendCommandToDevice(it.id, DeviceCommandOutgoing.SendTab(url, url))
            }
        }
    }

    fun syncDevice(devices: List<Device>) {
        this.devices = devices
    }

    /**
     * Deletes the account's logins for this site, username and password. The site is a login's
     * form action origin, or its origin when it has none.
     */
    fun deletePw(origin: String?, username: String?, password: String?) {
        util.scope.launch {
            val storage = util.passwordsStorage.value
            storage.list().filter {
                TextUtils.equals(if (TextUtils.isEmpty(it.formActionOrigin)) it.origin else it.formActionOrigin, origin) &&
                    TextUtils.equals(it.username, username) && TextUtils.equals(it.password, password)
            }.forEach { storage.delete(it.guid) }
        }
    }

    fun deleteStockBookmarkByUrl(url: String) {
        util.scope.launch {
            val storage = util.bookmarksStorage.value
            storage.getBookmarksWithUrl(url).forEach { storage.deleteNode(it.guid) }
        }
    }

    companion object {
        private var instance: FireFoxAccountHelper? = null

        /**
         * The helper, made on the first call with the application context (activity may be null).
         */
        @JvmStatic
        @Synchronized
        fun getInstance(activity: AppCompatActivity?): FireFoxAccountHelper {
            return instance ?: FireFoxAccountHelper(
                (activity ?: BaseApplication.getAppContext()).applicationContext,
            ).also { instance = it }
        }

        /**
         * Drops the helper, so the next getInstance builds the account from the current settings.
         */
        @JvmStatic
        @Synchronized
        fun destory() {
            instance?.util?.destroy()
            instance = null
        }

        /**
         * Whether the helper is there with a signed-in account.
         */
        @JvmStatic
        @Synchronized
        fun isEnable(): Boolean = instance?.util?.accountManager?.authenticatedAccount() != null

        /**
         * Whether this browser keeps the login of an earlier sign-in.
         */
        @JvmStatic
        fun isHaveLoginData(): Boolean = !TextUtils.isEmpty(UserPreference.read("FIREFOXCODE", ""))
    }
}
