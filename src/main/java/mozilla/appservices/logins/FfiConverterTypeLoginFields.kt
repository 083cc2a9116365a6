/*
 * Serializes LoginFields as five values in a row: origin, optional httpRealm, optional
 * formActionOrigin, usernameField and passwordField. Required strings use FfiConverterString, a
 * 4-byte byte length then UTF-8 bytes, and the two nullable ones go through
 * FfiConverterOptionalString; read and write must keep this order.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeLoginFields: FfiConverterRustBuffer<LoginFields> {
    override fun read(buf: ByteBuffer): LoginFields {
        return LoginFields(
            origin = FfiConverterString.read(buf),
            httpRealm = FfiConverterOptionalString.read(buf),
            formActionOrigin = FfiConverterOptionalString.read(buf),
            usernameField = FfiConverterString.read(buf),
            passwordField = FfiConverterString.read(buf),
        )
    }

    /**
     * Each required string term is an upper bound of 4 plus 3 bytes per character, so an
     * 11-character origin reserves 37 bytes.
     */
    override fun allocationSize(value: LoginFields): ULong {
        return (
            FfiConverterString.allocationSize(value.origin) +
                FfiConverterOptionalString.allocationSize(value.httpRealm) +
                FfiConverterOptionalString.allocationSize(value.formActionOrigin) +
                FfiConverterString.allocationSize(value.usernameField) +
                FfiConverterString.allocationSize(value.passwordField)
        )
    }

    override fun write(value: LoginFields, buf: ByteBuffer) {
        FfiConverterString.write(value.origin, buf)
        FfiConverterOptionalString.write(value.httpRealm, buf)
        FfiConverterOptionalString.write(value.formActionOrigin, buf)
        FfiConverterString.write(value.usernameField, buf)
        FfiConverterString.write(value.passwordField, buf)
    }
}
