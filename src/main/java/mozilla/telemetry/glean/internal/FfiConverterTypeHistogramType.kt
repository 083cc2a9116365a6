/*
 * Stores a HistogramType as one 4-byte int, its ordinal plus one, and reverses that on read.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeHistogramType : FfiConverterRustBuffer<HistogramType> {
    override fun read(buf: ByteBuffer) = try {
        // Subtracting one undoes the offset added in write: an int of 2 selects the constant with
        // ordinal 1.
        HistogramType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: HistogramType) = 4UL

    override fun write(value: HistogramType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
