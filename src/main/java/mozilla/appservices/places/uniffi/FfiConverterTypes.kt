/*
 * Converts the places records and enums, and the places API error, to and from their byte layout
 * in a RustBuffer. A record is its fields' encodings one after another in a fixed order, with no
 * names or separators. So read, allocationSize and write of each converter must list the fields
 * identically, or every later field shifts. Enums travel as a 4-byte number equal to the ordinal
 * plus one, and the error as a case number followed by a message. Nullable fields and lists go
 * through the FfiConverterOptional converters, and BookmarkItem reaches itself again through its
 * children.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

// Converters of the records and enums in Records.kt.

public object FfiConverterTypeBookmarkItem : FfiConverterRustBuffer<BookmarkItem> {
    /**
     * Named arguments are evaluated in source order, so these lines are the wire order: guid,
     * parentGuid, url, title, dateAdded, children.
     */
    override fun read(buf: ByteBuffer): BookmarkItem {
        return BookmarkItem(
            guid = FfiConverterString.read(buf),
            parentGuid = FfiConverterOptionalString.read(buf),
            url = FfiConverterOptionalTypeUrl.read(buf),
            title = FfiConverterOptionalString.read(buf),
            dateAdded = FfiConverterLong.read(buf),
            children = FfiConverterOptionalSequenceTypeBookmarkItem.read(buf),
        )
    }

    /**
     * For guid "abc" with every optional field null: (4 + 9) + 1 + 1 + 1 + 8 + 1 = 25 bytes of
     * bound.
     */
    override fun allocationSize(value: BookmarkItem): ULong = (
        FfiConverterString.allocationSize(value.guid) +
        FfiConverterOptionalString.allocationSize(value.parentGuid) +
        FfiConverterOptionalTypeUrl.allocationSize(value.url) +
        FfiConverterOptionalString.allocationSize(value.title) +
        FfiConverterLong.allocationSize(value.dateAdded) +
        FfiConverterOptionalSequenceTypeBookmarkItem.allocationSize(value.children)
    )

    /**
     * Must follow read's order exactly; swapping two optional strings here would still compile but
     * would swap them on the other side.
     */
    override fun write(value: BookmarkItem, buf: ByteBuffer) {
        FfiConverterString.write(value.guid, buf)
        FfiConverterOptionalString.write(value.parentGuid, buf)
        FfiConverterOptionalTypeUrl.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
        FfiConverterLong.write(value.dateAdded, buf)
        // Children go last, and each child is written in full, its own children included, before
        // the next one starts.
        FfiConverterOptionalSequenceTypeBookmarkItem.write(value.children, buf)
    }
}

/**
 * Only guid is required. The optional fields come in the order title, url, parentGuid, which
 * differs from BookmarkItem's order.
 */
public object FfiConverterTypeBookmarkUpdateInfo : FfiConverterRustBuffer<BookmarkUpdateInfo> {
    override fun read(buf: ByteBuffer): BookmarkUpdateInfo {
        return BookmarkUpdateInfo(
            guid = FfiConverterString.read(buf),
            title = FfiConverterOptionalString.read(buf),
            url = FfiConverterOptionalTypeUrl.read(buf),
            parentGuid = FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * For guid "g" with the three optional fields null: (4 + 3) + 1 + 1 + 1 = 10 bytes.
     */
    override fun allocationSize(value: BookmarkUpdateInfo): ULong = (
        FfiConverterString.allocationSize(value.guid) +
        FfiConverterOptionalString.allocationSize(value.title) +
        FfiConverterOptionalTypeUrl.allocationSize(value.url) +
        FfiConverterOptionalString.allocationSize(value.parentGuid)
    )

    override fun write(value: BookmarkUpdateInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.guid, buf)
        FfiConverterOptionalString.write(value.title, buf)
        FfiConverterOptionalTypeUrl.write(value.url, buf)
        FfiConverterOptionalString.write(value.parentGuid, buf)
    }
}

/**
 * The Double score comes first as 8 bytes, then the url string, then the optional title.
 */
public object FfiConverterTypeHistoryHighlight : FfiConverterRustBuffer<HistoryHighlight> {
    override fun read(buf: ByteBuffer): HistoryHighlight {
        return HistoryHighlight(
            score = FfiConverterDouble.read(buf),
            url = FfiConverterString.read(buf),
            title = FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * That is 8, plus 4 + 3 per UTF-16 unit of url, plus 1, or 1 plus the string bound for title.
     */
    override fun allocationSize(value: HistoryHighlight): ULong = (
        FfiConverterDouble.allocationSize(value.score) +
        FfiConverterString.allocationSize(value.url) +
        FfiConverterOptionalString.allocationSize(value.title)
    )

    override fun write(value: HistoryHighlight, buf: ByteBuffer) {
        FfiConverterDouble.write(value.score, buf)
        FfiConverterString.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
    }
}

/**
 * Two Doubles, viewTime then frequency, so always 16 bytes.
 */
public object FfiConverterTypeHistoryHighlightWeights : FfiConverterRustBuffer<HistoryHighlightWeights> {
    override fun read(buf: ByteBuffer): HistoryHighlightWeights {
        return HistoryHighlightWeights(
            viewTime = FfiConverterDouble.read(buf),
            frequency = FfiConverterDouble.read(buf),
        )
    }

    override fun allocationSize(value: HistoryHighlightWeights): ULong = (
        FfiConverterDouble.allocationSize(value.viewTime) +
        FfiConverterDouble.allocationSize(value.frequency)
    )

    override fun write(value: HistoryHighlightWeights, buf: ByteBuffer) {
        FfiConverterDouble.write(value.viewTime, buf)
        FfiConverterDouble.write(value.frequency, buf)
    }
}

/**
 * totalViewTime is a 4-byte Int between the two Long times and the trailing optional strings.
 */
public object FfiConverterTypeHistoryMetadata : FfiConverterRustBuffer<HistoryMetadata> {
    override fun read(buf: ByteBuffer): HistoryMetadata {
        return HistoryMetadata(
            url = FfiConverterString.read(buf),
            title = FfiConverterOptionalString.read(buf),
            createdAt = FfiConverterLong.read(buf),
            updatedAt = FfiConverterLong.read(buf),
            totalViewTime = FfiConverterInt.read(buf),
            searchTerm = FfiConverterOptionalString.read(buf),
            referrerUrl = FfiConverterOptionalTypeUrl.read(buf),
        )
    }

    /**
     * For url "u" and all optionals null: 7 + 1 + 8 + 8 + 4 + 1 + 1 = 30 bytes.
     */
    override fun allocationSize(value: HistoryMetadata): ULong = (
        FfiConverterString.allocationSize(value.url) +
        FfiConverterOptionalString.allocationSize(value.title) +
        FfiConverterLong.allocationSize(value.createdAt) +
        FfiConverterLong.allocationSize(value.updatedAt) +
        FfiConverterInt.allocationSize(value.totalViewTime) +
        FfiConverterOptionalString.allocationSize(value.searchTerm) +
        FfiConverterOptionalTypeUrl.allocationSize(value.referrerUrl)
    )

    override fun write(value: HistoryMetadata, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
        FfiConverterLong.write(value.createdAt, buf)
        FfiConverterLong.write(value.updatedAt, buf)
        FfiConverterInt.write(value.totalViewTime, buf)
        FfiConverterOptionalString.write(value.searchTerm, buf)
        FfiConverterOptionalTypeUrl.write(value.referrerUrl, buf)
    }
}

/**
 * viewTime is an optional Int: 1 byte when null, 5 when present.
 */
public object FfiConverterTypeHistoryMetadataObservation : FfiConverterRustBuffer<HistoryMetadataObservation> {
    override fun read(buf: ByteBuffer): HistoryMetadataObservation {
        return HistoryMetadataObservation(
            url = FfiConverterString.read(buf),
            referrerUrl = FfiConverterOptionalTypeUrl.read(buf),
            searchTerm = FfiConverterOptionalString.read(buf),
            viewTime = FfiConverterOptionalInt.read(buf),
            title = FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * For url "u", viewTime 30 and the rest null: 7 + 1 + 1 + 5 + 1 = 15 bytes.
     */
    override fun allocationSize(value: HistoryMetadataObservation): ULong = (
        FfiConverterString.allocationSize(value.url) +
        FfiConverterOptionalTypeUrl.allocationSize(value.referrerUrl) +
        FfiConverterOptionalString.allocationSize(value.searchTerm) +
        FfiConverterOptionalInt.allocationSize(value.viewTime) +
        FfiConverterOptionalString.allocationSize(value.title)
    )

    override fun write(value: HistoryMetadataObservation, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterOptionalTypeUrl.write(value.referrerUrl, buf)
        FfiConverterOptionalString.write(value.searchTerm, buf)
        FfiConverterOptionalInt.write(value.viewTime, buf)
        FfiConverterOptionalString.write(value.title, buf)
    }
}

/**
 * Three UInt counts, 12 bytes in all. Each is reread from a signed Int bit for bit, so a count of
 * 4294967295 travels as -1 and comes back intact.
 */
public object FfiConverterTypeHistoryMigrationResult : FfiConverterRustBuffer<HistoryMigrationResult> {
    override fun read(buf: ByteBuffer): HistoryMigrationResult {
        return HistoryMigrationResult(
            numTotal = FfiConverterUInt.read(buf),
            numSucceeded = FfiConverterUInt.read(buf),
            numFailed = FfiConverterUInt.read(buf),
        )
    }

    override fun allocationSize(value: HistoryMigrationResult): ULong = (
        FfiConverterUInt.allocationSize(value.numTotal) +
        FfiConverterUInt.allocationSize(value.numSucceeded) +
        FfiConverterUInt.allocationSize(value.numFailed)
    )

    override fun write(value: HistoryMigrationResult, buf: ByteBuffer) {
        FfiConverterUInt.write(value.numTotal, buf)
        FfiConverterUInt.write(value.numSucceeded, buf)
        FfiConverterUInt.write(value.numFailed, buf)
    }
}

/**
 * visitType crosses as a plain Int and is not mapped to an enum here.
 */
public object FfiConverterTypeHistoryVisitInfo : FfiConverterRustBuffer<HistoryVisitInfo> {
    override fun read(buf: ByteBuffer): HistoryVisitInfo {
        return HistoryVisitInfo(
            url = FfiConverterString.read(buf),
            title = FfiConverterOptionalString.read(buf),
            timestamp = FfiConverterLong.read(buf),
            visitType = FfiConverterInt.read(buf),
        )
    }

    override fun allocationSize(value: HistoryVisitInfo): ULong = (
        FfiConverterString.allocationSize(value.url) +
        FfiConverterOptionalString.allocationSize(value.title) +
        FfiConverterLong.allocationSize(value.timestamp) +
        FfiConverterInt.allocationSize(value.visitType)
    )

    override fun write(value: HistoryVisitInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
        FfiConverterLong.write(value.timestamp, buf)
        FfiConverterInt.write(value.visitType, buf)
    }
}

/**
 * The list comes first, so bound and offset sit after however many bytes infos takes and are found
 * only by reading infos in full.
 */
public object FfiConverterTypeHistoryVisitInfosWithBound : FfiConverterRustBuffer<HistoryVisitInfosWithBound> {
    override fun read(buf: ByteBuffer): HistoryVisitInfosWithBound {
        return HistoryVisitInfosWithBound(
            infos = FfiConverterSequenceTypeHistoryVisitInfo.read(buf),
            bound = FfiConverterLong.read(buf),
            offset = FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: HistoryVisitInfosWithBound): ULong = (
        FfiConverterSequenceTypeHistoryVisitInfo.allocationSize(value.infos) +
        FfiConverterLong.allocationSize(value.bound) +
        FfiConverterLong.allocationSize(value.offset)
    )

    override fun write(value: HistoryVisitInfosWithBound, buf: ByteBuffer) {
        FfiConverterSequenceTypeHistoryVisitInfo.write(value.infos, buf)
        FfiConverterLong.write(value.bound, buf)
        FfiConverterLong.write(value.offset, buf)
    }
}

/**
 * parentGuid is required here, unlike in BookmarkItem and BookmarkUpdateInfo, and it leads the
 * bytes.
 */
public object FfiConverterTypeInsertableBookmarkItem : FfiConverterRustBuffer<InsertableBookmarkItem> {
    override fun read(buf: ByteBuffer): InsertableBookmarkItem {
        return InsertableBookmarkItem(
            parentGuid = FfiConverterString.read(buf),
            url = FfiConverterOptionalTypeUrl.read(buf),
            title = FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: InsertableBookmarkItem): ULong = (
        FfiConverterString.allocationSize(value.parentGuid) +
        FfiConverterOptionalTypeUrl.allocationSize(value.url) +
        FfiConverterOptionalString.allocationSize(value.title)
    )

    override fun write(value: InsertableBookmarkItem, buf: ByteBuffer) {
        FfiConverterString.write(value.parentGuid, buf)
        FfiConverterOptionalTypeUrl.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
    }
}

/**
 * Always 1 + 4 + 4 = 9 bytes; on read, any nonzero byte for prunedVisits gives true.
 */
public object FfiConverterTypeRunMaintenanceMetrics : FfiConverterRustBuffer<RunMaintenanceMetrics> {
    override fun read(buf: ByteBuffer): RunMaintenanceMetrics {
        return RunMaintenanceMetrics(
            prunedVisits = FfiConverterBoolean.read(buf),
            dbSizeBefore = FfiConverterUInt.read(buf),
            dbSizeAfter = FfiConverterUInt.read(buf),
        )
    }

    override fun allocationSize(value: RunMaintenanceMetrics): ULong = (
        FfiConverterBoolean.allocationSize(value.prunedVisits) +
        FfiConverterUInt.allocationSize(value.dbSizeBefore) +
        FfiConverterUInt.allocationSize(value.dbSizeAfter)
    )

    override fun write(value: RunMaintenanceMetrics, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.prunedVisits, buf)
        FfiConverterUInt.write(value.dbSizeBefore, buf)
        FfiConverterUInt.write(value.dbSizeAfter, buf)
    }
}

/**
 * Both strings are required here, and frecency follows them as a Long.
 */
public object FfiConverterTypeSearchResult : FfiConverterRustBuffer<SearchResult> {
    override fun read(buf: ByteBuffer): SearchResult {
        return SearchResult(
            url = FfiConverterString.read(buf),
            title = FfiConverterString.read(buf),
            frecency = FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: SearchResult): ULong = (
        FfiConverterString.allocationSize(value.url) +
        FfiConverterString.allocationSize(value.title) +
        FfiConverterLong.allocationSize(value.frecency)
    )

    override fun write(value: SearchResult, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterString.write(value.title, buf)
        FfiConverterLong.write(value.frecency, buf)
    }
}

/**
 * A required url, then an optional title.
 */
public object FfiConverterTypeTopFrecentSiteInfo : FfiConverterRustBuffer<TopFrecentSiteInfo> {
    override fun read(buf: ByteBuffer): TopFrecentSiteInfo {
        return TopFrecentSiteInfo(
            url = FfiConverterString.read(buf),
            title = FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: TopFrecentSiteInfo): ULong = (
        FfiConverterString.allocationSize(value.url) +
        FfiConverterOptionalString.allocationSize(value.title)
    )

    override fun write(value: TopFrecentSiteInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
    }
}

/**
 * at is an optional Long, so the record ends with 1 byte when at is null or 9 when it is set.
 */
public object FfiConverterTypeVisitObservation : FfiConverterRustBuffer<VisitObservation> {
    override fun read(buf: ByteBuffer): VisitObservation {
        return VisitObservation(
            url = FfiConverterString.read(buf),
            title = FfiConverterOptionalString.read(buf),
            at = FfiConverterOptionalLong.read(buf),
        )
    }

    override fun allocationSize(value: VisitObservation): ULong = (
        FfiConverterString.allocationSize(value.url) +
        FfiConverterOptionalString.allocationSize(value.title) +
        FfiConverterOptionalLong.allocationSize(value.at)
    )

    override fun write(value: VisitObservation, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
        FfiConverterOptionalLong.write(value.at, buf)
    }
}

public object FfiConverterTypeConnectionType : FfiConverterRustBuffer<ConnectionType> {
    /**
     * A read of 1 gives the first declared constant. A read of 0 asks for index -1, and a number
     * above the count runs past the end; both throw IndexOutOfBoundsException.
     */
    override fun read(buf: ByteBuffer) = try {
        ConnectionType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        // The index failure is kept as the cause of the RuntimeException.
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    /**
     * Always one 4-byte number, whatever the constant.
     */
    override fun allocationSize(value: ConnectionType) = 4UL

    override fun write(value: ConnectionType, buf: ByteBuffer) {
        // The numbers follow declaration order, so reordering or inserting constants changes what
        // each number means on the other side.
        buf.putInt(value.ordinal + 1)
    }
}

/**
 * Same scheme as ConnectionType: number n maps to values()[n - 1].
 */
public object FfiConverterTypeFrecencyThresholdOption : FfiConverterRustBuffer<FrecencyThresholdOption> {
    override fun read(buf: ByteBuffer) = try {
        FrecencyThresholdOption.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: FrecencyThresholdOption) = 4UL

    override fun write(value: FrecencyThresholdOption, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

/**
 * An error is a 4-byte case number from 1 followed by its message; only the number is written.
 */
public object FfiConverterTypePlacesApiError : FfiConverterRustBuffer<PlacesApiException> {
    override fun read(buf: ByteBuffer): PlacesApiException {
        // Cases 1 to 4 each read a message string after the number; any other number throws before
        // anything more is read.
        return when (buf.getInt()) {
            1 -> PlacesApiException.UrlParseFailed(FfiConverterString.read(buf))
            2 -> PlacesApiException.PlacesConnectionBusy(FfiConverterString.read(buf))
            3 -> PlacesApiException.OperationInterrupted(FfiConverterString.read(buf))
            4 -> PlacesApiException.UnexpectedPlacesException(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Counts only the case number, matching write.
     */
    override fun allocationSize(value: PlacesApiException): ULong = 4UL

    /**
     * A new PlacesApiException subclass needs its own number here and the same number in read.
     */
    override fun write(value: PlacesApiException, buf: ByteBuffer) {
        when (value) {
            is PlacesApiException.UrlParseFailed -> buf.putInt(1)
            is PlacesApiException.PlacesConnectionBusy -> buf.putInt(2)
            is PlacesApiException.OperationInterrupted -> buf.putInt(3)
            is PlacesApiException.UnexpectedPlacesException -> buf.putInt(4)
        }
    }
}
