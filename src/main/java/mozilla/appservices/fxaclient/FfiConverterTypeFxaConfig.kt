/*
 * Converts an FxaConfig to and from bytes: the server through its own converter, then clientId,
 * redirectUri and the optional token server URL override, in that order in all three methods.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

object FfiConverterTypeFxaConfig: FfiConverterRustBuffer<FxaConfig> {
    override fun read(buf: ByteBuffer): FxaConfig {
        return FxaConfig(
            server = FfiConverterTypeFxaServer.read(buf),
            clientId = FfiConverterString.read(buf),
            redirectUri = FfiConverterString.read(buf),
            tokenServerUrlOverride = FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * Total size is the sum of the four field sizes, matching what write emits.
     */
    override fun allocationSize(value: FxaConfig) = (
            FfiConverterTypeFxaServer.allocationSize(value.server) +
            FfiConverterString.allocationSize(value.clientId) +
            FfiConverterString.allocationSize(value.redirectUri) +
            FfiConverterOptionalString.allocationSize(value.tokenServerUrlOverride)
    )

    /**
     * The order of these four writes must stay the same as the order of the constructor arguments
     * in read.
     */
    override fun write(value: FxaConfig, buf: ByteBuffer) {
        FfiConverterTypeFxaServer.write(value.server, buf)
        FfiConverterString.write(value.clientId, buf)
        FfiConverterString.write(value.redirectUri, buf)
        FfiConverterOptionalString.write(value.tokenServerUrlOverride, buf)
    }
}
