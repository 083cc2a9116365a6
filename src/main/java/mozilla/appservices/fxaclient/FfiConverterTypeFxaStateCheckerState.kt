/*
 * Converts FxaStateCheckerState values to and from a byte buffer. Each value starts with a 4-byte
 * Int tag from 1 to 11 that picks the variant, followed by that variant's fields in declared
 * order. Each field is handled by the converter for its own type. read, write and allocationSize
 * must agree on tag numbers and field order. allocationSize adds up the same pieces that write
 * emits, so it gives the byte count write will produce.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterTypeFxaStateCheckerState: FfiConverterRustBuffer<FxaStateCheckerState> {
    /**
     * Consumes the tag first, then reads the fields in the same order write puts them. Any tag
     * outside 1 to 11 throws a RuntimeException after the 4 tag bytes have already been consumed.
     */
    override fun read(buf: ByteBuffer): FxaStateCheckerState {
        return when(buf.getInt()) {
            1 -> FxaStateCheckerState.GetAuthState
            // Tag 2 reads the scopes list before the entrypoint string, matching the write order.
            // Swapping these calls would decode the bytes as the wrong type.
            2 -> FxaStateCheckerState.BeginOAuthFlow(
                FfiConverterSequenceString.read(buf),
                FfiConverterString.read(buf),
                )
            // Tag 3 reads pairingUrl, then scopes, then entrypoint. This matches the order of the
            // constructor arguments and of write.
            3 -> FxaStateCheckerState.BeginPairingFlow(
                FfiConverterString.read(buf),
                FfiConverterSequenceString.read(buf),
                FfiConverterString.read(buf),
                )
            // Tag 4 holds two strings, code and then state. Both have the same type, so a
            // reordering here would not fail; it would silently swap the two values.
            4 -> FxaStateCheckerState.CompleteOAuthFlow(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            // Tags 5 to 9 carry no fields, so only the 4 tag bytes are consumed for them.
            5 -> FxaStateCheckerState.InitializeDevice
            6 -> FxaStateCheckerState.EnsureDeviceCapabilities
            7 -> FxaStateCheckerState.CheckAuthorizationStatus
            8 -> FxaStateCheckerState.Disconnect
            9 -> FxaStateCheckerState.GetProfile
            // Tag 10 nests a complete FxaState encoding. Its length is whatever
            // FfiConverterTypeFxaState reads.
            10 -> FxaStateCheckerState.Complete(
                FfiConverterTypeFxaState.read(buf),
                )
            11 -> FxaStateCheckerState.Cancel
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Variants with no fields cost exactly 4 bytes, for the tag alone. The others add each field's
     * size to those 4 bytes. For example, CompleteOAuthFlow is 4 plus the size of code plus the
     * size of state.
     */
    override fun allocationSize(value: FxaStateCheckerState): ULong = when(value) {
        is FxaStateCheckerState.GetAuthState -> ( 4UL )
        is FxaStateCheckerState.BeginOAuthFlow -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            ( 
                4UL
                + FfiConverterSequenceString.allocationSize(value.scopes)
                + FfiConverterString.allocationSize(value.entrypoint)
            )
        }
        is FxaStateCheckerState.BeginPairingFlow -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            ( 
                4UL
                + FfiConverterString.allocationSize(value.pairingUrl)
                + FfiConverterSequenceString.allocationSize(value.scopes)
                + FfiConverterString.allocationSize(value.entrypoint)
            )
        }
        is FxaStateCheckerState.CompleteOAuthFlow -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            ( 
                4UL
                + FfiConverterString.allocationSize(value.code)
                + FfiConverterString.allocationSize(value.state)
            )
        }
        is FxaStateCheckerState.InitializeDevice -> ( 4UL )
        is FxaStateCheckerState.EnsureDeviceCapabilities -> ( 4UL )
        is FxaStateCheckerState.CheckAuthorizationStatus -> ( 4UL )
        is FxaStateCheckerState.Disconnect -> ( 4UL )
        is FxaStateCheckerState.GetProfile -> ( 4UL )
        is FxaStateCheckerState.Complete -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            ( 
                4UL
                + FfiConverterTypeFxaState.allocationSize(value.newState)
            )
        }
        is FxaStateCheckerState.Cancel -> ( 4UL )
    }

    /**
     * Every branch writes its tag with putInt, then its fields through their converters. The
     * buffer must have room for allocationSize(value) bytes.
     */
    override fun write(value: FxaStateCheckerState, buf: ByteBuffer) {
        when(value) {
            is FxaStateCheckerState.GetAuthState -> {
                // The tag numbers written here must match the cases in read. Changing one side
                // alone breaks round-tripping.
                buf.putInt(1)
                Unit
            }
            is FxaStateCheckerState.BeginOAuthFlow -> {
                buf.putInt(2)
                FfiConverterSequenceString.write(value.scopes, buf)
                FfiConverterString.write(value.entrypoint, buf)
                Unit
            }
            is FxaStateCheckerState.BeginPairingFlow -> {
                buf.putInt(3)
                FfiConverterString.write(value.pairingUrl, buf)
                FfiConverterSequenceString.write(value.scopes, buf)
                FfiConverterString.write(value.entrypoint, buf)
                Unit
            }
            is FxaStateCheckerState.CompleteOAuthFlow -> {
                buf.putInt(4)
                FfiConverterString.write(value.code, buf)
                FfiConverterString.write(value.state, buf)
                Unit
            }
            is FxaStateCheckerState.InitializeDevice -> {
                buf.putInt(5)
                Unit
            }
            is FxaStateCheckerState.EnsureDeviceCapabilities -> {
                buf.putInt(6)
                Unit
            }
            is FxaStateCheckerState.CheckAuthorizationStatus -> {
                buf.putInt(7)
                Unit
            }
            is FxaStateCheckerState.Disconnect -> {
                buf.putInt(8)
                Unit
            }
            is FxaStateCheckerState.GetProfile -> {
                buf.putInt(9)
                Unit
            }
            is FxaStateCheckerState.Complete -> {
                // Complete writes tag 10 and then delegates the whole newState to the FxaState
                // converter.
                buf.putInt(10)
                FfiConverterTypeFxaState.write(value.newState, buf)
                Unit
            }
            is FxaStateCheckerState.Cancel -> {
                // Cancel uses tag 11, the highest tag that read accepts.
                buf.putInt(11)
                Unit
            }
        }
    }
}
