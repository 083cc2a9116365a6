/*
 * Encodes authorization parameters as a fixed sequence: client id, a list of scopes, state and
 * access type strings, then optional code challenge, challenge method and keys JWK strings.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterTypeAuthorizationParameters: FfiConverterRustBuffer<AuthorizationParameters> {
    override fun read(buf: ByteBuffer): AuthorizationParameters {
        // Three required strings and a string list come before the three optional strings,
        // matching write, and read maps them onto the constructor by position.
        return AuthorizationParameters(
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: AuthorizationParameters): ULong {
        // Each required string counts 4 bytes plus 3 per UTF-16 unit, so a 10-unit client id
        // reserves 34 bytes even if it encodes to 10 bytes.
        return FfiConverterString.allocationSize(value.clientId) +
        FfiConverterSequenceString.allocationSize(value.scope) +
        FfiConverterString.allocationSize(value.state) +
        FfiConverterString.allocationSize(value.accessType) +
        FfiConverterOptionalString.allocationSize(value.codeChallenge) +
        FfiConverterOptionalString.allocationSize(value.codeChallengeMethod) +
        FfiConverterOptionalString.allocationSize(value.keysJwk)
    }

    override fun write(value: AuthorizationParameters, buf: ByteBuffer) {
            FfiConverterString.write(value.clientId, buf)
            FfiConverterSequenceString.write(value.scope, buf)
            FfiConverterString.write(value.state, buf)
            FfiConverterString.write(value.accessType, buf)
            FfiConverterOptionalString.write(value.codeChallenge, buf)
            FfiConverterOptionalString.write(value.codeChallengeMethod, buf)
            FfiConverterOptionalString.write(value.keysJwk, buf)
    }
}
