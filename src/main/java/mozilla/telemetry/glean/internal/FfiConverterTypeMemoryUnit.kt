/*
 * Maps each MemoryUnit constant to a 4-byte Int in a shared buffer, storing its ordinal plus one
 * and reading that number back as an index.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeMemoryUnit: FfiConverterRustBuffer<MemoryUnit> {
    override fun read(buf: ByteBuffer): MemoryUnit {
        return try {
            // For example, reading 1 gives the first declared constant, while 0 or any number
            // above the constant count falls outside the array.
            MemoryUnit.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: MemoryUnit): ULong = 4UL

    override fun write(value: MemoryUnit, buf: ByteBuffer) {
       buf.putInt(value.ordinal + 1)
    }
}
