/*
 * Encodes nullable values and one list type inside RustBuffers by putting a tag byte in front of
 * the value's own encoding. Each optional converter writes 0 alone for null, or 1 followed by what
 * the inner converter writes, and on reading it hands the rest of the buffer to that same inner
 * converter. A null therefore costs 1 byte, and a value costs 1 byte plus the inner size.
 * FfiConverterSequenceUByte writes an element count and then the items, one after another.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterOptionalString : FfiConverterRustBuffer<String?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): String? {
        // Only a 0 tag means null; any other tag byte, 2 included, is taken to mean that a value
        // follows.
        if (buf.get().toInt() == 0) {
            return null
        }
        // The string brings its own 4-byte length, so the tag is all that this converter adds.
        return FfiConverterString.read(buf)
    }

    override fun allocationSize(value: String?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // Example: "ab" gives a bound of 1 + 4 + 6 = 11 bytes, while write uses 1 + 4 + 2 = 7.
            return 1UL + FfiConverterString.allocationSize(value)
        }
    }

    override fun write(value: String?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag has to come before the value, because read decides from this byte alone
            // whether to read anything more.
            buf.put(1)
            FfiConverterString.write(value, buf)
        }
    }
}

public object FfiConverterOptionalUInt : FfiConverterRustBuffer<UInt?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): UInt? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterUInt.read(buf)
    }

    override fun allocationSize(value: UInt?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // Example: a UInt of 7 takes exactly 1 + 4 = 5 bytes, tag and value, with no slack.
            return 1UL + FfiConverterUInt.allocationSize(value)
        }
    }

    override fun write(value: UInt?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterUInt.write(value, buf)
        }
    }
}

public object FfiConverterOptionalMapStringString : FfiConverterRustBuffer<Map<String, String>?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): Map<String, String>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        // After a nonzero tag, decoding the map is left entirely to FfiConverterMapStringString.
        return FfiConverterMapStringString.read(buf)
    }

    override fun allocationSize(value: Map<String, String>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterMapStringString.allocationSize(value)
        }
    }

    override fun write(value: Map<String, String>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            // Tag first, then the map in FfiConverterMapStringString's encoding; reading goes
            // through the same two steps in the same order.
            FfiConverterMapStringString.write(value, buf)
        }
    }
}

public object FfiConverterOptionalTypeDistributionData : FfiConverterRustBuffer<DistributionData?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): DistributionData? {
        if (buf.get().toInt() == 0) {
            return null
        }
        // After the tag, the record's fields are read by FfiConverterTypeDistributionData.
        return FfiConverterTypeDistributionData.read(buf)
    }

    override fun allocationSize(value: DistributionData?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDistributionData.allocationSize(value)
        }
    }

    override fun write(value: DistributionData?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDistributionData.write(value, buf)
        }
    }
}

public object FfiConverterOptionalTypeLevelFilter : FfiConverterRustBuffer<LevelFilter?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): LevelFilter? {
        if (buf.get().toInt() == 0) {
            return null
        }
        // The tag precedes the enum value, which FfiConverterTypeLevelFilter reads.
        return FfiConverterTypeLevelFilter.read(buf)
    }

    override fun allocationSize(value: LevelFilter?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeLevelFilter.allocationSize(value)
        }
    }

    override fun write(value: LevelFilter?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeLevelFilter.write(value, buf)
        }
    }
}

public object FfiConverterOptionalTypePingRateLimit : FfiConverterRustBuffer<PingRateLimit?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): PingRateLimit? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePingRateLimit.read(buf)
    }

    override fun allocationSize(value: PingRateLimit?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // Example: PingRateLimit(60, 15) takes 1 + 8 + 4 = 13 bytes, the tag plus the two
            // fixed-size fields.
            return 1UL + FfiConverterTypePingRateLimit.allocationSize(value)
        }
    }

    override fun write(value: PingRateLimit?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePingRateLimit.write(value, buf)
        }
    }
}

public object FfiConverterOptionalTypeRecordedExperiment : FfiConverterRustBuffer<RecordedExperiment?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): RecordedExperiment? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeRecordedExperiment.read(buf)
    }

    override fun allocationSize(value: RecordedExperiment?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // Options can nest: RecordedExperiment("a", null) is written as tag 1, then 4 + 1
            // bytes of branch, then a 0 tag for extra, which is 7 bytes in all.
            return 1UL + FfiConverterTypeRecordedExperiment.allocationSize(value)
        }
    }

    override fun write(value: RecordedExperiment?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeRecordedExperiment.write(value, buf)
        }
    }
}

public object FfiConverterSequenceUByte : FfiConverterRustBuffer<List<UByte>> {
    // A 4-byte count, then the items in order.
    override fun read(buf: ByteBuffer): List<UByte> {
        // The count is a signed Int; a negative one makes List(len) throw IllegalArgumentException
        // before any item is read.
        val len = buf.getInt()
        return List<UByte>(len) {
            // Items are read one at a time in buffer order, so element i is the (i+1)-th byte
            // after the count.
            FfiConverterUByte.read(buf)
        }
    }

    override fun allocationSize(value: List<UByte>): ULong {
        val sizeForLength = 4UL
        // Each item costs 1 byte, so the sum equals the list size: [1, 2, 3] gives 4 + 3 = 7
        // bytes.
        val sizeForItems = value.map { FfiConverterUByte.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<UByte>, buf: ByteBuffer) {
        // The count is the number of elements, which here is also the number of bytes that follow
        // it.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterUByte.write(it, buf)
        }
    }
}
