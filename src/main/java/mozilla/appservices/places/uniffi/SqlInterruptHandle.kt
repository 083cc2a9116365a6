package mozilla.appservices.places.uniffi

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A native handle that PlacesConnection.newInterruptHandle() hands out for the connection's
 * queries. destroy() or close() frees it; so does the cleaner once it is unreachable.
 */
open class SqlInterruptHandle : Disposable, AutoCloseable {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)

    override fun destroy() {
        // Only the first call frees the native handle.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            cleanable.clean()
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    // A new reference to the native handle, for passing it back across the FFI.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_places_fn_clone_sqlinterrupthandle(pointer!!, status)
        }
    }

    // Holds only the pointer, never the handle, so the handle can become unreachable.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_places_fn_free_sqlinterrupthandle(ptr, status)
                }
            }
        }
    }
}

/**
 * A connection crosses the FFI as its native pointer; lowering hands over a new reference.
 */
public object FfiConverterTypePlacesConnection : FfiConverter<PlacesConnection, Pointer> {
    override fun lower(value: PlacesConnection): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): PlacesConnection = PlacesConnection(value)

    override fun read(buf: ByteBuffer): PlacesConnection = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: PlacesConnection): ULong = 8UL

    override fun write(value: PlacesConnection, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

public object FfiConverterTypeSqlInterruptHandle : FfiConverter<SqlInterruptHandle, Pointer> {
    override fun lower(value: SqlInterruptHandle): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): SqlInterruptHandle = SqlInterruptHandle(value)

    override fun read(buf: ByteBuffer): SqlInterruptHandle = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: SqlInterruptHandle): ULong = 8UL

    override fun write(value: SqlInterruptHandle, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
