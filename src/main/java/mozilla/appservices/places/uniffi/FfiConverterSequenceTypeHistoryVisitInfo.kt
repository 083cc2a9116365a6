/*
 * Serializes a list of HistoryVisitInfo as a 4-byte Int count followed by each visit encoded by
 * FfiConverterTypeHistoryVisitInfo, and decodes it in the same order.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeHistoryVisitInfo: FfiConverterRustBuffer<List<HistoryVisitInfo>> {
    override fun write(value: List<HistoryVisitInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeHistoryVisitInfo.write(it, buf)
        }
    }

    override fun allocationSize(value: List<HistoryVisitInfo>): ULong {
        // This total must match what write emits: 4 bytes for the count plus every element's own
        // size.
        val sizeForLength = 4.toULong()
        val sizeForItems = value.map { FfiConverterTypeHistoryVisitInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<HistoryVisitInfo> {
        val len = buf.getInt()
        return List<HistoryVisitInfo>(len) {
            FfiConverterTypeHistoryVisitInfo.read(buf)
        }
    }
}
