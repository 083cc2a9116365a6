/*
 * Declares the login store operations that callers program against; every one but
 * registerWithSyncManager declares LoginsApiException. The operations that take a LoginEntry also
 * take an encryptionKey. get, getByBaseDomain, list and the writes return EncryptedLogin, with
 * secFields still ciphertext; only findLoginToUpdate returns a decrypted Login.
 */
package mozilla.appservices.logins

/**
 * The operations of a login store; LoginStore runs each one in the native library.
 */
interface LoginStoreInterface {
    @Throws(LoginsApiException::class)
    fun add(login: LoginEntry, encryptionKey: String): EncryptedLogin

    @Throws(LoginsApiException::class)
    fun addOrUpdate(login: LoginEntry, encryptionKey: String): EncryptedLogin

    @Throws(LoginsApiException::class)
    fun delete(id: String): Boolean

    @Throws(LoginsApiException::class)
    fun findLoginToUpdate(look: LoginEntry, encryptionKey: String): Login?

    @Throws(LoginsApiException::class)
    fun get(id: String): EncryptedLogin?

    @Throws(LoginsApiException::class)
    fun getByBaseDomain(baseDomain: String): List<EncryptedLogin>

    @Throws(LoginsApiException::class)
    fun list(): List<EncryptedLogin>

    fun registerWithSyncManager()

    @Throws(LoginsApiException::class)
    fun reset()

    @Throws(LoginsApiException::class)
    fun touch(id: String)

    @Throws(LoginsApiException::class)
    fun update(id: String, login: LoginEntry, encryptionKey: String): EncryptedLogin

    @Throws(LoginsApiException::class)
    fun wipeLocal()
}
