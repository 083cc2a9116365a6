package mozilla.telemetry.glean.internal

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class TimingDistributionMetric: Disposable, AutoCloseable, TimingDistributionMetricInterface 
{

    
    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The registered action frees the Rust object. Destroy and callWithPointer trigger it
        // through cleanable.clean().
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    
    /**
     * @suppress
     */
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(null))
    }

    constructor(meta: CommonMetricData, timeUnit: TimeUnit) :
        this(
    
    
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_constructor_timingdistributionmetric_new(
        FfiConverterTypeCommonMetricData.lower(meta),
        FfiConverterTypeTimeUnit.lower(timeUnit),status)
}
    )

    /**
     * This throws away the Rust Arc pointer and the Kotlin pointer.
     * Do not attempt to use the object after calling this method.
     *
     * This is needed when an Arc pointer is handed over to Rust code that is responsible for freeing the object.
     *
     * The subsequent calls may throw null pointer exceptions.
     *
     * @suppress
     */
    override fun destroy() {
        
        // Only the first destroy or close may drop the object's own count. A repeat would let the
        // counter reach zero while calls are still active.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // Drops the reference the object holds on itself. If calls are still running, the
            // count stays above zero and the last call's finally block frees the pointer instead.
            if (this.callCounter.decrementAndGet() == 0L) {
                
                this.cleanable.clean()
                
            }
        }
        
    }

    /**
     * @suppress
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }
    
    // The pointer is only freed once `destroy` has been called and the callCounter hits 0.  This
    // prevents freeing the pointer while normal calls are active.
    
    private val wasDestroyed = AtomicBoolean(false);
    // Counts the outstanding calls, plus one for the object itself until it is destroyed.
    private val callCounter = AtomicLong(1)


    
    
    /**
     * @suppress
     */
    protected val pointer: Pointer?




    
    /**
     * @suppress
     */
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * @suppress
     */
    @Throws(IllegalStateException::class)
    fun uniffiClonePointer(): Pointer {
        // Throws NullPointerException on an instance built with NoPointer.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_glean_core_fn_clone_timingdistributionmetric(pointer!!, status)
        }
    }

    // Call with a pointer.  The pointer is cloned before the block is used
    // so it's safe to use it after the block completes.
    @Throws(IllegalStateException::class)
    internal inline fun <R> callWithPointer(block: (Pointer) -> R): R {
        // This `while` statement implements a simple CAS (compare-and-set) loop.
        while (true) {
            val c = callCounter.get()
            // Zero means the pointer is already freed, so the count must never be raised again
            // from here.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refuse rather than wrap to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
            // Add one to the call counter.
            if (callCounter.compareAndSet(c, c + 1L)) {
                break
            }
        }

        try {
            // The counter was raised before cloning, so a concurrent destroy cannot free the
            // pointer between the check above and the clone.
            return block(uniffiClonePointer())
        } finally {
            // This decrements the call counter, if it reaches 0 it will end up destroying 
            // the pointer
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
                
            }
        }
    }

    
    companion object    
    
{
        
    }

    


    
    

    override fun accumulateSamples(samples: List<Long>) =
        callWithPointer {
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_method_timingdistributionmetric_accumulate_samples(it,
        FfiConverterSequenceLong.lower(samples),
        status)
    }
}
    

    override fun accumulateSingleSample(sample: Long) =
        callWithPointer {
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_method_timingdistributionmetric_accumulate_single_sample(it,
        FfiConverterLong.lower(sample),
        status)
    }
}
    

    override fun cancel(timerId: TimerId) =
        callWithPointer {
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_method_timingdistributionmetric_cancel(it,
        FfiConverterTypeTimerId.lower(timerId),status)
}
    }
    

    // The returned TimerId is what stopAndAccumulate or cancel take.
    override fun start(): TimerId =
        callWithPointer {
    FfiConverterTypeTimerId.lift(
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_method_timingdistributionmetric_start(it, status)
}
    )
}
    

    override fun stopAndAccumulate(timerId: TimerId) =
        callWithPointer {
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_method_timingdistributionmetric_stop_and_accumulate(it,
        FfiConverterTypeTimerId.lower(timerId),status)
}
    }
    

    
    override fun testGetNumRecordedErrors(error: ErrorType): Int =
        callWithPointer {
    FfiConverterInt.lift(
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_method_timingdistributionmetric_test_get_num_recorded_errors(it,
        FfiConverterTypeErrorType.lower(error),status)
}
    )
}
    
        
    
    
    override fun testGetValue(pingName: kotlin.String?): DistributionData? =
        callWithPointer {
    FfiConverterOptionalTypeDistributionData.lift(
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_method_timingdistributionmetric_test_get_value(it,
        FfiConverterOptionalString.lower(pingName),
        status)
    }
    )
}
    
        
    
    

    // A nested, not inner, class, so the action holds only the pointer and never keeps the metric
    // itself reachable.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer comes from the NoPointer constructor and has nothing to free.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_glean_core_fn_free_timingdistributionmetric(ptr, status)
                }
            }
        }
    }
}
