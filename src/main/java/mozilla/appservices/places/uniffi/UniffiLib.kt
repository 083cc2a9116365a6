/*
 * Declares, through JNA, the native entry points of the places storage library, which act on three
 * kinds of native object reached by Pointer. The API object yields connections through
 * uniffi_places_fn_method_placesapi_new_connection, and a connection yields interrupt handles
 * through uniffi_places_fn_method_placesconnection_new_interrupt_handle. Each method call takes
 * the object's pointer first, and every function takes a UniffiRustCallStatus last, which the
 * native side fills in. Arguments and results that are not plain numbers travel as serialized
 * RustBuffer.ByValue values. INSTANCE and CLEANER are each built on first use through the
 * companion.
 */
package mozilla.appservices.places.uniffi

import com.sun.jna.Library
import com.sun.jna.Pointer
import mozilla.uniffi.standin.NativeLibraryStandIn

/**
 * The functions of the native places library that these bindings call. The library is built
 * from Rust for each device and is not part of this build: INSTANCE is the stand-in that answers
 * every call with an error status saying the library is missing, so each binding throws.
 */
internal interface UniffiLib : Library {
    /**
     * The companion holds process-wide singletons, so every binding in this package reaches the
     * same library object and the same cleaner.
     */
    companion object {
        /**
         * A Kotlin lazy defaults to synchronized mode, so the loader runs once even if several
         * threads touch INSTANCE first at the same moment. If loading throws, that caller gets the
         * exception, and the next access tries again.
         */
        internal val INSTANCE: UniffiLib by lazy {
            NativeLibraryStandIn.load(UniffiLib::class.java, "places")
        }

        // Frees native objects whose Kotlin wrappers have become unreachable.
        internal val CLEANER: UniffiCleaner by lazy {
            // This is kept apart from INSTANCE, so creating the cleaner does not load the library,
            // and loading the library does not create the cleaner.
            UniffiCleaner.create()
        }
    }

    /**
     * JNA binds each method here to the native symbol of the same name, so renaming a method
     * breaks its binding. Parameter order and types must match the native signature exactly, since
     * a mismatch is not detected when the library is loaded. A returned value is meaningful only
     * when the status object passed last reports success.
     */
    fun ffi_places_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The buffer goes back by value, and it must not be read once this returns.
     */
    fun ffi_places_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * This returns another pointer to the same native object. Like every pointer returned here, it
     * is released through the free function of its own type.
     */
    fun uniffi_places_fn_clone_placesapi(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun uniffi_places_fn_method_placesapi_bookmarks_reset(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The key id, token, key and server address each cross as a separate serialized buffer. The
     * reply comes back in one buffer with the same layout as history_sync's reply.
     */
    fun uniffi_places_fn_method_placesapi_bookmarks_sync(ptr: Pointer, `keyId`: RustBuffer.ByValue, `accessToken`: RustBuffer.ByValue, `syncKey`: RustBuffer.ByValue, `tokenserverUrl`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesapi_history_sync(ptr: Pointer, `keyId`: RustBuffer.ByValue, `accessToken`: RustBuffer.ByValue, `syncKey`: RustBuffer.ByValue, `tokenserverUrl`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Even a choice such as connType crosses as a serialized buffer. The returned pointer becomes
     * the first argument of the placesconnection functions, and it is later released by
     * uniffi_places_fn_free_placesconnection.
     */
    fun uniffi_places_fn_method_placesapi_new_connection(ptr: Pointer, `connType`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun uniffi_places_fn_method_placesapi_register_with_sync_manager(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesapi_reset_history(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_free_placesapi(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_free_placesconnection(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_clone_placesconnection(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun uniffi_places_fn_method_placesconnection_apply_observation(ptr: Pointer, `visit`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_accept_result(ptr: Pointer, `searchString`: RustBuffer.ByValue, `url`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_match_url(ptr: Pointer, `query`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Numeric limits and offsets pass directly as Int or Long, with no buffer to allocate or free.
     */
    fun uniffi_places_fn_method_placesconnection_query_autocomplete(ptr: Pointer, `search`: RustBuffer.ByValue, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_get_visit_infos(ptr: Pointer, `startDate`: Long, `endDate`: Long, `excludeTypes`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The count comes back as a plain Long, so unlike the buffer results there is nothing to
     * release after reading it.
     */
    fun uniffi_places_fn_method_placesconnection_get_visit_count(ptr: Pointer, `excludeTypes`: Int, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_places_fn_method_placesconnection_get_visit_page(ptr: Pointer, `offset`: Long, `count`: Long, `excludeTypes`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_get_visit_page_with_bound(ptr: Pointer, `bound`: Long, `offset`: Long, `count`: Long, `excludeTypes`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_get_visited(ptr: Pointer, `urls`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * JNA maps a Kotlin Boolean to a four-byte native int, so one-byte flags such as includeRemote
     * are declared as Byte instead.
     */
    fun uniffi_places_fn_method_placesconnection_get_visited_urls_in_range(ptr: Pointer, `start`: Long, `end`: Long, `includeRemote`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_delete_visits_for(ptr: Pointer, `url`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_delete_visit(ptr: Pointer, `url`: RustBuffer.ByValue, `timestamp`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_delete_visits_between(ptr: Pointer, `start`: Long, `end`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_delete_everything_history(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_bookmarks_get_tree(ptr: Pointer, `itemGuid`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_bookmarks_get_by_guid(ptr: Pointer, `guid`: RustBuffer.ByValue, `getDirectChildren`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_bookmarks_get_all_with_url(ptr: Pointer, `url`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_bookmarks_search(ptr: Pointer, `query`: RustBuffer.ByValue, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_bookmarks_get_recent(ptr: Pointer, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The outcome comes back as a single Byte, the same way flags are passed in.
     */
    fun uniffi_places_fn_method_placesconnection_bookmarks_delete(ptr: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    fun uniffi_places_fn_method_placesconnection_bookmarks_delete_everything(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_bookmarks_get_url_for_keyword(ptr: Pointer, `keyword`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_bookmarks_update(ptr: Pointer, `data`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_bookmarks_insert(ptr: Pointer, `bookmark`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_places_history_import_from_ios(ptr: Pointer, `dbPath`: RustBuffer.ByValue, `lastSyncTimestamp`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_run_maintenance_prune(ptr: Pointer, `dbSizeLimit`: Int, `pruneLimit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_run_maintenance_vacuum(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_run_maintenance_optimize(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_run_maintenance_checkpoint(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_get_top_frecent_site_infos(ptr: Pointer, `numItems`: Int, `thresholdOption`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_bookmarks_count_bookmarks_in_trees(ptr: Pointer, `folderGuids`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Int
    /**
     * The pointer returned here names an interrupt handle, which is released through
     * uniffi_places_fn_free_sqlinterrupthandle rather than the connection's free function.
     */
    fun uniffi_places_fn_method_placesconnection_new_interrupt_handle(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun uniffi_places_fn_method_placesconnection_query_history_metadata(ptr: Pointer, `query`: RustBuffer.ByValue, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_get_history_highlights(ptr: Pointer, `weights`: RustBuffer.ByValue, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_note_history_metadata_observation(ptr: Pointer, `data`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_get_history_metadata_since(ptr: Pointer, `since`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_get_history_metadata_between(ptr: Pointer, `start`: Long, `end`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_metadata_delete(ptr: Pointer, `url`: RustBuffer.ByValue, `referrerUrl`: RustBuffer.ByValue, `searchTerm`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_method_placesconnection_get_latest_history_metadata_for_url(ptr: Pointer, `url`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_places_fn_method_placesconnection_metadata_delete_older_than(ptr: Pointer, `olderThan`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_places_fn_clone_sqlinterrupthandle(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun uniffi_places_fn_free_sqlinterrupthandle(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
}
