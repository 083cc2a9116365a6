/*
 * Converts TimeUnit constants to and from one 4-byte Int, storing the ordinal plus one.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeTimeUnit: FfiConverterRustBuffer<TimeUnit> {
    override fun read(buf: ByteBuffer): TimeUnit {
        return try {
            // Subtracting one turns the stored number back into an index. A stored value below 1
            // or above the constant count goes out of range and is rethrown.
            TimeUnit.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: TimeUnit): ULong = 4UL

    override fun write(value: TimeUnit, buf: ByteBuffer) {
       buf.putInt(value.ordinal + 1)
    }
}
