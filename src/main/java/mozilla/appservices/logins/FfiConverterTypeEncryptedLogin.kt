/*
 * Serializes an EncryptedLogin as record, fields and secFields encodings back to back with no
 * separators, so read and write must keep this order.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeEncryptedLogin: FfiConverterRustBuffer<EncryptedLogin> {
    override fun read(buf: ByteBuffer): EncryptedLogin {
        return EncryptedLogin(
            record = FfiConverterTypeRecordFields.read(buf),
            fields = FfiConverterTypeLoginFields.read(buf),
            secFields = FfiConverterString.read(buf),
        )
    }

    /**
     * secFields contributes an upper bound, 4 plus 3 bytes per UTF-16 unit (34 for ten
     * characters), so the total can exceed what write emits.
     */
    override fun allocationSize(value: EncryptedLogin): ULong {
        return (
            FfiConverterTypeRecordFields.allocationSize(value.record) +
                FfiConverterTypeLoginFields.allocationSize(value.fields) +
                FfiConverterString.allocationSize(value.secFields)
        )
    }

    override fun write(value: EncryptedLogin, buf: ByteBuffer) {
        FfiConverterTypeRecordFields.write(value.record, buf)
        FfiConverterTypeLoginFields.write(value.fields, buf)
        FfiConverterString.write(value.secFields, buf)
    }
}
