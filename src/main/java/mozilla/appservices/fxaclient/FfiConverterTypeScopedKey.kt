/*
 * Encodes a ScopedKey as four consecutive strings: kty, scope, k and kid. No tag or count precedes
 * them, so read, write and allocationSize must keep exactly this order.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterTypeScopedKey: FfiConverterRustBuffer<ScopedKey> {
    override fun read(buf: ByteBuffer): ScopedKey {
        // All four fields are strings, so a mismatch in order would not raise an error. It would
        // silently assign the values to the wrong fields.
        return ScopedKey(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: ScopedKey): ULong = (
    FfiConverterString.allocationSize(value.kty)
            + FfiConverterString.allocationSize(value.scope)
            + FfiConverterString.allocationSize(value.k)
            + FfiConverterString.allocationSize(value.kid)
    )

    override fun write(value: ScopedKey, buf: ByteBuffer) {
        FfiConverterString.write(value.kty, buf)
        FfiConverterString.write(value.scope, buf)
        FfiConverterString.write(value.k, buf)
        FfiConverterString.write(value.kid, buf)
    }
}
