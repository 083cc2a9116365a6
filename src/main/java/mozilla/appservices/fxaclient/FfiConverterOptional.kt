/*
 * Encodes nullable values for the FFI by putting one tag byte before the encoding of the non-null
 * type. Each object's read, write and allocationSize pass the value to the matching converter for
 * the non-null type (Long, String, list of strings, Device, DevicePushSubscription, ScopedKey) and
 * only add or check the tag. A present value therefore takes one byte more than the inner
 * converter gives, and null takes just the tag. allocationSize must count every byte write puts,
 * since lowerIntoRustBuffer sizes its buffer by it.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterOptionalLong : FfiConverterRustBuffer<Long?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): Long? {
        // Any tag other than 0 is taken as present, and the tag byte is used up in both cases, so
        // the buffer then stands at the inner value or just past the null.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterLong.read(buf)
    }

    override fun allocationSize(value: Long?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // Example: null sizes to 1 byte and 5L to 1 + 8 = 9, since FfiConverterLong always
            // counts 8.
            return 1UL + FfiConverterLong.allocationSize(value)
        }
    }

    override fun write(value: Long?, buf: ByteBuffer) {
        if (value == null) {
            // null writes the tag alone, which matches the 1 byte counted above and the single
            // byte that read uses up.
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterLong.write(value, buf)
        }
    }
}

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

public object FfiConverterOptionalSequenceString : FfiConverterRustBuffer<List<String>?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): List<String>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceString.read(buf)
    }

    override fun allocationSize(value: List<String>?): ULong {
        // A null list and an empty list differ: null is the single 0 byte, while an empty list is
        // the 1 tag plus whatever FfiConverterSequenceString writes for no items.
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceString.allocationSize(value)
        }
    }

    override fun write(value: List<String>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceString.write(value, buf)
        }
    }
}

public object FfiConverterOptionalTypeDevice : FfiConverterRustBuffer<Device?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): Device? {
        // The Device fields are read only after a nonzero tag; after a 0 tag, nothing more of this
        // value is read from the buffer.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDevice.read(buf)
    }

    override fun allocationSize(value: Device?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDevice.allocationSize(value)
        }
    }

    override fun write(value: Device?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDevice.write(value, buf)
        }
    }
}

public object FfiConverterOptionalTypeDevicePushSubscription : FfiConverterRustBuffer<DevicePushSubscription?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): DevicePushSubscription? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDevicePushSubscription.read(buf)
    }

    override fun allocationSize(value: DevicePushSubscription?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // This bound adds one byte to the inner converter's bound, so it holds as far as that
            // one holds.
            return 1UL + FfiConverterTypeDevicePushSubscription.allocationSize(value)
        }
    }

    override fun write(value: DevicePushSubscription?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDevicePushSubscription.write(value, buf)
        }
    }
}

public object FfiConverterOptionalTypeScopedKey : FfiConverterRustBuffer<ScopedKey?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): ScopedKey? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeScopedKey.read(buf)
    }

    override fun allocationSize(value: ScopedKey?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeScopedKey.allocationSize(value)
        }
    }

    override fun write(value: ScopedKey?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag goes before the key so that read sees it first; writing the key without it
            // would shift every later field by one byte.
            buf.put(1)
            FfiConverterTypeScopedKey.write(value, buf)
        }
    }
}
