/*
 * Converts FxaEvent, a set of eight variants, to and from bytes as a 4-byte tag followed by that
 * variant's fields. Four variants carry data: Initialize holds a device config, BeginOAuthFlow
 * holds scopes and an entrypoint, BeginPairingFlow holds a pairing URL plus those two, and
 * CompleteOAuthFlow holds a code and a state; the other four have no payload. read, write and
 * allocationSize must agree on the tag and field order for each variant.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

object FfiConverterTypeFxaEvent: FfiConverterRustBuffer<FxaEvent> {
    override fun read(buf: ByteBuffer): FxaEvent {
        // The tag selects the variant; any value outside 1 to 8, such as 0 or 9, falls through to
        // the throw.
        return when(buf.getInt()) {
            1 -> FxaEvent.Initialize(
                deviceConfig = FfiConverterTypeDeviceConfig.read(buf),
            )
            2 -> FxaEvent.BeginOAuthFlow(
                scopes = FfiConverterSequenceString.read(buf),
                entrypoint = FfiConverterString.read(buf),
            )
            3 -> FxaEvent.BeginPairingFlow(
                pairingUrl = FfiConverterString.read(buf),
                scopes = FfiConverterSequenceString.read(buf),
                entrypoint = FfiConverterString.read(buf),
            )
            4 -> FxaEvent.CompleteOAuthFlow(
                code = FfiConverterString.read(buf),
                state = FfiConverterString.read(buf),
            )
            // These variants are referenced without a constructor call, so nothing more is read
            // from the buffer after the tag.
            5 -> FxaEvent.CancelOAuthFlow
            6 -> FxaEvent.CheckAuthorizationStatus
            7 -> FxaEvent.Disconnect
            8 -> FxaEvent.CallGetProfile
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Each case adds 4 for the tag to its fields' sizes; the tag term sits between the other
     * terms, but the sum is the same, and CancelOAuthFlow through CallGetProfile are just the
     * 4-byte tag.
     */
    override fun allocationSize(value: FxaEvent) = when(value) {
        is FxaEvent.Initialize -> (
            FfiConverterTypeDeviceConfig.allocationSize(value.deviceConfig)
            + 4UL
        )
        is FxaEvent.BeginOAuthFlow -> (
            FfiConverterSequenceString.allocationSize(value.scopes)
            + 4UL
            + FfiConverterString.allocationSize(value.entrypoint)
        )
        is FxaEvent.BeginPairingFlow -> (
            FfiConverterString.allocationSize(value.pairingUrl)
            + 4UL
            + FfiConverterSequenceString.allocationSize(value.scopes)
            + FfiConverterString.allocationSize(value.entrypoint)
        )
        is FxaEvent.CompleteOAuthFlow -> (
            FfiConverterString.allocationSize(value.code)
            + 4UL
            + FfiConverterString.allocationSize(value.state)
        )
        is FxaEvent.CancelOAuthFlow -> 4UL
        is FxaEvent.CheckAuthorizationStatus -> 4UL
        is FxaEvent.Disconnect -> 4UL
        is FxaEvent.CallGetProfile -> 4UL
    }

    override fun write(value: FxaEvent, buf: ByteBuffer) {
        // Each branch writes the tag before the fields, in the order read consumes them;
        // BeginPairingFlow, for example, writes 3, then pairingUrl, scopes and entrypoint.
        when(value) {
            is FxaEvent.Initialize -> {
                buf.putInt(1)
                FfiConverterTypeDeviceConfig.write(value.deviceConfig, buf)
            }
            is FxaEvent.BeginOAuthFlow -> {
                buf.putInt(2)
                FfiConverterSequenceString.write(value.scopes, buf)
                FfiConverterString.write(value.entrypoint, buf)
            }
            is FxaEvent.BeginPairingFlow -> {
                buf.putInt(3)
                FfiConverterString.write(value.pairingUrl, buf)
                FfiConverterSequenceString.write(value.scopes, buf)
                FfiConverterString.write(value.entrypoint, buf)
            }
            is FxaEvent.CompleteOAuthFlow -> {
                buf.putInt(4)
                FfiConverterString.write(value.code, buf)
                FfiConverterString.write(value.state, buf)
            }
            is FxaEvent.CancelOAuthFlow -> {
                buf.putInt(5)
            }
            is FxaEvent.CheckAuthorizationStatus -> {
                buf.putInt(6)
            }
            is FxaEvent.Disconnect -> {
                buf.putInt(7)
            }
            is FxaEvent.CallGetProfile -> {
                buf.putInt(8)
            }
        }
    }
}
