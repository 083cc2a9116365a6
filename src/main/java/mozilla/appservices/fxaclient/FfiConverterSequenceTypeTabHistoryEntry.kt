/*
 * Converts a list of tab history entries to and from a byte buffer as a four-byte count followed
 * by each entry, in list order, encoded by the single-entry converter.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeTabHistoryEntry: FfiConverterRustBuffer<List<TabHistoryEntry>> {
    override fun read(buf: ByteBuffer): List<TabHistoryEntry> {
        val len = buf.getInt()
        val list = ArrayList<TabHistoryEntry>(len)
        for (i in 0 until len) {
            list.add(FfiConverterTypeTabHistoryEntry.read(buf))
        }
        return list
    }

    override fun allocationSize(value: List<TabHistoryEntry>): ULong {
        // The 4 bytes cover the count written by putInt, so an empty list needs only these.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeTabHistoryEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<TabHistoryEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeTabHistoryEntry.write(it, buf)
        }
    }
}
