/*
 * Serializes a LoginEntry as its fields encoding followed by its secFields encoding, the same
 * layout as a Login minus the leading record part.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeLoginEntry: FfiConverterRustBuffer<LoginEntry> {
    override fun read(buf: ByteBuffer): LoginEntry {
        return LoginEntry(
            fields = FfiConverterTypeLoginFields.read(buf),
            secFields = FfiConverterTypeSecureLoginFields.read(buf),
        )
    }

    override fun allocationSize(value: LoginEntry): ULong {
        return (
            FfiConverterTypeLoginFields.allocationSize(value.fields) +
                FfiConverterTypeSecureLoginFields.allocationSize(value.secFields)
        )
    }

    /**
     * Order must match read, since nothing in the buffer marks where fields ends.
     */
    override fun write(value: LoginEntry, buf: ByteBuffer) {
        FfiConverterTypeLoginFields.write(value.fields, buf)
        FfiConverterTypeSecureLoginFields.write(value.secFields, buf)
    }
}
