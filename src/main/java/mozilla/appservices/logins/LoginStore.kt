package mozilla.appservices.logins

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

// Kotlin handle for a Rust `LoginStore` object.
//
// * Each method call clones the underlying pointer and passes the clone to Rust.
// * A call counter keeps the Rust object alive while calls are in progress; once the object has
//   been destroyed and the last call has finished, the pointer is freed through the cleaner.
public open class LoginStore : Disposable, AutoCloseable, LoginStoreInterface
{

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The action holds only the pointer, so it still frees the Rust object if this handle
        // becomes unreachable without destroy() being called.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Create a new [LoginStore] at the given [path] by calling the Rust constructor.
     */
    constructor(path: String) : this(
        UniffiRustCallStatus().let { status ->
            val pointer = UniffiLib.INSTANCE.uniffi_logins_fn_constructor_loginstore_new(FfiConverterString.lower(path), status)
            // If this throws, the delegating constructor never runs, so no cleaner is registered
            // for a failed construction.
            uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
            pointer
        }
    )

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the handle's own reference, which only destroy() releases. Each in-flight
    // call adds 1, so 0 means the Rust object is being or has been freed.
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If calls are still running, the count stays above 0 here and the last finishing
                // call runs clean() instead.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // Repeated close() calls are harmless, because destroy() acts only on its first call.
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Example: idle at 1, two concurrent calls raise it to 3, and destroy() drops it to 2.
            // The calls finishing take it to 1 and then 0, so the second finisher runs clean().
            val c = this.callCounter.get()
            // 0 is final: nothing ever increments from 0, so a destroyed handle can never be
            // revived here.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Incrementing past Long.MAX_VALUE would wrap negative and break the zero test, so it
            // fails instead.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The clone is taken after the increment, so the pointer cannot be freed between the
            // check above and the clone.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer means there is no Rust object, so there is nothing to free.
            pointer?.let { ptr ->
                val status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_logins_fn_free_loginstore(ptr, status)
                // Failures while freeing go through the null error handler, not
                // LoginsApiException.ErrorHandler.
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            }
        }
    }

    /**
     * Adds the provided login. Returns a copy, including the updated metadata fields.
     *
     * @param login Login to add
     * @param encryptionKey Encryption key for the login
     */
    @Throws(LoginsApiException::class)override fun add(`login`: LoginEntry, `encryptionKey`: String) : EncryptedLogin =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val value = UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_add(it, FfiConverterTypeLoginEntry.lower(`login`), FfiConverterString.lower(`encryptionKey`),status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    value
    }.let {
            // Lifting runs after callWithPointer has dropped its count, so the result must not
            // depend on the store staying alive.
            FfiConverterTypeEncryptedLogin.lift(it)
        }

    /**
     * Inserts the provided login if we don't have a login with the same [Login.id], or updates it
     * if we do.
     *
     * Returns the final version of the login that got stored, which may differ from [login].
     *
     * @param login Login to add or update
     * @param encryptionKey Encryption key for the login
     */
    @Throws(LoginsApiException::class)override fun addOrUpdate(`login`: LoginEntry, `encryptionKey`: String) : EncryptedLogin =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val value = UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_add_or_update(it, FfiConverterTypeLoginEntry.lower(`login`), FfiConverterString.lower(`encryptionKey`),status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    value
    }.let {
            FfiConverterTypeEncryptedLogin.lift(it)
        }

    /**
     * Delete the record with the given ID. Returns false if no such record existed.
     *
     * @param id ID of login to delete
     */
    @Throws(LoginsApiException::class)override fun delete(`id`: String) : Boolean =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val value = UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_delete(it, FfiConverterString.lower(`id`),status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    value
    }.let {
            // false means no record had that id. That is not reported as an exception.
            FfiConverterBoolean.lift(it)
        }

    /**
     * Look up the stored Login that would need updating for `look`.
     *
     * Returns null if `look` does not match any known logins.
     *
     * @param look A LoginEntry expressing how the new login would look after insertion
     * @param encryptionKey Encryption key to decrypt existing login records
     */
    @Throws(LoginsApiException::class)override fun findLoginToUpdate(`look`: LoginEntry, `encryptionKey`: String) : Login? =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val value = UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_find_login_to_update(it, FfiConverterTypeLoginEntry.lower(`look`), FfiConverterString.lower(`encryptionKey`),status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    value
    }.let {
            // A null result means `look` matched no stored login. It is not an error.
            FfiConverterOptionalTypeLogin.lift(it)
        }

    /**
     * Fetch a login by id. This returns null if no such login exists.
     *
     * @param id ID of login to fetch
     */
    @Throws(LoginsApiException::class)override fun `get`(`id`: String) : EncryptedLogin? =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val value = UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_get(it, FfiConverterString.lower(`id`),status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    value
    }.let {
            FfiConverterOptionalTypeEncryptedLogin.lift(it)
        }

    /**
     * Fetch all logins with the given base domain.
     *
     * @param baseDomain Base domain to match
     */
    @Throws(LoginsApiException::class)override fun getByBaseDomain(`baseDomain`: String) : List<EncryptedLogin> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val value = UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_get_by_base_domain(it, FfiConverterString.lower(`baseDomain`),status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    value
    }.let {
            FfiConverterSequenceTypeEncryptedLogin.lift(it)
        }

    /**
     * Fetch the full list of logins.
     */
    @Throws(LoginsApiException::class)override fun list() : List<EncryptedLogin> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val value = UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_list(it, status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    value
    }.let {
            FfiConverterSequenceTypeEncryptedLogin.lift(it)
        }

    /**
     * Register with the sync manager
     */
    override fun registerWithSyncManager() =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_register_with_sync_manager(it, status)
    // This is the only method here that uses the null error handler, which matches its missing
    // @Throws.
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    }

    /**
     * Reset the store.
     */
    @Throws(LoginsApiException::class)override fun reset() =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_reset(it, status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    }

    /**
     * Record a usage of the provided login.
     *
     * @param id ID of login to touch
     */
    @Throws(LoginsApiException::class)override fun touch(`id`: String) =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_touch(it, FfiConverterString.lower(`id`),status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    }

    fun uniffiClonePointer(): Pointer {
        val status = UniffiRustCallStatus()
        // `!!` throws NullPointerException on a handle built with NoPointer, which is how such
        // fakes fail on use.
        val clone = UniffiLib.INSTANCE.uniffi_logins_fn_clone_loginstore(pointer!!, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return clone
    }

    /**
     * Update the specified record.
     *
     * @param id ID of record to update
     * @param login LoginEntry to use for the new record
     * @param encryptionKey Encryption key for the new LoginEntry value
     */
    @Throws(LoginsApiException::class)override fun update(`id`: String, `login`: LoginEntry, `encryptionKey`: String) : EncryptedLogin =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val value = UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_update(it, FfiConverterString.lower(`id`), FfiConverterTypeLoginEntry.lower(`login`), FfiConverterString.lower(`encryptionKey`),status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    value
    }.let {
            FfiConverterTypeEncryptedLogin.lift(it)
        }

    /**
     * Wipe the local store.
     */
    @Throws(LoginsApiException::class)override fun wipeLocal() =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_logins_fn_method_loginstore_wipe_local(it, status)
    uniffiCheckCallStatus(LoginsApiException.ErrorHandler, status)
    }

    public companion object
    {
    }
}
