/*
 * Serializes a Login as its record, fields and secFields encodings concatenated; unlike the
 * encrypted form, secFields goes through its own converter instead of a string. No tags or lengths
 * separate the parts, so read, allocationSize and write must list them in the same order.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeLogin: FfiConverterRustBuffer<Login> {
    override fun read(buf: ByteBuffer): Login {
        return Login(
            record = FfiConverterTypeRecordFields.read(buf),
            fields = FfiConverterTypeLoginFields.read(buf),
            secFields = FfiConverterTypeSecureLoginFields.read(buf),
        )
    }

    override fun allocationSize(value: Login): ULong {
        return (
            FfiConverterTypeRecordFields.allocationSize(value.record) +
                FfiConverterTypeLoginFields.allocationSize(value.fields) +
                FfiConverterTypeSecureLoginFields.allocationSize(value.secFields)
        )
    }

    override fun write(value: Login, buf: ByteBuffer) {
        FfiConverterTypeRecordFields.write(value.record, buf)
        FfiConverterTypeLoginFields.write(value.fields, buf)
        FfiConverterTypeSecureLoginFields.write(value.secFields, buf)
    }
}
