package mozilla.appservices.places.uniffi

/**
 * A URL as the places store keeps it.
 */
typealias Url = String

// Records and enums that cross the FFI by value; each converter reads and writes the fields in
// this order.

/**
 * A bookmark, or a folder when it has no url. children is null when not asked for.
 */
data class BookmarkItem(
    var guid: String,
    var parentGuid: String?,
    var url: Url?,
    var title: String?,
    var dateAdded: Long,
    var children: List<BookmarkItem>?,
)

/**
 * Changes to the bookmark guid; null fields stay as they are.
 */
data class BookmarkUpdateInfo(
    var guid: String,
    var title: String?,
    var url: Url?,
    var parentGuid: String?,
)

data class HistoryHighlight(
    var score: Double,
    var url: Url,
    var title: String?,
)

/**
 * How much time spent on a page and how often it was visited count towards its highlight score.
 */
data class HistoryHighlightWeights(
    var viewTime: Double,
    var frequency: Double,
)

/**
 * What is known about visits to a page: times in milliseconds since the epoch, view time in milliseconds.
 */
data class HistoryMetadata(
    var url: Url,
    var title: String?,
    var createdAt: Long,
    var updatedAt: Long,
    var totalViewTime: Int,
    var searchTerm: String?,
    var referrerUrl: Url?,
)

data class HistoryMetadataObservation(
    var url: Url,
    var referrerUrl: Url?,
    var searchTerm: String?,
    var viewTime: Int?,
    var title: String?,
)

data class HistoryMigrationResult(
    var numTotal: UInt,
    var numSucceeded: UInt,
    var numFailed: UInt,
)

data class HistoryVisitInfo(
    var url: Url,
    var title: String?,
    var timestamp: Long,
    var visitType: Int,
)

/**
 * One page of visits, with the bound and offset to ask for the next page.
 */
data class HistoryVisitInfosWithBound(
    var infos: List<HistoryVisitInfo>,
    var bound: Long,
    var offset: Long,
)

/**
 * A bookmark to insert into the folder parentGuid; without a url it is a folder.
 */
data class InsertableBookmarkItem(
    var parentGuid: String,
    var url: Url?,
    var title: String?,
)

data class RunMaintenanceMetrics(
    var prunedVisits: Boolean,
    var dbSizeBefore: UInt,
    var dbSizeAfter: UInt,
)

data class SearchResult(
    var url: Url,
    var title: String,
    var frecency: Long,
)

data class TopFrecentSiteInfo(
    var url: Url,
    var title: String?,
)

/**
 * A visit to url at the given time (now when null).
 */
data class VisitObservation(
    var url: Url,
    var title: String?,
    var at: Long?,
)

enum class ConnectionType {
    READ_ONLY,
    READ_WRITE,
    SYNC,
}

enum class FrecencyThresholdOption {
    NONE,
    SKIP_ONE_TIME_PAGES,
}

/**
 * The errors that places calls declare.
 */
sealed class PlacesApiException(message: String) : kotlin.Exception(message) {
    class UrlParseFailed(message: String) : PlacesApiException(message)
    class PlacesConnectionBusy(message: String) : PlacesApiException(message)
    class OperationInterrupted(message: String) : PlacesApiException(message)
    class UnexpectedPlacesException(message: String) : PlacesApiException(message)

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<PlacesApiException> {
        override fun lift(error_buf: RustBuffer.ByValue): PlacesApiException = FfiConverterTypePlacesApiError.lift(error_buf)
    }
}
