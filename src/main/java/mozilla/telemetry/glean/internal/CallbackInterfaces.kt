/*
 * Lets the native core call back into Kotlin code without holding Kotlin objects. An
 * implementation of OnGleanEvents or GleanEventListener is stored in a UniffiHandleMap, and only
 * its Long handle crosses the FFI, through FfiConverterCallbackInterface. The native side then
 * calls its methods through vtable structs of JNA Callback function pointers, passing that handle
 * back so that get can find the implementation again. Each vtable has a uniffiFree slot that takes
 * only a handle.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Callback
import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.ptr.ByteByReference
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * What the telemetry core calls back into the application for.
 */
public interface OnGleanEvents {
    /**
     * Only triggerUpload, cancelUploads and shutdown declare CallbackException; this method and
     * startMetricsPingScheduler declare none.
     */
    fun initializeFinished()

    @Throws(CallbackException::class)
    fun triggerUpload()

    /**
     * This is the one vtable method with a value to hand back, so its Method2 callback gets a
     * ByteByReference where the others get a Pointer; the Boolean crosses as a Byte, as in
     * FfiConverterBoolean.
     */
    fun startMetricsPingScheduler(): Boolean

    @Throws(CallbackException::class)
    fun cancelUploads()

    @Throws(CallbackException::class)
    fun shutdown()
}

/**
 * Told the id of each event metric as it is recorded.
 */
public interface GleanEventListener {
    /**
     * The id arrives in UniffiCallbackInterfaceGleanEventListenerMethod0 as a RustBuffer.ByValue,
     * the lowered form of a String.
     */
    fun onEventRecorded(id: String)
}

/**
 * Kotlin objects that the native side holds by handle: a number it passes back on each call.
 */
internal class UniffiHandleMap<T : Any> {
    /**
     * A concurrent map, because insert, get and remove can run on different threads, such as
     * native callback threads and the application's own.
     */
    private val map = ConcurrentHashMap<Long, T>()
    /**
     * getAndAdd is atomic, so two concurrent inserts never get the same handle; handles start at 0
     * and only grow, and a removed handle is not handed out again.
     */
    private val counter = AtomicLong(0)

    /**
     * Each call makes a new entry, even for an object that is already stored: inserting the same
     * listener twice gives handles 0 and 1, and each needs its own remove.
     */
    fun insert(obj: T): Long {
        val handle = counter.getAndAdd(1)
        map.put(handle, obj)
        return handle
    }

    /**
     * A lookup leaves the entry in place; a handle that was never issued or was already removed
     * throws InternalException.
     */
    fun get(handle: Long): T {
        return map.get(handle) ?: throw InternalException("UniffiHandleMap.get: Invalid handle")
    }

    /**
     * A second remove of the same handle throws, because the first one already took the entry out.
     */
    fun remove(handle: Long): T {
        return map.remove(handle) ?: throw InternalException("UniffiHandleMap: Invalid handle")
    }
}

/**
 * A callback interface crosses the FFI as the handle of the implementation in handleMap.
 */
public abstract class FfiConverterCallbackInterface<CallbackInterface : Any> : FfiConverter<CallbackInterface, Long> {
    /**
     * Each converter object has its own map, so OnGleanEvents handles and GleanEventListener
     * handles are separate number spaces: handle 0 can name a different object in each.
     */
    internal val handleMap = UniffiHandleMap<CallbackInterface>()

    /**
     * Every lowering registers the value again under a new handle, which stays in handleMap until
     * it is removed.
     */
    override fun lower(value: CallbackInterface): Long = handleMap.insert(value)

    /**
     * Lifting only looks up the handle and does not remove it, so the same handle can be lifted
     * any number of times.
     */
    override fun lift(value: Long): CallbackInterface = handleMap.get(value)

    override fun read(buf: ByteBuffer): CallbackInterface = lift(buf.getLong())

    /**
     * A handle is always one Long, which is 8 bytes.
     */
    override fun allocationSize(value: CallbackInterface): ULong = 8UL

    /**
     * Because write goes through lower, writing a callback into a buffer also adds an entry to
     * handleMap.
     */
    override fun write(value: CallbackInterface, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}

/**
 * uniffi_glean_core_fn_func_glean_initialize takes its callbacks argument as a Long, which is the
 * kind of handle this converter's lower returns.
 */
public object FfiConverterTypeOnGleanEvents : FfiConverterCallbackInterface<OnGleanEvents>()

public object FfiConverterTypeGleanEventListener : FfiConverterCallbackInterface<GleanEventListener>()

// The native side calls these through the function pointers of a vtable.

internal interface UniffiCallbackInterfaceFree : Callback {
    /**
     * The callback gets only the handle, so freeing works purely by looking up the handle in the
     * converter's handleMap.
     */
    fun callback(handle: Long)
}

internal interface UniffiCallbackInterfaceGleanEventListenerMethod0 : Callback {
    /**
     * The id comes as a RustBuffer.ByValue whose len is the byte length of the UTF-8 string, as
     * FfiConverterString.lift reads it.
     */
    fun callback(uniffiHandle: Long, `id`: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

internal interface UniffiCallbackInterfaceOnGleanEventsMethod0 : Callback {
    /**
     * The number in each name is the method's slot in UniffiVTableCallbackInterfaceOnGleanEvents:
     * 0 is initializeFinished, 1 triggerUpload, 2 startMetricsPingScheduler, 3 cancelUploads and 4
     * shutdown.
     */
    fun callback(uniffiHandle: Long, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

internal interface UniffiCallbackInterfaceOnGleanEventsMethod1 : Callback {
    fun callback(uniffiHandle: Long, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

internal interface UniffiCallbackInterfaceOnGleanEventsMethod2 : Callback {
    /**
     * The native side reads the Boolean result through this ByteByReference as a Byte, 1 or 0.
     */
    fun callback(uniffiHandle: Long, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus)
}

internal interface UniffiCallbackInterfaceOnGleanEventsMethod3 : Callback {
    fun callback(uniffiHandle: Long, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

internal interface UniffiCallbackInterfaceOnGleanEventsMethod4 : Callback {
    fun callback(uniffiHandle: Long, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}

/**
 * FieldOrder fixes the layout in native memory, so it has to match the struct that the native side
 * reads; swapping two names would send each call to the wrong function.
 */
@Structure.FieldOrder("onEventRecorded", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceGleanEventListener(
    @JvmField internal var onEventRecorded: UniffiCallbackInterfaceGleanEventListenerMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * Has the same fields, but JNA passes it by value rather than as a pointer, because it
     * implements Structure.ByValue.
     */
    class UniffiByValue(
        onEventRecorded: UniffiCallbackInterfaceGleanEventListenerMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceGleanEventListener(onEventRecorded, uniffiFree), Structure.ByValue
}

/**
 * The first five slots follow the order in which OnGleanEvents declares its methods and the
 * Method0 to Method4 numbers, and uniffiFree comes last, as it does in the GleanEventListener
 * vtable.
 */
@Structure.FieldOrder("initializeFinished", "triggerUpload", "startMetricsPingScheduler", "cancelUploads", "shutdown", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceOnGleanEvents(
    @JvmField internal var initializeFinished: UniffiCallbackInterfaceOnGleanEventsMethod0? = null,
    @JvmField internal var triggerUpload: UniffiCallbackInterfaceOnGleanEventsMethod1? = null,
    @JvmField internal var startMetricsPingScheduler: UniffiCallbackInterfaceOnGleanEventsMethod2? = null,
    @JvmField internal var cancelUploads: UniffiCallbackInterfaceOnGleanEventsMethod3? = null,
    @JvmField internal var shutdown: UniffiCallbackInterfaceOnGleanEventsMethod4? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * The by-value form of the OnGleanEvents vtable; it forwards all six slots to the parent
     * constructor in the same order.
     */
    class UniffiByValue(
        initializeFinished: UniffiCallbackInterfaceOnGleanEventsMethod0? = null,
        triggerUpload: UniffiCallbackInterfaceOnGleanEventsMethod1? = null,
        startMetricsPingScheduler: UniffiCallbackInterfaceOnGleanEventsMethod2? = null,
        cancelUploads: UniffiCallbackInterfaceOnGleanEventsMethod3? = null,
        shutdown: UniffiCallbackInterfaceOnGleanEventsMethod4? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceOnGleanEvents(
        initializeFinished, triggerUpload, startMetricsPingScheduler, cancelUploads, shutdown, uniffiFree,
    ), Structure.ByValue
}
