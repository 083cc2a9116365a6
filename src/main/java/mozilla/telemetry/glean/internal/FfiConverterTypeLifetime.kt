/*
 * Reads and writes a Lifetime as a 4-byte int offset by one from its ordinal, the same scheme the
 * other enum converters here use.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeLifetime : FfiConverterRustBuffer<Lifetime> {
    override fun read(buf: ByteBuffer) = try {
        Lifetime.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: Lifetime) = 4UL

    override fun write(value: Lifetime, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
