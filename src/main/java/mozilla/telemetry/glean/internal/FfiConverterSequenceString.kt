/*
 * Encodes a List<String> as a 4-byte length, then each element written by FfiConverterString, and
 * read rebuilds the list in that order.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceString: FfiConverterRustBuffer<List<String>> {
    override fun write(value: List<String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { item ->
            FfiConverterString.write(item, buf)
        }
    }

    override fun allocationSize(value: List<String>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterString.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<String> {
        val len = buf.getInt()
        // Elements are built in index order, so each one consumes the next bytes from buf in
        // sequence.
        return List<String>(len) {
            FfiConverterString.read(buf)
        }
    }
}
