/*
 * Wraps a handle to a native places API object and exposes its sync, reset, connection and
 * registration operations as Kotlin methods. Every operation runs through callWithPointer, which
 * counts the call as in flight and hands a cloned handle to a native function together with a
 * fresh call status. The status is then checked, and any result is converted into a Kotlin value.
 * The counter starts at one for the object's own reference. Destroy or close drops that reference,
 * and whichever decrement reaches zero runs the clean action that frees the native object.
 */
package mozilla.appservices.places.uniffi

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class PlacesApi: Disposable, AutoCloseable, PlacesApiInterface {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * One stands for the object's own reference, and each running call adds one. For example, an
     * idle object holds 1 and a call raises it to 2; destroy during the call drops it to 1, and
     * the call's finally then reaches 0 and cleans.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Instantiates an object that has no connected Rust object; any attempt to
     * actually use it will fail.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The field was just set to null, so this clean action frees nothing when run.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        // The initial reference is dropped only once; the Rust object is freed when no call is in flight
        if (this.wasDestroyed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0L) {
            cleanable.clean()
        }
    }

    @Synchronized
    override fun close() {
        // Repeated close calls do nothing more, because destroy's compareAndSet succeeds only
        // once.
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Take a reference for the duration of the call, refusing once the object is destroyed
        do {
            val c = this.callCounter.get()
            // Zero means the own reference is gone and no call is running, so the native object
            // may already be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses instead of letting the count wrap to a negative value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The stored handle itself is never passed; with a null pointer the clone step throws
            // a NullPointerException here.
            return block(this.uniffiClonePointer())
        } finally {
            // Runs in finally so a throwing block still releases its reference and can trigger the
            // deferred free.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        val status = UniffiRustCallStatus()
        val returnValue = UniffiLib.INSTANCE.uniffi_places_fn_clone_placesapi(pointer!!, status)
        // Clone failures use the null error handler, so they are not reported as
        // PlacesApiException.
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return returnValue
    }


    @Throws(PlacesApiException::class)
    override fun `bookmarksReset`() =
        callWithPointer {
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_places_fn_method_placesapi_bookmarks_reset(it, status)
            // A failed native call is turned into a PlacesApiException by this handler before
            // callWithPointer releases its reference.
            uniffiCheckCallStatus(PlacesApiException.ErrorHandler, status)
        }
    

    @Throws(PlacesApiException::class)
    override fun `bookmarksSync`(`keyId`: String, `accessToken`: String, `syncKey`: String, `tokenserverUrl`: String): String =
        callWithPointer {
            val status = UniffiRustCallStatus()
            val returnValue = UniffiLib.INSTANCE.uniffi_places_fn_method_placesapi_bookmarks_sync(it,FfiConverterString.lower(`keyId`),FfiConverterString.lower(`accessToken`),FfiConverterString.lower(`syncKey`),FfiConverterString.lower(`tokenserverUrl`), status)
            uniffiCheckCallStatus(PlacesApiException.ErrorHandler, status)
            returnValue
        }.let {
            // The returned string is lifted after callWithPointer has released its reference.
            FfiConverterString.lift(it)
        }
    

    @Throws(PlacesApiException::class)
    override fun `historySync`(`keyId`: String, `accessToken`: String, `syncKey`: String, `tokenserverUrl`: String): String =
        callWithPointer {
            val status = UniffiRustCallStatus()
            val returnValue = UniffiLib.INSTANCE.uniffi_places_fn_method_placesapi_history_sync(it,FfiConverterString.lower(`keyId`),FfiConverterString.lower(`accessToken`),FfiConverterString.lower(`syncKey`),FfiConverterString.lower(`tokenserverUrl`), status)
            uniffiCheckCallStatus(PlacesApiException.ErrorHandler, status)
            returnValue
        }.let {
            FfiConverterString.lift(it)
        }
    

    @Throws(PlacesApiException::class)
    override fun `newConnection`(`connType`: ConnectionType): PlacesConnection =
        callWithPointer {
            val status = UniffiRustCallStatus()
            val returnValue = UniffiLib.INSTANCE.uniffi_places_fn_method_placesapi_new_connection(it,FfiConverterTypeConnectionType.lower(`connType`), status)
            uniffiCheckCallStatus(PlacesApiException.ErrorHandler, status)
            returnValue
        }.let {
            // The lifted connection is a separate object and is not released by this one.
            FfiConverterTypePlacesConnection.lift(it)
        }
    

    override fun `registerWithSyncManager`() =
        callWithPointer {
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_places_fn_method_placesapi_register_with_sync_manager(it, status)
            // Uses the null error handler, which is why this method declares no
            // PlacesApiException.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    

    @Throws(PlacesApiException::class)
    override fun `resetHistory`() =
        callWithPointer {
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_places_fn_method_placesapi_reset_history(it, status)
            uniffiCheckCallStatus(PlacesApiException.ErrorHandler, status)
        }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer, as from the NoPointer constructor, skips the native free.
            pointer?.let { ptr ->
                val status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_places_fn_free_placesapi(ptr, status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            }
        }
    }

    companion object
}
