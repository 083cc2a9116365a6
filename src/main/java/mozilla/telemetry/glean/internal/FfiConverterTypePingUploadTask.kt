package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypePingUploadTask : FfiConverterRustBuffer<PingUploadTask> {
    override fun read(buf: ByteBuffer): PingUploadTask {
        // A 4-byte tag picks the variant (1 Upload, 2 Wait, 3 Done), and the variant's fields
        // follow it. Any other tag is rejected rather than guessed.
        return when(buf.getInt()) {
            1 -> PingUploadTask.Upload(
            FfiConverterTypePingRequest.read(buf),
            )
            2 -> PingUploadTask.Wait(
            FfiConverterULong.read(buf),
            )
            // Done holds only a placeholder byte, but reading it still moves the buffer past that
            // byte.
            3 -> PingUploadTask.Done(
            FfiConverterByte.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: PingUploadTask): ULong {
        return when(value) {
            is PingUploadTask.Upload -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypePingRequest.allocationSize(value.request)
            )
            is PingUploadTask.Wait -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterULong.allocationSize(value.time)
            )
            is PingUploadTask.Done -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterByte.allocationSize(value.unused)
            )
        }
    }

    /**
     * These tags must stay in step with read and allocationSize. A new variant needs a new number
     * in all three.
     */
    override fun write(value: PingUploadTask, buf: ByteBuffer) {
        when(value) {
            is PingUploadTask.Upload -> {
                buf.putInt(1)
                FfiConverterTypePingRequest.write(value.request, buf)
                Unit
            }
            is PingUploadTask.Wait -> {
                buf.putInt(2)
                FfiConverterULong.write(value.time, buf)
                Unit
            }
            is PingUploadTask.Done -> {
                buf.putInt(3)
                FfiConverterByte.write(value.unused, buf)
                Unit
            }
        }
    }
}
