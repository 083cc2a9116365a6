package mozilla.appservices.remotetabs

/**
 * An object that holds a native object and must give it back: destroy() frees it.
 */
interface Disposable {
    fun destroy()
}

/**
 * Passed to an object's constructor to build it without a native object behind it.
 */
object NoPointer

/**
 * Frees native objects whose wrappers are no longer reachable, or earlier through clean().
 */
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object
}

// The JNA cleaner, for runtimes without java.lang.ref.Cleaner.
internal class UniffiJnaCleaner : UniffiCleaner {
    private val cleaner = com.sun.jna.internal.Cleaner.getCleaner()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}

internal class UniffiJnaCleanable(
    private val cleanable: com.sun.jna.internal.Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

// java.lang.ref.Cleaner, on Java 9 and later.
internal class JavaLangRefCleaner : UniffiCleaner {
    private val cleaner = java.lang.ref.Cleaner.create()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}

internal class JavaLangRefCleanable(
    private val cleanable: java.lang.ref.Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

/**
 * java.lang.ref.Cleaner when the runtime has it, else the JNA cleaner.
 */
internal fun UniffiCleaner.Companion.create(): UniffiCleaner {
    return try {
        java.lang.Class.forName("java.lang.ref.Cleaner")
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        UniffiJnaCleaner()
    }
}
