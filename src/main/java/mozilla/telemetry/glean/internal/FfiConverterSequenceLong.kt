/*
 * Encodes a List<Long> as a 4-byte length, then each element through FfiConverterLong, and reads
 * it back in the same order.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceLong: FfiConverterRustBuffer<List<Long>> {
    override fun write(value: List<Long>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { item ->
            FfiConverterLong.write(item, buf)
        }
    }

    override fun allocationSize(value: List<Long>): ULong {
        // Covers the 4 bytes of the putInt length prefix in write.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterLong.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<Long> {
        val len = buf.getInt()
        return List<Long>(len) {
            FfiConverterLong.read(buf)
        }
    }
}
