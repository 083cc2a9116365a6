/*
 * Maps an ErrorType to a 4-byte int holding its ordinal plus one, and maps it back on read.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeErrorType : FfiConverterRustBuffer<ErrorType> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 0, or any value past the last constant, indexes out of range and is rethrown as
        // a RuntimeException.
        ErrorType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ErrorType) = 4UL

    override fun write(value: ErrorType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
