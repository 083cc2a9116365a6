/*
 * Encodes nullable strings and logins inside RustBuffers as one tag byte, 0 for null and 1 for
 * present. When the value is present, it follows the tag in its own encoding, so read,
 * allocationSize and write all branch on the same null test.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterOptionalString : FfiConverterRustBuffer<String?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): String? {
        // Any tag other than 0 counts as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterString.read(buf)
    }

    override fun allocationSize(value: String?): ULong {
        // Null costs the tag byte alone; a present value costs that byte plus its own size, so a
        // string of size n takes 1 + n.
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

public object FfiConverterOptionalTypeLogin : FfiConverterRustBuffer<Login?> {
    // One tag byte, 0 for null or 1 for a value that follows.
    override fun read(buf: ByteBuffer): Login? {
        if (buf.get().toInt() == 0) {
            return null
        }
        // Login's own converter decodes the value after the tag.
        return FfiConverterTypeLogin.read(buf)
    }

    override fun allocationSize(value: Login?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeLogin.allocationSize(value)
        }
    }

    override fun write(value: Login?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeLogin.write(value, buf)
        }
    }
}
