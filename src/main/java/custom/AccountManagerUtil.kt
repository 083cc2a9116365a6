package custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.example.moduledatabase.sp.UserPreference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mozilla.components.browser.storage.sync.PlacesBookmarksStorage
import mozilla.components.concept.sync.AccountObserver
import mozilla.components.concept.sync.AuthFlowError
import mozilla.components.concept.sync.OAuthAccount
import mozilla.components.concept.sync.Profile
import mozilla.components.lib.dataprotect.SecureAbove22Preferences
import mozilla.components.service.fxa.manager.FxaAccountManager
import mozilla.components.service.fxa.sync.SyncStatusObserver
import mozilla.components.service.sync.logins.SyncableLoginsStorage

/**
 * This app's Firefox account: its manager (built by AccountManagerProvider from the current
 * settings), the account's login and bookmark storages, and the screens (mCbListens) that follow
 * account and sync events. The handle* functions beside this file react to the events; they and
 * the listeners run on the main thread.
 */
class AccountManagerUtil internal constructor(internal val context: Context) {

    /**
     * A screen that follows the account. onSuccess gets status codes ("onAuthenticated",
     * "onSyncStarted", "onIdle", "onSyncError", "onAuthenticationProblems", a failed sign-in's
     * message) or, as the answer to a sign-in, the URL of the sign-in page; onFunction gets
     * "onLoggedOut" or a sign-in's failure; onProfileUpdated the signed-in user's uid, email and
     * display name. context is the screen's activity.
     */
    interface MyCallback {
        val context: AppCompatActivity

        fun onSuccess(url: String)

        fun onFunction(erromsg: String)

        fun onProfileUpdated(uid: String?, email: String?, displayName: String?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    // Coroutines of the account run on the main thread.
    internal val scope = CoroutineScope(SupervisorJob() + Executor { mainHandler.post(it) }.asCoroutineDispatcher())

    internal val accountManager: FxaAccountManager = AccountManagerProvider()

    internal val securePreferences = SecureAbove22Preferences(context, "firefox_account")

    internal val passwordsStorage = lazy { SyncableLoginsStorage(lazy(SecurePreferencesProvider(this))) }

    internal val bookmarksStorage = lazy { PlacesBookmarksStorage() }

    internal val mCbListens = CopyOnWriteArrayList<MyCallback>()

    internal val deviceConstellationObserver = DeviceObserver()

    private val accountObserver = object : AccountObserver {
        override fun onLoggedOut() {
            scope.launch {
                // Without login data the settings offer the sign-in again.
                UserPreference.save("FIREFOXCODE", "")
                handleLoggedOut()
            }
        }

        override fun onAuthenticated(account: OAuthAccount) {
            scope.launch { handleAuthenticated(account) }
        }

        override fun onAuthenticationProblems() {
            scope.launch { handleAuthenticationProblems() }
        }

        override fun onProfileUpdated(profile: Profile) {
            scope.launch { handleProfileUpdated(profile) }
        }

        override fun onFlowError(error: AuthFlowError) {
            scope.launch { handleFlowError(error) }
        }
    }

    private val syncObserver = object : SyncStatusObserver {
        override fun onStarted() {
            scope.launch { callBackOnsuccess("onSyncStarted") }
        }

        override fun onIdle() {
            scope.launch {
                UserPreference.save("FIREFOXSYNCTIME", System.currentTimeMillis())
                exchangePasswords()
                callBackOnsuccess("onIdle")
            }
        }

        override fun onError(error: Exception?) {
            scope.launch { handleSyncError() }
        }
    }

    init {
        accountManager.register(accountObserver)
        accountManager.registerForSyncEvents(syncObserver)
        scope.launch { startAccountManager() }
    }

    /**
     * After a sync with passwords on, the account's logins and the browser's saved ones are
     * merged: the account's go into the browser, the browser's that the account lacks into the
     * account.
     */
    private suspend fun exchangePasswords() {
        if (!UserPreference.read("FIRESETTLE_PW", true)) {
            return
        }
        val logins = passwordsStorage.value.list()
        val missing = withContext(Dispatchers.IO) {
            OsUtil.syncPassWord(logins)
            OsUtil.uploadPassWord(logins)
        }
        addPasswords(missing)
    }

    fun callBackOnsuccess(msg: String) {
        mCbListens.forEach { it.onSuccess(msg) }
    }

    fun callBackonFunction(msg: String) {
        mCbListens.forEach { it.onFunction(msg) }
    }

    fun callBackonProfileUpdated(uid: String?, email: String?, displayName: String?) {
        mCbListens.forEach { it.onProfileUpdated(uid, email, displayName) }
    }

    /**
     * Stops the account's work and closes the manager and the opened storages.
     */
    internal fun destroy() {
        accountManager.unregister(accountObserver)
        accountManager.unregisterForSyncEvents(syncObserver)
        accountManager.close()
        if (passwordsStorage.isInitialized()) {
            passwordsStorage.value.close()
        }
        if (bookmarksStorage.isInitialized()) {
            bookmarksStorage.value.cleanup()
        }
        scope.cancel()
    }
}
