/*
 * Encodes each UploadTaskAction as a single 4-byte Int whose value is its ordinal plus one, and
 * decodes by indexing the constant array.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeUploadTaskAction: FfiConverterRustBuffer<UploadTaskAction> {
    override fun read(buf: ByteBuffer): UploadTaskAction {
        return try {
            UploadTaskAction.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    /**
     * The size is always 4 because write stores one Int for every constant.
     */
    override fun allocationSize(value: UploadTaskAction): ULong = 4UL

    override fun write(value: UploadTaskAction, buf: ByteBuffer) {
       buf.putInt(value.ordinal + 1)
    }
}
