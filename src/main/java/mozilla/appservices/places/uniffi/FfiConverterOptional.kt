/*
 * Encodes the places bindings' nullable values and lists inside RustBuffers by wrapping the
 * converter of the inner type. A nullable converter adds a marker in front of the inner encoding,
 * and a list converter adds a count in front of the items. Each one leaves the element layout and
 * bounds to the inner converter, so read, allocationSize and write of one converter must agree
 * byte for byte. They nest with the record converters: an optional list of bookmark items leads
 * back to FfiConverterTypeBookmarkItem.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

/**
 * Used for HistoryMetadataObservation.viewTime. A present 5 is written as 01 then 00 00 00 05,
 * five bytes, which is exactly 1 + 4 from allocationSize.
 */
public object FfiConverterOptionalInt : FfiConverterRustBuffer<Int?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): Int? {
        // Any nonzero tag counts as present, not only 1. On 0, nothing past the tag is read.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterInt.read(buf)
    }

    /**
     * A null costs only the tag byte; a value costs the tag plus the inner bound.
     */
    override fun allocationSize(value: Int?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterInt.allocationSize(value)
        }
    }

    override fun write(value: Int?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterInt.write(value, buf)
        }
    }
}

/**
 * Used for VisitObservation.at. A present value takes 1 + 8 = 9 bytes, and null takes 1.
 */
public object FfiConverterOptionalLong : FfiConverterRustBuffer<Long?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): Long? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterLong.read(buf)
    }

    override fun allocationSize(value: Long?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterLong.allocationSize(value)
        }
    }

    override fun write(value: Long?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterLong.write(value, buf)
        }
    }
}

/**
 * For "ab" the bound is 1 + 4 + 2 × 3 = 11, while write uses 1 + 4 + 2 = 7 bytes. The bound never
 * falls below what write uses, because it rests on FfiConverterString's 3-bytes-per-unit rule.
 */
public object FfiConverterOptionalString : FfiConverterRustBuffer<String?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): String? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterString.read(buf)
    }

    override fun allocationSize(value: String?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterString.allocationSize(value)
        }
    }

    override fun write(value: String?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterString.write(value, buf)
        }
    }
}

/**
 * A Url is read and written by FfiConverterString, so its bytes are the same as an optional
 * string's.
 */
public object FfiConverterOptionalTypeUrl : FfiConverterRustBuffer<Url?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): Url? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterString.read(buf)
    }

    override fun allocationSize(value: Url?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterString.allocationSize(value)
        }
    }

    override fun write(value: Url?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterString.write(value, buf)
        }
    }
}

/**
 * FfiConverterTypeBookmarkItem reads its children through
 * FfiConverterOptionalSequenceTypeBookmarkItem, which comes back to item reads, so the depth of
 * these calls follows the depth of the tree.
 */
public object FfiConverterOptionalTypeBookmarkItem : FfiConverterRustBuffer<BookmarkItem?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): BookmarkItem? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeBookmarkItem.read(buf)
    }

    override fun allocationSize(value: BookmarkItem?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeBookmarkItem.allocationSize(value)
        }
    }

    override fun write(value: BookmarkItem?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeBookmarkItem.write(value, buf)
        }
    }
}

public object FfiConverterOptionalTypeHistoryMetadata : FfiConverterRustBuffer<HistoryMetadata?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): HistoryMetadata? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeHistoryMetadata.read(buf)
    }

    override fun allocationSize(value: HistoryMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeHistoryMetadata.allocationSize(value)
        }
    }

    override fun write(value: HistoryMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeHistoryMetadata.write(value, buf)
        }
    }
}

/**
 * Null, tag 0, stays distinct from a present empty list, which still writes tag 1 followed by the
 * sequence converter's own encoding.
 */
public object FfiConverterOptionalSequenceTypeBookmarkItem : FfiConverterRustBuffer<List<BookmarkItem>?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): List<BookmarkItem>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeBookmarkItem.read(buf)
    }

    override fun allocationSize(value: List<BookmarkItem>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceTypeBookmarkItem.allocationSize(value)
        }
    }

    override fun write(value: List<BookmarkItem>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeBookmarkItem.write(value, buf)
        }
    }
}

/**
 * [true, false, true] takes 4 + 3 = 7 bytes: the count 3, then 01 00 01.
 */
public object FfiConverterSequenceBoolean : FfiConverterRustBuffer<List<Boolean>> {
    // A 4-byte count, then the items in order.
    override fun read(buf: ByteBuffer): List<Boolean> {
        // The count is a signed Int. A count of 0 gives an empty list with no further reads, and a
        // negative count makes the List constructor throw IllegalArgumentException.
        val len = buf.getInt()
        // List calls the lambda for indexes 0 upward, so items come out in buffer order.
        return List<Boolean>(len) {
            FfiConverterBoolean.read(buf)
        }
    }

    /**
     * Each item adds its own bound; for Boolean that is a fixed 1 byte.
     */
    override fun allocationSize(value: List<Boolean>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterBoolean.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Boolean>, buf: ByteBuffer) {
        // The count goes before the items so that read knows how many to take.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterBoolean.write(it, buf)
        }
    }
}

/**
 * Each Url is a string, so ["a", "bc"] has the bound 4 + (4 + 3) + (4 + 6) = 21, while write uses
 * 4 + 5 + 6 = 15 bytes.
 */
public object FfiConverterSequenceTypeUrl : FfiConverterRustBuffer<List<Url>> {
    // A 4-byte count, then the items in order.
    override fun read(buf: ByteBuffer): List<Url> {
        val len = buf.getInt()
        return List<Url>(len) {
            FfiConverterString.read(buf)
        }
    }

    override fun allocationSize(value: List<Url>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterString.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Url>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterString.write(it, buf)
        }
    }
}

/**
 * Items are handed to FfiConverterTypeSearchResult one after another, so each item's read must
 * consume exactly its own bytes.
 */
public object FfiConverterSequenceTypeSearchResult : FfiConverterRustBuffer<List<SearchResult>> {
    // A 4-byte count, then the items in order.
    override fun read(buf: ByteBuffer): List<SearchResult> {
        val len = buf.getInt()
        return List<SearchResult>(len) {
            FfiConverterTypeSearchResult.read(buf)
        }
    }

    override fun allocationSize(value: List<SearchResult>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeSearchResult.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SearchResult>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSearchResult.write(it, buf)
        }
    }
}

/**
 * Same count-then-items scheme, with FfiConverterTypeTopFrecentSiteInfo doing each element.
 */
public object FfiConverterSequenceTypeTopFrecentSiteInfo : FfiConverterRustBuffer<List<TopFrecentSiteInfo>> {
    // A 4-byte count, then the items in order.
    override fun read(buf: ByteBuffer): List<TopFrecentSiteInfo> {
        val len = buf.getInt()
        return List<TopFrecentSiteInfo>(len) {
            FfiConverterTypeTopFrecentSiteInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<TopFrecentSiteInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeTopFrecentSiteInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<TopFrecentSiteInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeTopFrecentSiteInfo.write(it, buf)
        }
    }
}
