/*
 * Encodes a Profile as five consecutive fields: uid, email, displayName, avatar and
 * isDefaultAvatar. read, write and allocationSize share that order, and nothing else is written.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterTypeProfile: FfiConverterRustBuffer<Profile> {
    override fun read(buf: ByteBuffer): Profile {
        // Only displayName goes through the optional string converter. uid, email and avatar are
        // read as plain strings.
        return Profile(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: Profile): ULong = (
    FfiConverterString.allocationSize(value.uid)
            + FfiConverterString.allocationSize(value.email)
            + FfiConverterOptionalString.allocationSize(value.displayName)
            + FfiConverterString.allocationSize(value.avatar)
            + FfiConverterBoolean.allocationSize(value.isDefaultAvatar)
    )

    override fun write(value: Profile, buf: ByteBuffer) {
        FfiConverterString.write(value.uid, buf)
        FfiConverterString.write(value.email, buf)
        FfiConverterOptionalString.write(value.displayName, buf)
        FfiConverterString.write(value.avatar, buf)
        FfiConverterBoolean.write(value.isDefaultAvatar, buf)
    }
}
