/*
 * Turns the login metadata record, the secret fields and the login API error into bytes and back
 * for RustBuffers. Each record converter handles its fields one after another in a fixed order,
 * with nothing between them. So read, allocationSize and write must name the fields in the same
 * order, or every later field is misread. LoginsApiException.ErrorHandler lifts the buffer of a
 * failed call through the error converter here.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

// Converters of the records in Records.kt that the files beside this one use.

public object FfiConverterTypeRecordFields : FfiConverterRustBuffer<RecordFields> {
    /**
     * Named arguments are evaluated in the order they are written, so these lines fix the read
     * order: id first, then the four Long fields as listed, which is the order write uses below.
     */
    override fun read(buf: ByteBuffer): RecordFields {
        return RecordFields(
            id = FfiConverterString.read(buf),
            timesUsed = FfiConverterLong.read(buf),
            timeCreated = FfiConverterLong.read(buf),
            timeLastUsed = FfiConverterLong.read(buf),
            timePasswordChanged = FfiConverterLong.read(buf),
        )
    }

    /**
     * Sums each field's own bound, so changing a field's type means changing it here as well as in
     * read and write.
     */
    override fun allocationSize(value: RecordFields): ULong {
        return (
            FfiConverterString.allocationSize(value.id) +
                FfiConverterLong.allocationSize(value.timesUsed) +
                FfiConverterLong.allocationSize(value.timeCreated) +
                FfiConverterLong.allocationSize(value.timeLastUsed) +
                FfiConverterLong.allocationSize(value.timePasswordChanged)
        )
    }

    override fun write(value: RecordFields, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterLong.write(value.timesUsed, buf)
        FfiConverterLong.write(value.timeCreated, buf)
        FfiConverterLong.write(value.timeLastUsed, buf)
        FfiConverterLong.write(value.timePasswordChanged, buf)
    }
}

/**
 * The password comes before the username in the bytes, in read and in write alike.
 */
public object FfiConverterTypeSecureLoginFields : FfiConverterRustBuffer<SecureLoginFields> {
    override fun read(buf: ByteBuffer): SecureLoginFields {
        return SecureLoginFields(
            password = FfiConverterString.read(buf),
            username = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: SecureLoginFields): ULong {
        return (
            FfiConverterString.allocationSize(value.password) +
                FfiConverterString.allocationSize(value.username)
        )
    }

    override fun write(value: SecureLoginFields, buf: ByteBuffer) {
        FfiConverterString.write(value.password, buf)
        FfiConverterString.write(value.username, buf)
    }
}

/**
 * An error is a 4-byte case number from 1 followed by its message; only the number is written.
 */
public object FfiConverterTypeLoginsApiError : FfiConverterRustBuffer<LoginsApiException> {
    override fun read(buf: ByteBuffer): LoginsApiException {
        // Cases 1 to 4 each read a message string after the number. Any other number ends in a
        // RuntimeException, and nothing more is read.
        return when (buf.getInt()) {
            1 -> LoginsApiException.InvalidRecord(FfiConverterString.read(buf))
            2 -> LoginsApiException.NoSuchRecord(FfiConverterString.read(buf))
            3 -> LoginsApiException.IncorrectKey(FfiConverterString.read(buf))
            4 -> LoginsApiException.UnexpectedLoginsApiError(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Counts only the 4-byte case number, which is all that write puts in the buffer.
     */
    override fun allocationSize(value: LoginsApiException): ULong = 4UL

    /**
     * A new LoginsApiException subclass needs its own number here and the same number in read.
     */
    override fun write(value: LoginsApiException, buf: ByteBuffer) {
        when (value) {
            is LoginsApiException.InvalidRecord -> buf.putInt(1)
            is LoginsApiException.NoSuchRecord -> buf.putInt(2)
            is LoginsApiException.IncorrectKey -> buf.putInt(3)
            is LoginsApiException.UnexpectedLoginsApiError -> buf.putInt(4)
        }
    }
}
