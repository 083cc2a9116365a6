package mozilla.appservices.logins

// Records that cross the FFI by value; each converter reads and writes the fields in this order.

/**
 * A stored login with its secret fields decrypted.
 */
data class Login(
    var record: RecordFields,
    var fields: LoginFields,
    var secFields: SecureLoginFields,
)

/**
 * A stored login whose secret fields are still encrypted (secFields is the ciphertext).
 */
data class EncryptedLogin(
    var record: RecordFields,
    var fields: LoginFields,
    var secFields: String,
)

/**
 * A login to add or to update a stored one with: everything but the record's metadata.
 */
data class LoginEntry(
    var fields: LoginFields,
    var secFields: SecureLoginFields,
)

data class LoginFields(
    var origin: String,
    var httpRealm: String?,
    var formActionOrigin: String?,
    var usernameField: String,
    var passwordField: String,
)

/**
 * The metadata the store keeps for each login; times are milliseconds since the epoch.
 */
data class RecordFields(
    var id: String,
    var timesUsed: Long,
    var timeCreated: Long,
    var timeLastUsed: Long,
    var timePasswordChanged: Long,
)

/**
 * The fields that are stored encrypted.
 */
data class SecureLoginFields(
    var password: String,
    var username: String,
)

/**
 * The errors that login store calls declare.
 */
sealed class LoginsApiException(message: String) : kotlin.Exception(message) {
    class InvalidRecord(message: String) : LoginsApiException(message)
    class NoSuchRecord(message: String) : LoginsApiException(message)
    class IncorrectKey(message: String) : LoginsApiException(message)
    class UnexpectedLoginsApiError(message: String) : LoginsApiException(message)

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<LoginsApiException> {
        override fun lift(error_buf: RustBuffer.ByValue): LoginsApiException = FfiConverterTypeLoginsApiError.lift(error_buf)
    }
}
