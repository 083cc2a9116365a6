/*
 * Stands in for the Firefox account manager of Mozilla Android Components
 * (mozilla.components.service.fxa.manager), which no registry here serves; the account sign-in
 * service behind it is not rebuilt either. This one never signs anyone in: it starts without an
 * account, and a sign-in can't begin (its observers get AuthFlowError.FailedToBeginAuth and no
 * sign-in URL comes back). So there is never an account to sync or to ask for devices.
 */
package mozilla.components.service.fxa.manager

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import mozilla.appservices.fxaclient.FxaConfig
import mozilla.components.concept.sync.AccountObserver
import mozilla.components.concept.sync.AuthFlowError
import mozilla.components.concept.sync.DeviceConfig
import mozilla.components.concept.sync.OAuthAccount
import mozilla.components.service.fxa.SyncConfig
import mozilla.components.service.fxa.SyncEngine
import mozilla.components.service.fxa.sync.SyncStatusObserver

/**
 * The account of this device on the server serverConfig names, registered as deviceConfig and
 * syncing what syncConfig lists.
 */
class FxaAccountManager(
    val context: Context,
    val serverConfig: FxaConfig,
    val deviceConfig: DeviceConfig,
    val syncConfig: SyncConfig?,
) {
    private val accountObservers = CopyOnWriteArrayList<AccountObserver>()
    private val syncObservers = CopyOnWriteArrayList<SyncStatusObserver>()

    fun register(observer: AccountObserver) {
        accountObservers.addIfAbsent(observer)
    }

    fun registerForSyncEvents(observer: SyncStatusObserver) {
        syncObservers.addIfAbsent(observer)
    }

    fun unregister(observer: AccountObserver) {
        accountObservers.remove(observer)
    }

    fun unregisterForSyncEvents(observer: SyncStatusObserver) {
        syncObservers.remove(observer)
    }

    /**
     * Ends the manager: no observer is told anything after this.
     */
    fun close() {
        accountObservers.clear()
        syncObservers.clear()
    }

    /**
     * Restores the account of an earlier run: none was ever signed in, so there is none.
     */
    suspend fun start() {
    }

    /**
     * The signed-in account, or null.
     */
    fun authenticatedAccount(): OAuthAccount? = null

    /**
     * Starts a sign-in and returns the URL of its page. The sign-in service isn't there: the
     * observers are told the flow failed to begin, and there is no URL.
     */
    suspend fun beginAuthentication(): String? {
        accountObservers.forEach { it.onFlowError(AuthFlowError.FailedToBeginAuth) }
        return null
    }

    /**
     * Syncs the engines given (all of syncConfig when none are) of the signed-in account, telling
     * the sync observers. It needs a signed-in account, and this manager never has one, so nothing
     * is synced.
     */
    suspend fun syncNow(customEngineSubset: List<SyncEngine> = listOf()) {
    }

    /**
     * Forgets the account; the observers are told it is logged out.
     */
    suspend fun logout() {
        accountObservers.forEach { it.onLoggedOut() }
    }
}
