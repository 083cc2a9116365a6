/*
 * Wraps a native Rust tabs sync engine in a Kotlin object and forwards each engine method across
 * the UniFFI foreign-function layer. Every method goes through callWithPointer, which raises a
 * shared call counter, passes a handle from uniffiClonePointer into the FFI call, and lowers the
 * count again afterwards. Rust errors reported through the call status become TabsApiException.
 * Arguments are lowered and results lifted by FfiConverter objects. destroy or close drops the
 * count the wrapper holds for itself, and the native object is freed when the count reaches zero,
 * either at once or after the last in-flight call.
 */
package mozilla.appservices.remotetabs

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class TabsBridgedEngine: Disposable, AutoCloseable, TabsBridgedEngineInterface {

    /**
     * Registers a cleanup action with the shared cleaner, so freeing the native object is tied to
     * this wrapper rather than only to explicit destroy calls.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
    * This constructor can be used to instantiate a fake object. Any
    * attempt to actually use an object constructed this way will fail as there is no
    * connected Rust object.
    */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The action receives the null pointer assigned just above, so its run finds nothing to
        // free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Starts at 1 for the wrapper's own reference, and each in-flight call adds one. With two
     * concurrent calls the count is 3. After destroy and both calls finish, it reaches 0 in
     * exactly one decrement, and that decrement calls clean.
     */
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Synchronized only serializes close callers, because destroy already uses compareAndSet to
     * act once.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * The finally block runs even when block or uniffiClonePointer throws, so a failed call never
     * leaks a count and never keeps the object alive.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                // A count of 0 means destroy has run and no calls remain, so the native object may
                // already be freed.
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Static nested class, so the cleanable's action holds no reference to `this`.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // The FFI free call runs only for a real pointer, and any failure status is handled by
            // uniffiRustCall.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_tabs_fn_free_tabsbridgedengine(ptr, status)
                }
            }
        }
    }

    /**
     * Lifts the returned buffer into a list of strings.
     */
    @Throws(TabsApiException::class)override fun `apply`(): List<String> =
        callWithPointer {
            uniffiRustCallWithError(TabsApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_apply(
                    it, _status)
            }
        }.let {
            FfiConverterSequenceString.lift(it)
        }
    

    
    /**
     * Lowers newSyncId for the FFI call and lifts the returned Rust string back into a Kotlin
     * string.
     */
    @Throws(TabsApiException::class)override fun `ensureCurrentSyncId`(`newSyncId`: kotlin.String): kotlin.String =
        callWithPointer {
            uniffiRustCallWithError(TabsApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_ensure_current_sync_id(
                    it,
                    FfiConverterString.lower(`newSyncId`), _status)
            }
        }.let {
            FfiConverterString.lift(it)
        }
    

    
    @Throws(TabsApiException::class)override fun `lastSync`(): kotlin.Long =
        callWithPointer {
            uniffiRustCallWithError(TabsApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_last_sync(
                    it, _status)
            }
        }.let {
            // The native 64-bit value is lifted directly into a Long.
            FfiConverterLong.lift(it)
        }
    

    
    /**
     * The trailing Unit makes the lambda return Unit, so this expression-bodied override returns
     * Unit whatever the FFI function returns. The other no-result methods below follow the same
     * pattern.
     */
    @Throws(TabsApiException::class)override fun `prepareForSync`(`clientData`: kotlin.String) =
        
    callWithPointer {
        uniffiRustCallWithError(TabsApiException) { _status ->
        UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_prepare_for_sync(
            it,
            FfiConverterString.lower(`clientData`), _status)
Unit
}
}
    

    
    @Throws(TabsApiException::class)override fun `reset`() =
        
    callWithPointer {
        uniffiRustCallWithError(TabsApiException) { _status ->
        UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_reset(
            it, _status)
Unit
}
}
    

    
    @Throws(TabsApiException::class)override fun `resetSyncId`(): kotlin.String =
        callWithPointer {
            uniffiRustCallWithError(TabsApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_reset_sync_id(
                    it, _status)
            }
        }.let {
            FfiConverterString.lift(it)
        }
    

    
    /**
     * lastSync is lowered as a plain Long before crossing the FFI.
     */
    @Throws(TabsApiException::class)override fun `setLastSync`(`lastSync`: kotlin.Long) =
        
    callWithPointer {
        uniffiRustCallWithError(TabsApiException) { _status ->
        UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_set_last_sync(
            it,
            FfiConverterLong.lower(`lastSync`), _status)
Unit
}
}
    

    
    /**
     * The timestamp and the list of TabsGuid values are lowered separately and passed in the order
     * the FFI function takes them.
     */
    @Throws(TabsApiException::class)override fun `setUploaded`(`newTimestamp`: kotlin.Long, `uploadedIds`: List<TabsGuid>) =
        
    callWithPointer {
        uniffiRustCallWithError(TabsApiException) { _status ->
        UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_set_uploaded(
            it,
            FfiConverterLong.lower(`newTimestamp`),
            FfiConverterSequenceTypeTabsGuid.lower(`uploadedIds`), _status)
Unit
}
}
    

    
    /**
     * Each JSON string in the list is lowered as one element of a string sequence.
     */
    @Throws(TabsApiException::class)override fun `storeIncoming`(`incomingEnvelopesAsJson`: List<String>) =
        
    callWithPointer {
        uniffiRustCallWithError(TabsApiException) { _status ->
        UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_store_incoming(
            it,
            FfiConverterSequenceString.lower(`incomingEnvelopesAsJson`), _status)
Unit
}
}
    

    
    @Throws(TabsApiException::class)override fun `syncFinished`() =
        
    callWithPointer {
        uniffiRustCallWithError(TabsApiException) { _status ->
        UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_sync_finished(
            it, _status)
Unit
}
}
    

    
    /**
     * The result is lifted as an optional string, so a missing sync id comes back as null.
     */
    @Throws(TabsApiException::class)override fun `syncId`(): kotlin.String? =
        callWithPointer {
            uniffiRustCallWithError(TabsApiException) { _status ->
                UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_sync_id(
                    it, _status)
            }
        }.let {
            FfiConverterOptionalString.lift(it)
        }
    

    
    @Throws(TabsApiException::class)override fun `syncStarted`() =
        
    callWithPointer {
        uniffiRustCallWithError(TabsApiException) { _status ->
        UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_sync_started(
            it, _status)
Unit
}
}
    

    
    @Throws(TabsApiException::class)override fun `wipe`() =
        
    callWithPointer {
        uniffiRustCallWithError(TabsApiException) { _status ->
        UniffiLib.INSTANCE.uniffi_tabs_fn_method_tabsbridgedengine_wipe(
            it, _status)
Unit
}
}
    

    
    /**
     * This runs inside callWithPointer after the counter has been raised. On an instance built
     * with NoPointer, the `!!` throws a NullPointerException before any FFI call is made.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_tabs_fn_clone_tabsbridgedengine(pointer!!, status)
        }
    }

        
    companion object
    
}
