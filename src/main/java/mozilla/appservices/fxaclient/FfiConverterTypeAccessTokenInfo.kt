/*
 * Encodes an access token record as scope, token, optional scoped key and expiry, one after
 * another, with no field names or separators between them.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterTypeAccessTokenInfo: FfiConverterRustBuffer<AccessTokenInfo> {
    override fun read(buf: ByteBuffer): AccessTokenInfo {
        // Arguments are positional and the buffer holds no names, so this order must match both
        // the constructor's parameters and the order of the write calls.
        return AccessTokenInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalTypeScopedKey.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: AccessTokenInfo): ULong {
        return FfiConverterString.allocationSize(value.scope) +
        FfiConverterString.allocationSize(value.token) +
        FfiConverterOptionalTypeScopedKey.allocationSize(value.key) +
        FfiConverterLong.allocationSize(value.expiresAt)
    }

    override fun write(value: AccessTokenInfo, buf: ByteBuffer) {
            FfiConverterString.write(value.scope, buf)
            FfiConverterString.write(value.token, buf)
            FfiConverterOptionalTypeScopedKey.write(value.key, buf)
            FfiConverterLong.write(value.expiresAt, buf)
    }
}
