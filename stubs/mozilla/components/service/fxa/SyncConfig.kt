/*
 * Stands in for the sync settings of Mozilla Android Components (mozilla.components.service.fxa),
 * which no registry here serves: what an account manager syncs, and how often.
 */
package mozilla.components.service.fxa

/**
 * The kinds of data that sync between the devices of an account.
 */
enum class SyncEngine {
    History,
    Bookmarks,
    Passwords,
    Tabs,
}

/**
 * A sync every periodMinutes, the first initialDelayMinutes after the manager starts.
 */
data class PeriodicSyncConfig(
    val periodMinutes: Int = 240,
    val initialDelayMinutes: Int = 5,
)

/**
 * The engines an account manager syncs, and its periodic sync (none when null).
 */
data class SyncConfig(
    val supportedEngines: Set<SyncEngine>,
    val periodicSyncConfig: PeriodicSyncConfig?,
)
