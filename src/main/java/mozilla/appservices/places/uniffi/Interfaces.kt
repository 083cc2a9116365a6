/*
 * Declares the two levels of the places interface. The store-wide one hands out connections
 * through newConnection, and the per-connection one carries the history visit, autocomplete,
 * bookmark, history metadata and maintenance calls. Every call except registerWithSyncManager and
 * newInterruptHandle declares PlacesApiException, so callers must handle its four kinds:
 * UrlParseFailed, PlacesConnectionBusy, OperationInterrupted and UnexpectedPlacesException.
 * Arguments and results are the records and enums of Records.kt.
 */
package mozilla.appservices.places.uniffi

/**
 * The operations of the places (history and bookmarks) store as a whole; PlacesApi runs each one
 * in the native library.
 */
interface PlacesApiInterface {
    @Throws(PlacesApiException::class)
    fun bookmarksReset()

    @Throws(PlacesApiException::class)
    fun bookmarksSync(keyId: String, accessToken: String, syncKey: String, tokenserverUrl: String): String

    @Throws(PlacesApiException::class)
    fun historySync(keyId: String, accessToken: String, syncKey: String, tokenserverUrl: String): String

    /**
     * connType picks one of READ_ONLY, READ_WRITE or SYNC, and the returned PlacesConnection is
     * then used for the calls of PlacesConnectionInterface.
     */
    @Throws(PlacesApiException::class)
    fun newConnection(connType: ConnectionType): PlacesConnection

    fun registerWithSyncManager()

    @Throws(PlacesApiException::class)
    fun resetHistory()
}

/**
 * The operations of one connection to the places store; PlacesConnection runs each one in the
 * native library.
 */
interface PlacesConnectionInterface {
    @Throws(PlacesApiException::class)
    fun applyObservation(visit: VisitObservation)

    @Throws(PlacesApiException::class)
    fun acceptResult(searchString: String, url: String)

    @Throws(PlacesApiException::class)
    fun matchUrl(query: String): String?

    @Throws(PlacesApiException::class)
    fun queryAutocomplete(search: String, limit: Int): List<SearchResult>

    @Throws(PlacesApiException::class)
    fun getVisitInfos(startDate: Long, endDate: Long, excludeTypes: Int): List<HistoryVisitInfo>

    @Throws(PlacesApiException::class)
    fun getVisitCount(excludeTypes: Int): Long

    @Throws(PlacesApiException::class)
    fun getVisitPage(offset: Long, count: Long, excludeTypes: Int): List<HistoryVisitInfo>

    /**
     * The returned record holds one page of infos plus a bound and offset, which are the values to
     * pass into the next call to get the following page.
     */
    @Throws(PlacesApiException::class)
    fun getVisitPageWithBound(bound: Long, offset: Long, count: Long, excludeTypes: Int): HistoryVisitInfosWithBound

    @Throws(PlacesApiException::class)
    fun getVisited(urls: List<String>): List<Boolean>

    @Throws(PlacesApiException::class)
    fun getVisitedUrlsInRange(start: Long, end: Long, includeRemote: Boolean): List<String>

    @Throws(PlacesApiException::class)
    fun deleteVisitsFor(url: String)

    @Throws(PlacesApiException::class)
    fun deleteVisit(url: String, timestamp: Long)

    @Throws(PlacesApiException::class)
    fun deleteVisitsBetween(start: Long, end: Long)

    @Throws(PlacesApiException::class)
    fun deleteEverythingHistory()

    /**
     * A result whose url is null is a folder, and its children list is null when children were not
     * fetched.
     */
    @Throws(PlacesApiException::class)
    fun bookmarksGetTree(itemGuid: String): BookmarkItem?

    @Throws(PlacesApiException::class)
    fun bookmarksGetByGuid(guid: String, getDirectChildren: Boolean): BookmarkItem?

    @Throws(PlacesApiException::class)
    fun bookmarksGetAllWithUrl(url: String): List<BookmarkItem>

    @Throws(PlacesApiException::class)
    fun bookmarksSearch(query: String, limit: Int): List<BookmarkItem>

    @Throws(PlacesApiException::class)
    fun bookmarksGetRecent(limit: Int): List<BookmarkItem>

    @Throws(PlacesApiException::class)
    fun bookmarksDelete(id: String): Boolean

    @Throws(PlacesApiException::class)
    fun bookmarksDeleteEverything()

    @Throws(PlacesApiException::class)
    fun bookmarksGetUrlForKeyword(keyword: String): String?

    @Throws(PlacesApiException::class)
    fun bookmarksUpdate(data: BookmarkUpdateInfo)

    @Throws(PlacesApiException::class)
    fun bookmarksInsert(bookmark: InsertableBookmarkItem): String

    /**
     * The result counts the total, succeeded and failed entries as UInt values.
     */
    @Throws(PlacesApiException::class)
    fun placesHistoryImportFromIos(dbPath: String, lastSyncTimestamp: Long): HistoryMigrationResult

    /**
     * Both limits are unsigned. The returned metrics say whether visits were pruned and give the
     * database size before and after.
     */
    @Throws(PlacesApiException::class)
    fun runMaintenancePrune(dbSizeLimit: UInt, pruneLimit: UInt): RunMaintenanceMetrics

    @Throws(PlacesApiException::class)
    fun runMaintenanceVacuum()

    @Throws(PlacesApiException::class)
    fun runMaintenanceOptimize()

    @Throws(PlacesApiException::class)
    fun runMaintenanceCheckpoint()

    /**
     * FrecencyThresholdOption.SKIP_ONE_TIME_PAGES and NONE are the two choices for
     * thresholdOption.
     */
    @Throws(PlacesApiException::class)
    fun getTopFrecentSiteInfos(numItems: Int, thresholdOption: FrecencyThresholdOption): List<TopFrecentSiteInfo>

    @Throws(PlacesApiException::class)
    fun bookmarksCountBookmarksInTrees(folderGuids: List<String>): UInt

    /**
     * The returned SqlInterruptHandle wraps a native handle. Call destroy() or close() on it to
     * free that handle, or it is freed by the cleaner once unreachable, and only the first
     * destroy() has an effect.
     */
    fun newInterruptHandle(): SqlInterruptHandle

    @Throws(PlacesApiException::class)
    fun queryHistoryMetadata(query: String, limit: Int): List<HistoryMetadata>

    /**
     * The viewTime and frequency weights set how much time on a page and visit frequency count
     * towards each highlight's score.
     */
    @Throws(PlacesApiException::class)
    fun getHistoryHighlights(weights: HistoryHighlightWeights, limit: Int): List<HistoryHighlight>

    @Throws(PlacesApiException::class)
    fun noteHistoryMetadataObservation(data: HistoryMetadataObservation)

    @Throws(PlacesApiException::class)
    fun getHistoryMetadataSince(since: Long): List<HistoryMetadata>

    @Throws(PlacesApiException::class)
    fun getHistoryMetadataBetween(start: Long, end: Long): List<HistoryMetadata>

    /**
     * referrerUrl and searchTerm are nullable, so a deletion can be narrowed by either, both or
     * neither alongside url.
     */
    @Throws(PlacesApiException::class)
    fun metadataDelete(url: String, referrerUrl: String?, searchTerm: String?)

    @Throws(PlacesApiException::class)
    fun getLatestHistoryMetadataForUrl(url: String): HistoryMetadata?

    @Throws(PlacesApiException::class)
    fun metadataDeleteOlderThan(olderThan: Long)
}
