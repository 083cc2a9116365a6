/*
 * Writes a list of HistoryHighlight values as a 4-byte Int count and then each element via
 * FfiConverterTypeHistoryHighlight, and reads the same layout back in order.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeHistoryHighlight: FfiConverterRustBuffer<List<HistoryHighlight>> {
    override fun write(value: List<HistoryHighlight>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeHistoryHighlight.write(it, buf)
        }
    }

    override fun allocationSize(value: List<HistoryHighlight>): ULong {
        val sizeForLength = 4.toULong()
        // Per-element sizes are summed, so two highlights of 20 and 30 bytes give 4 + 50 = 54
        // bytes.
        val sizeForItems = value.map { FfiConverterTypeHistoryHighlight.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<HistoryHighlight> {
        val len = buf.getInt()
        return List<HistoryHighlight>(len) {
            FfiConverterTypeHistoryHighlight.read(buf)
        }
    }
}
