/*
 * Maps FxaException variants to and from a 4-byte tag numbered 1 through 8 in a ByteBuffer. read
 * takes the tag, then reads one string and passes it to the matching variant's constructor; write
 * emits only the tag for the variant, and allocationSize reports those 4 bytes.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

object FfiConverterTypeFxaError : FfiConverterRustBuffer<FxaException> {
    /**
     * The tag is read first and decides which variant to build; for example, a tag of 2 builds
     * Network from the string that follows it.
     */
    override fun read(buf: ByteBuffer) = when (buf.getInt()) {
            1 -> FxaException.Authentication(
                FfiConverterString.read(buf)
                )
            2 -> FxaException.Network(
                FfiConverterString.read(buf)
                )
            3 -> FxaException.NoExistingAuthFlow(
                FfiConverterString.read(buf)
                )
            4 -> FxaException.WrongAuthFlow(
                FfiConverterString.read(buf)
                )
            5 -> FxaException.OriginMismatch(
                FfiConverterString.read(buf)
                )
            6 -> FxaException.SyncScopedKeyMissingInServerResponse(
                FfiConverterString.read(buf)
                )
            7 -> FxaException.Panic(
                FfiConverterString.read(buf)
                )
            8 -> FxaException.Other(
                FfiConverterString.read(buf)
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    /**
     * Fixed at 4 for every variant because write puts nothing but the integer tag.
     */
    override fun allocationSize(value: FxaException): ULong {
        return 4UL
    }

    override fun write(value: FxaException, buf: ByteBuffer) {
        // Tags here must stay equal to the numbers read matches on; for example, OriginMismatch is
        // 5 in both.
        when(value) {
            is FxaException.Authentication -> {
                buf.putInt(1)
            }
            is FxaException.Network -> {
                buf.putInt(2)
            }
            is FxaException.NoExistingAuthFlow -> {
                buf.putInt(3)
            }
            is FxaException.WrongAuthFlow -> {
                buf.putInt(4)
            }
            is FxaException.OriginMismatch -> {
                buf.putInt(5)
            }
            is FxaException.SyncScopedKeyMissingInServerResponse -> {
                buf.putInt(6)
            }
            is FxaException.Panic -> {
                buf.putInt(7)
            }
            is FxaException.Other -> {
                buf.putInt(8)
            }
        }
    }
}
