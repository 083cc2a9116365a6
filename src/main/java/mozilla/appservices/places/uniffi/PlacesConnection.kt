/*
 * Wraps a native places connection held as a JNA Pointer and forwards each history, bookmark,
 * metadata and maintenance method to a matching function on UniffiLib.INSTANCE. Each method takes
 * the same path: callWithPointer reserves the object by raising callCounter, uniffiClonePointer
 * gets a pointer for the call, the arguments are converted with FfiConverter lower functions, the
 * native call runs inside uniffiRustCallWithError or uniffiRustCall with a status argument, and a
 * matching lift turns the result back into Kotlin values. callCounter and wasDestroyed are shared
 * by all calls and by destroy. Together they decide when cleanable.clean() frees the native
 * object, which happens only after destroy and once no call is still running.
 */
package mozilla.appservices.places.uniffi

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Implements both Disposable.destroy and AutoCloseable.close, so the connection can be released
 * directly or through Kotlin's use. Both paths end in destroy.
 */
open class PlacesConnection: Disposable, AutoCloseable, PlacesConnectionInterface
{

    // Takes a pointer to an existing native object. The pointer is stored so each call can clone
    // it, and it is also given to a UniffiCleanAction, which frees it when cleanable.clean() runs.
    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The parameter pointer is passed here. The action keeps its own copy, so registering it
        // does not depend on the property.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // With a null pointer the counter and destroy logic still work. Any method call, however,
        // fails at pointer!! in uniffiClonePointer with a NullPointerException after
        // callWithPointer has raised the counter, and the finally block lowers the counter again.
        this.pointer = null
        // Here pointer reads the property that was just set to null, so the clean action holds
        // null and its run does nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Null only for objects built through the NoPointer constructor.
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    // Makes destroy one-shot. Without it, a second destroy would remove a count that belongs to a
    // running call, and clean could run while that call is still using its pointer.
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1, the count held by the object itself. Each running call adds 1 and removes it
    // when it finishes. The counter reaches 0 only after destroy has removed the initial 1 and
    // every running call has finished. 0 is final, because callWithPointer refuses to raise it
    // again.
    private val callCounter: AtomicLong = AtomicLong(1)

    // Example: the counter is 1 and two calls are in flight, so it is 3. destroy lowers it to 2,
    // the first call to finish lowers it to 1, and the second lowers it to 0 and runs clean inside
    // callWithPointer.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is running at the moment of destroy. Otherwise the
                // last call to finish cleans up in callWithPointer.
                cleanable.clean()
            }
        }
    }

    // Repeated or concurrent close calls are harmless, because destroy acts only on its first
    // call.
    @Synchronized
    override fun close() {
        // close adds nothing beyond destroy, so closing and destroying have the same effect on
        // callCounter.
        this.destroy()
    }

    // Because this function is inline, the value of block is returned as-is, and inside each
    // method's lambda it is the cloned pointer. Any exception from block still reaches the finally
    // step, so the count added here is always released.
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // The value is read first and only written through compareAndSet. If another thread
            // changes the counter between the read and the write, compareAndSet fails and the loop
            // retries with the new value.
            val c = this.callCounter.get()
            // 0 means destroy has already released the last count and clean has run. Raising the
            // counter from here would start a call on a freed object.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Adding 1 to Long.MAX_VALUE would wrap around to Long.MIN_VALUE. That negative count
            // would never reach 0, and the native object would never be cleaned.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // block receives a fresh pointer from uniffiClonePointer, not the stored one. The
            // counter raised above keeps clean from running until this call finishes.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reaches 0 only when destroy ran while this call was active. In that case this
                // call is the last user and does the cleanup.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Frees the native object through uniffi_places_fn_free_placesconnection inside
         * uniffiRustCall. A null pointer skips the call entirely.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_places_fn_free_placesconnection(ptr, status)
                }
            }
        }
    }

    // Calls the native clone function with the stored pointer and does not touch callCounter.
    // Inside this class it is called only from callWithPointer, after the counter has been raised.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_places_fn_clone_placesconnection(pointer!!, status)
        }
    }

    // Lowers the VisitObservation and has no lift step, so the value of this expression is
    // whatever the error-checked native call returns.
    @Throws(PlacesApiException::class) override fun `applyObservation`(`visit`: VisitObservation) =
        callWithPointer {
            // PlacesApiException is given as the error type for this call's status, matching the
            // @Throws declaration. Every method below follows the same pattern except
            // newInterruptHandle.
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_apply_observation(
                    it,
                    FfiConverterTypeVisitObservation.lower(`visit`),
                    _status)
            }
        }

    @Throws(PlacesApiException::class) override fun `acceptResult`(`searchString`: kotlin.String, `url`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_accept_result(
                    it,
                    FfiConverterString.lower(`searchString`),
                    FfiConverterString.lower(`url`),
                    _status)
            }
        }

    // The result goes through the optional Url converter, so it comes back as a String that may be
    // null.
    @Throws(PlacesApiException::class) override fun `matchUrl`(`query`: kotlin.String): String? =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_match_url(
                    it,
                    FfiConverterString.lower(`query`),
                    _status)
            }
        }.let {
            FfiConverterOptionalTypeUrl.lift(it)
        }

    // search and limit are passed through unchanged. The native reply is lifted into a
    // List<SearchResult> by the sequence converter.
    @Throws(PlacesApiException::class) override fun `queryAutocomplete`(`search`: kotlin.String, `limit`: kotlin.Int): List<SearchResult> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_query_autocomplete(
                    it,
                    FfiConverterString.lower(`search`),
                    FfiConverterInt.lower(`limit`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeSearchResult.lift(it)
        }

    // startDate, endDate and excludeTypes are lowered without any checks here, so their ranges and
    // meaning are decided on the native side.
    @Throws(PlacesApiException::class) override fun `getVisitInfos`(`startDate`: kotlin.Long, `endDate`: kotlin.Long, `excludeTypes`: kotlin.Int): List<HistoryVisitInfo> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_visit_infos(
                    it,
                    FfiConverterLong.lower(`startDate`),
                    FfiConverterLong.lower(`endDate`),
                    FfiConverterInt.lower(`excludeTypes`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeHistoryVisitInfo.lift(it)
        }

    // The native count is lifted into a Kotlin Long.
    @Throws(PlacesApiException::class) override fun `getVisitCount`(`excludeTypes`: kotlin.Int): kotlin.Long =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_visit_count(
                    it,
                    FfiConverterInt.lower(`excludeTypes`),
                    _status)
            }
        }.let {
            FfiConverterLong.lift(it)
        }

    // offset and count are lowered as Longs and excludeTypes as an Int, in that order, after the
    // pointer.
    @Throws(PlacesApiException::class) override fun `getVisitPage`(`offset`: kotlin.Long, `count`: kotlin.Long, `excludeTypes`: kotlin.Int): List<HistoryVisitInfo> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_visit_page(
                    it,
                    FfiConverterLong.lower(`offset`),
                    FfiConverterLong.lower(`count`),
                    FfiConverterInt.lower(`excludeTypes`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeHistoryVisitInfo.lift(it)
        }

    // The four arguments are lowered in the order bound, offset, count, excludeTypes, and that
    // order has to match the native function. The result is a single HistoryVisitInfosWithBound,
    // not a list.
    @Throws(PlacesApiException::class) override fun `getVisitPageWithBound`(`bound`: kotlin.Long, `offset`: kotlin.Long, `count`: kotlin.Long, `excludeTypes`: kotlin.Int): HistoryVisitInfosWithBound =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_visit_page_with_bound(
                    it,
                    FfiConverterLong.lower(`bound`),
                    FfiConverterLong.lower(`offset`),
                    FfiConverterLong.lower(`count`),
                    FfiConverterInt.lower(`excludeTypes`),
                    _status)
            }
        }.let {
            FfiConverterTypeHistoryVisitInfosWithBound.lift(it)
        }

    // Sends the whole url list in one native call and lifts the reply into a List of Booleans.
    @Throws(PlacesApiException::class) override fun `getVisited`(`urls`: List<String>): List<kotlin.Boolean> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_visited(
                    it,
                    FfiConverterSequenceString.lower(`urls`),
                    _status)
            }
        }.let {
            FfiConverterSequenceBoolean.lift(it)
        }

    // The native reply goes through the Url sequence converter but reaches the caller as plain
    // Strings.
    @Throws(PlacesApiException::class) override fun `getVisitedUrlsInRange`(`start`: kotlin.Long, `end`: kotlin.Long, `includeRemote`: kotlin.Boolean): List<String> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_visited_urls_in_range(
                    it,
                    FfiConverterLong.lower(`start`),
                    FfiConverterLong.lower(`end`),
                    FfiConverterBoolean.lower(`includeRemote`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeUrl.lift(it)
        }

    // Lowers only the url. Like the other delete methods here, nothing is lifted from the result.
    @Throws(PlacesApiException::class) override fun `deleteVisitsFor`(`url`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_delete_visits_for(
                    it,
                    FfiConverterString.lower(`url`),
                    _status)
            }
        }

    // The url and timestamp are sent together, so this call names a single visit, unlike
    // deleteVisitsFor.
    @Throws(PlacesApiException::class) override fun `deleteVisit`(`url`: kotlin.String, `timestamp`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_delete_visit(
                    it,
                    FfiConverterString.lower(`url`),
                    FfiConverterLong.lower(`timestamp`),
                    _status)
            }
        }

    // start and end are lowered as Longs and are not compared or checked here.
    @Throws(PlacesApiException::class) override fun `deleteVisitsBetween`(`start`: kotlin.Long, `end`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_delete_visits_between(
                    it,
                    FfiConverterLong.lower(`start`),
                    FfiConverterLong.lower(`end`),
                    _status)
            }
        }

    // Passes only the cloned pointer and the status.
    @Throws(PlacesApiException::class) override fun `deleteEverythingHistory`() =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_delete_everything_history(
                    it,
                    _status)
            }
        }

    // The result goes through the optional BookmarkItem converter, so it may be null.
    @Throws(PlacesApiException::class) override fun `bookmarksGetTree`(`itemGuid`: kotlin.String): BookmarkItem? =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_get_tree(
                    it,
                    FfiConverterString.lower(`itemGuid`),
                    _status)
            }
        }.let {
            FfiConverterOptionalTypeBookmarkItem.lift(it)
        }

    // getDirectChildren is lowered as a Boolean next to the guid. The optional converter lets the
    // result be null.
    @Throws(PlacesApiException::class) override fun `bookmarksGetByGuid`(`guid`: kotlin.String, `getDirectChildren`: kotlin.Boolean): BookmarkItem? =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_get_by_guid(
                    it,
                    FfiConverterString.lower(`guid`),
                    FfiConverterBoolean.lower(`getDirectChildren`),
                    _status)
            }
        }.let {
            FfiConverterOptionalTypeBookmarkItem.lift(it)
        }

    // Returns every BookmarkItem lifted from the native sequence, which may be empty.
    @Throws(PlacesApiException::class) override fun `bookmarksGetAllWithUrl`(`url`: kotlin.String): List<BookmarkItem> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_get_all_with_url(
                    it,
                    FfiConverterString.lower(`url`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeBookmarkItem.lift(it)
        }

    // query and limit are passed through unchanged. Results are lifted with the BookmarkItem
    // sequence converter.
    @Throws(PlacesApiException::class) override fun `bookmarksSearch`(`query`: kotlin.String, `limit`: kotlin.Int): List<BookmarkItem> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_search(
                    it,
                    FfiConverterString.lower(`query`),
                    FfiConverterInt.lower(`limit`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeBookmarkItem.lift(it)
        }

    // Lowers only limit. The list is lifted the same way as in bookmarksSearch.
    @Throws(PlacesApiException::class) override fun `bookmarksGetRecent`(`limit`: kotlin.Int): List<BookmarkItem> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_get_recent(
                    it,
                    FfiConverterInt.lower(`limit`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeBookmarkItem.lift(it)
        }

    // The native result is lifted into a Kotlin Boolean.
    @Throws(PlacesApiException::class) override fun `bookmarksDelete`(`id`: kotlin.String): kotlin.Boolean =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_delete(
                    it,
                    FfiConverterString.lower(`id`),
                    _status)
            }
        }.let {
            FfiConverterBoolean.lift(it)
        }

    // Takes no arguments beyond the pointer and lifts nothing.
    @Throws(PlacesApiException::class) override fun `bookmarksDeleteEverything`() =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_delete_everything(
                    it,
                    _status)
            }
        }

    // Uses the same optional Url converter as matchUrl, so a null return is possible.
    @Throws(PlacesApiException::class) override fun `bookmarksGetUrlForKeyword`(`keyword`: kotlin.String): String? =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_get_url_for_keyword(
                    it,
                    FfiConverterString.lower(`keyword`),
                    _status)
            }
        }.let {
            FfiConverterOptionalTypeUrl.lift(it)
        }

    // The whole BookmarkUpdateInfo is lowered in one argument.
    @Throws(PlacesApiException::class) override fun `bookmarksUpdate`(`data`: BookmarkUpdateInfo) =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_update(
                    it,
                    FfiConverterTypeBookmarkUpdateInfo.lower(`data`),
                    _status)
            }
        }

    // The lowered InsertableBookmarkItem goes in, and a String lifted from the native return comes
    // back.
    @Throws(PlacesApiException::class) override fun `bookmarksInsert`(`bookmark`: InsertableBookmarkItem): String =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_insert(
                    it,
                    FfiConverterTypeInsertableBookmarkItem.lower(`bookmark`),
                    _status)
            }
        }.let {
            FfiConverterString.lift(it)
        }

    // dbPath is lowered as an ordinary String and lastSyncTimestamp as a Long. The outcome is
    // lifted into a HistoryMigrationResult.
    @Throws(PlacesApiException::class) override fun `placesHistoryImportFromIos`(`dbPath`: kotlin.String, `lastSyncTimestamp`: kotlin.Long): HistoryMigrationResult =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_places_history_import_from_ios(
                    it,
                    FfiConverterString.lower(`dbPath`),
                    FfiConverterLong.lower(`lastSyncTimestamp`),
                    _status)
            }
        }.let {
            FfiConverterTypeHistoryMigrationResult.lift(it)
        }

    // Both limits are Kotlin unsigned Ints, lowered with FfiConverterUInt. The metrics come back
    // as a RunMaintenanceMetrics.
    @Throws(PlacesApiException::class) override fun `runMaintenancePrune`(`dbSizeLimit`: kotlin.UInt, `pruneLimit`: kotlin.UInt): RunMaintenanceMetrics =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_run_maintenance_prune(
                    it,
                    FfiConverterUInt.lower(`dbSizeLimit`),
                    FfiConverterUInt.lower(`pruneLimit`),
                    _status)
            }
        }.let {
            FfiConverterTypeRunMaintenanceMetrics.lift(it)
        }

    // Vacuum, optimize and checkpoint each pass only the pointer and status and return the call's
    // value without a lift.
    @Throws(PlacesApiException::class) override fun `runMaintenanceVacuum`() =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_run_maintenance_vacuum(
                    it,
                    _status)
            }
        }

    // Same shape as runMaintenanceVacuum, but calls the optimize function.
    @Throws(PlacesApiException::class) override fun `runMaintenanceOptimize`() =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_run_maintenance_optimize(
                    it,
                    _status)
            }
        }

    // Same shape as runMaintenanceVacuum, but calls the checkpoint function.
    @Throws(PlacesApiException::class) override fun `runMaintenanceCheckpoint`() =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_run_maintenance_checkpoint(
                    it,
                    _status)
            }
        }

    // thresholdOption is lowered by its own converter, and numItems is lowered as an Int.
    @Throws(PlacesApiException::class) override fun `getTopFrecentSiteInfos`(`numItems`: kotlin.Int, `thresholdOption`: FrecencyThresholdOption): List<TopFrecentSiteInfo> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_top_frecent_site_infos(
                    it,
                    FfiConverterInt.lower(`numItems`),
                    FfiConverterTypeFrecencyThresholdOption.lower(`thresholdOption`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeTopFrecentSiteInfo.lift(it)
        }

    // folderGuids is declared as List<String> but lowered with the Guid sequence converter. The
    // count is lifted into a UInt.
    @Throws(PlacesApiException::class) override fun `bookmarksCountBookmarksInTrees`(`folderGuids`: List<String>): kotlin.UInt =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_bookmarks_count_bookmarks_in_trees(
                    it,
                    FfiConverterSequenceTypeGuid.lower(`folderGuids`),
                    _status)
            }
        }.let {
            FfiConverterUInt.lift(it)
        }

    // The only method here that uses uniffiRustCall without an error type and has no @Throws. It
    // lifts the native return into a SqlInterruptHandle.
    override fun `newInterruptHandle`(): SqlInterruptHandle =
        callWithPointer {
            // No PlacesApiException is named for this status, unlike every other method in the
            // class.
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_new_interrupt_handle(
                    it,
                    _status)
            }
        }.let {
            FfiConverterTypeSqlInterruptHandle.lift(it)
        }

    // query and limit are passed through unchanged. Results are lifted into HistoryMetadata
    // values.
    @Throws(PlacesApiException::class) override fun `queryHistoryMetadata`(`query`: kotlin.String, `limit`: kotlin.Int): List<HistoryMetadata> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_query_history_metadata(
                    it,
                    FfiConverterString.lower(`query`),
                    FfiConverterInt.lower(`limit`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeHistoryMetadata.lift(it)
        }

    // weights is lowered as one HistoryHighlightWeights value, followed by limit.
    @Throws(PlacesApiException::class) override fun `getHistoryHighlights`(`weights`: HistoryHighlightWeights, `limit`: kotlin.Int): List<HistoryHighlight> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_history_highlights(
                    it,
                    FfiConverterTypeHistoryHighlightWeights.lower(`weights`),
                    FfiConverterInt.lower(`limit`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeHistoryHighlight.lift(it)
        }

    // Lowers the whole observation and lifts nothing.
    @Throws(PlacesApiException::class) override fun `noteHistoryMetadataObservation`(`data`: HistoryMetadataObservation) =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_note_history_metadata_observation(
                    it,
                    FfiConverterTypeHistoryMetadataObservation.lower(`data`),
                    _status)
            }
        }

    // Lowers since as a Long and lifts the sequence of HistoryMetadata.
    @Throws(PlacesApiException::class) override fun `getHistoryMetadataSince`(`since`: kotlin.Long): List<HistoryMetadata> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_history_metadata_since(
                    it,
                    FfiConverterLong.lower(`since`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeHistoryMetadata.lift(it)
        }

    // start and end are lowered in that order and are not checked here.
    @Throws(PlacesApiException::class) override fun `getHistoryMetadataBetween`(`start`: kotlin.Long, `end`: kotlin.Long): List<HistoryMetadata> =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_history_metadata_between(
                    it,
                    FfiConverterLong.lower(`start`),
                    FfiConverterLong.lower(`end`),
                    _status)
            }
        }.let {
            FfiConverterSequenceTypeHistoryMetadata.lift(it)
        }

    // url must be non-null, while referrerUrl and searchTerm go through optional converters and
    // may be null.
    @Throws(PlacesApiException::class) override fun `metadataDelete`(`url`: kotlin.String, `referrerUrl`: String?, `searchTerm`: String?) =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_metadata_delete(
                    it,
                    FfiConverterString.lower(`url`),
                    FfiConverterOptionalTypeUrl.lower(`referrerUrl`),
                    FfiConverterOptionalString.lower(`searchTerm`),
                    _status)
            }
        }

    // The optional HistoryMetadata converter lets the result be null.
    @Throws(PlacesApiException::class) override fun `getLatestHistoryMetadataForUrl`(`url`: kotlin.String): HistoryMetadata? =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_get_latest_history_metadata_for_url(
                    it,
                    FfiConverterString.lower(`url`),
                    _status)
            }
        }.let {
            FfiConverterOptionalTypeHistoryMetadata.lift(it)
        }

    // olderThan is lowered as a Long, and nothing is lifted from the result.
    @Throws(PlacesApiException::class) override fun `metadataDeleteOlderThan`(`olderThan`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(PlacesApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_places_fn_method_placesconnection_metadata_delete_older_than(
                    it,
                    FfiConverterLong.lower(`olderThan`),
                    _status)
            }
        }

    // Declares no members, but it gives the class a companion that extensions can target as
    // PlacesConnection.Companion.
    companion object

}
