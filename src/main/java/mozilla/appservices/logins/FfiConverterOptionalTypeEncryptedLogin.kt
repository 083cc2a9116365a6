/*
 * Encodes a nullable EncryptedLogin as a one-byte presence tag followed, when present, by the
 * EncryptedLogin encoding; read, allocationSize and write must agree on this tag-then-payload
 * layout.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeEncryptedLogin: FfiConverterRustBuffer<EncryptedLogin?> {
    override fun read(buf: ByteBuffer): EncryptedLogin? {
        // Any nonzero tag counts as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeEncryptedLogin.read(buf)
    }

    override fun allocationSize(value: EncryptedLogin?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeEncryptedLogin.allocationSize(value)
        }
    }

    override fun write(value: EncryptedLogin?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeEncryptedLogin.write(value, buf)
        }
    }
}
