/*
 * Serializes nullable strings and string lists inside a RustBuffer. Each string goes through
 * FfiConverterString, with a tag byte or a count written in front of it. Sizes are summed as upper
 * bounds in the same way, so lowerIntoRustBuffer allocates enough before write runs.
 */
package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

public object FfiConverterOptionalString : FfiConverterRustBuffer<String?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): String? {
        // Any tag other than 0 counts as a present value. The string must then be fully read, or
        // liftFromRustBuffer finds bytes left over and throws.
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

public object FfiConverterSequenceString : FfiConverterRustBuffer<List<String>> {
    // A 4-byte count, then the items in order.
    override fun read(buf: ByteBuffer): List<String> {
        val len = buf.getInt()
        // List(len) calls the lambda once per index in order, so the strings are read one after
        // another. A negative count makes List throw IllegalArgumentException.
        return List<String>(len) {
            FfiConverterString.read(buf)
        }
    }

    override fun allocationSize(value: List<String>): ULong {
        val sizeForLength = 4UL
        // For ["ab", ""], this gives 4 + (4+6) + (4+0) = 18 bytes, while write uses only 4 + (4+2)
        // + (4+0) = 14.
        val sizeForItems = value.map { FfiConverterString.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterString.write(it, buf)
        }
    }
}

/**
 * TabsGuid is an alias of String, so this uses the same encoding as FfiConverterSequenceString
 * under another type name.
 */
public object FfiConverterSequenceTypeTabsGuid : FfiConverterRustBuffer<List<TabsGuid>> {
    // A 4-byte count, then the items in order.
    override fun read(buf: ByteBuffer): List<TabsGuid> {
        val len = buf.getInt()
        return List<TabsGuid>(len) {
            FfiConverterString.read(buf)
        }
    }

    override fun allocationSize(value: List<TabsGuid>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterString.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<TabsGuid>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterString.write(it, buf)
        }
    }
}
