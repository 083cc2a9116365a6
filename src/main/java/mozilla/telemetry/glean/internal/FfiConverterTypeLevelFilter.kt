/*
 * Round-trips a LevelFilter through a ByteBuffer as a single int holding its ordinal plus one.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeLevelFilter : FfiConverterRustBuffer<LevelFilter> {
    override fun read(buf: ByteBuffer) = try {
        LevelFilter.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    /**
     * Fixed at 4 because write emits exactly one putInt, whatever the constant.
     */
    override fun allocationSize(value: LevelFilter) = 4UL

    override fun write(value: LevelFilter, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
