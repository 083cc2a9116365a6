package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

/**
 * The error that the application's callbacks report back to the telemetry core.
 */
sealed class CallbackException(message: String) : kotlin.Exception(message) {
    class UnexpectedException(message: String) : CallbackException(message)

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<CallbackException> {
        override fun lift(error_buf: RustBuffer.ByValue): CallbackException = FfiConverterTypeCallbackError.lift(error_buf)
    }
}

/**
 * An error is a 4-byte case number from 1 followed by its message; only the number is written.
 */
public object FfiConverterTypeCallbackError : FfiConverterRustBuffer<CallbackException> {
    override fun read(buf: ByteBuffer): CallbackException {
        return when (buf.getInt()) {
            1 -> CallbackException.UnexpectedException(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: CallbackException): ULong = 4UL

    override fun write(value: CallbackException, buf: ByteBuffer) {
        when (value) {
            is CallbackException.UnexpectedException -> buf.putInt(1)
        }
    }
}
