/*
 * Stands in for the synced-tab records of Mozilla Android Components
 * (mozilla.components.browser.storage.sync), which no registry here serves.
 */
package mozilla.components.browser.storage.sync

/**
 * A page in a tab's history.
 */
data class TabEntry(
    val title: String,
    val url: String,
)

/**
 * A tab as other devices see it: its history, with history[active] the page shown, when it was
 * last used (milliseconds since the epoch) and whether it is inactive.
 */
data class Tab(
    val history: List<TabEntry>,
    val active: Int,
    val lastUsed: Long,
    val inactive: Boolean,
)
