package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeUploadResult : FfiConverterRustBuffer<UploadResult> {
    override fun read(buf: ByteBuffer): UploadResult {
        // The 4-byte tag selects the variant: 1 RecoverableFailure, 2 UnrecoverableFailure, 3
        // HttpStatus, 4 Done. The payload follows the tag. Unknown tags throw.
        return when(buf.getInt()) {
            // The failure variants and Done carry only a placeholder byte. It is still read so the
            // next value starts at the right position.
            1 -> UploadResult.RecoverableFailure(
            FfiConverterByte.read(buf),
            )
            2 -> UploadResult.UnrecoverableFailure(
            FfiConverterByte.read(buf),
            )
            // HttpStatus is the only variant with a real payload, the Int status code, e.g. 404.
            3 -> UploadResult.HttpStatus(
            FfiConverterInt.read(buf),
            )
            4 -> UploadResult.Done(
            FfiConverterByte.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: UploadResult): ULong {
        return when(value) {
            is UploadResult.RecoverableFailure -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterByte.allocationSize(value.unused)
            )
            is UploadResult.UnrecoverableFailure -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterByte.allocationSize(value.unused)
            )
            is UploadResult.HttpStatus -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterInt.allocationSize(value.code)
            )
            is UploadResult.Done -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterByte.allocationSize(value.unused)
            )
        }
    }

    /**
     * The tag numbers here must match read exactly. Writing 3 before a byte would cause read to
     * take the wrong type.
     */
    override fun write(value: UploadResult, buf: ByteBuffer) {
        when(value) {
            is UploadResult.RecoverableFailure -> {
                buf.putInt(1)
                FfiConverterByte.write(value.unused, buf)
                Unit
            }
            is UploadResult.UnrecoverableFailure -> {
                buf.putInt(2)
                FfiConverterByte.write(value.unused, buf)
                Unit
            }
            is UploadResult.HttpStatus -> {
                buf.putInt(3)
                FfiConverterInt.write(value.code, buf)
                Unit
            }
            is UploadResult.Done -> {
                buf.putInt(4)
                FfiConverterByte.write(value.unused, buf)
                Unit
            }
        }
    }
}
