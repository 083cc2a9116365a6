/*
 * Stands in for the bookmark storage that syncs with the account, of Mozilla Android Components
 * (mozilla.components.browser.storage.sync), which no registry here serves and whose native
 * places store is not on any machine. This one keeps the bookmarks in memory; without a
 * signed-in account no sync fills it.
 */
package mozilla.components.browser.storage.sync

import java.util.concurrent.ConcurrentHashMap
import mozilla.components.concept.storage.BookmarkNode

class PlacesBookmarksStorage {
    private val nodes = ConcurrentHashMap<String, BookmarkNode>()

    /**
     * Drops the bookmarks held in memory.
     */
    fun cleanup() {
        nodes.clear()
    }

    suspend fun getBookmarksWithUrl(url: String): List<BookmarkNode> = nodes.values.filter { it.url == url }

    /**
     * Deletes the bookmark guid; false when there was none.
     */
    suspend fun deleteNode(guid: String): Boolean = nodes.remove(guid) != null
}
