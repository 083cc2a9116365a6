/*
 * Stands in for the sync status observer of Mozilla Android Components
 * (mozilla.components.service.fxa.sync), which no registry here serves.
 */
package mozilla.components.service.fxa.sync

/**
 * Told when a sync starts, when it has finished (idle) and when it failed.
 */
interface SyncStatusObserver {
    fun onStarted()

    fun onIdle()

    fun onError(error: Exception?)
}
