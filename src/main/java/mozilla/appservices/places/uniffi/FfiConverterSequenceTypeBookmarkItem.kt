/*
 * Converts a list of BookmarkItem values to and from a buffer: a 4-byte Int count, then each item
 * encoded by FfiConverterTypeBookmarkItem in order.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeBookmarkItem: FfiConverterRustBuffer<List<BookmarkItem>> {
    override fun write(value: List<BookmarkItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeBookmarkItem.write(it, buf)
        }
    }

    override fun allocationSize(value: List<BookmarkItem>): ULong {
        val sizeForLength = 4.toULong()
        val sizeForItems = value.map { FfiConverterTypeBookmarkItem.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<BookmarkItem> {
        val len = buf.getInt()
        // Reads exactly len items one after another, so the buffer position ends just past the
        // last item.
        return List<BookmarkItem>(len) {
            FfiConverterTypeBookmarkItem.read(buf)
        }
    }
}
