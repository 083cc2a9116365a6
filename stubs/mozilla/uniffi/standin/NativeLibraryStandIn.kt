/*
 * Stands in for the native (Rust) libraries behind the generated JNA bindings under
 * src/main/java/mozilla (fxa-client, logins, places, tabs, glean-core), which JNA would load with
 * Native.load(). They are built from Rust for each device and no machine here has them. The
 * object made here takes the library's place: it keeps the buffers that arguments are written
 * into in JVM memory, and answers every library function with the error status "native library
 * missing", so each binding runs its own error path and throws.
 */
package mozilla.uniffi.standin

import com.sun.jna.Memory
import com.sun.jna.Structure
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object NativeLibraryStandIn {
    // UniffiRustCallStatus.code of an unexpected error, whose error_buf holds a message.
    private const val CALL_UNEXPECTED_ERROR: Byte = 2

    /**
     * An implementation of the binding's library interface [lib] (its UniffiLib) for the missing
     * library [name].
     */
    fun <L> load(lib: Class<L>, name: String): L {
        val proxy = Proxy.newProxyInstance(lib.classLoader, arrayOf(lib)) { self, method, args ->
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> self === args?.get(0)
                    "hashCode" -> System.identityHashCode(self)
                    else -> "native library $name (missing)"
                }
                method.name.endsWith("_rustbuffer_alloc") ->
                    buffer(method.returnType, ByteArray((args!![0] as Long).toInt()))
                method.name.endsWith("_rustbuffer_free") -> {
                    free(args!![0] as Structure)
                    null
                }
                else -> fail(method, args, name)
            }
        }
        return lib.cast(proxy)
    }

    /**
     * Sets the call's status to an unexpected error naming the missing library. Functions
     * without a status (checksums, callback registration) can't report it and throw the error
     * that a failed load throws.
     */
    private fun fail(method: Method, args: Array<Any?>?, name: String): Any? {
        val message = "The native library $name is missing: ${method.name} can't run"
        val status = args?.lastOrNull() as? Structure
        val errorBuf = status?.javaClass?.fields?.firstOrNull { it.name == "error_buf" }
            ?: throw UnsatisfiedLinkError(message)
        status.javaClass.getField("code").setByte(status, CALL_UNEXPECTED_ERROR)
        errorBuf.set(status, buffer(errorBuf.type, message.toByteArray(Charsets.UTF_8)))
        return zero(method.returnType)
    }

    // A RustBuffer.ByValue of the binding (type) holding bytes in JVM-owned memory.
    private fun buffer(type: Class<*>, bytes: ByteArray): Any {
        val buf = type.getDeclaredConstructor().newInstance()
        val memory = Memory(maxOf(bytes.size, 1).toLong())
        memory.write(0, bytes, 0, bytes.size)
        type.getField("capacity").setLong(buf, bytes.size.toLong())
        type.getField("len").setLong(buf, bytes.size.toLong())
        type.getField("data").set(buf, memory)
        return buf
    }

    private fun free(buf: Structure) {
        val data = buf.javaClass.getField("data")
        (data.get(buf) as? Memory)?.close()
        data.set(buf, null)
    }

    // The result of a failed call is never read; it only has to be of the declared type.
    private fun zero(type: Class<*>): Any? = when (type) {
        java.lang.Long.TYPE -> 0L
        java.lang.Integer.TYPE -> 0
        java.lang.Short.TYPE -> 0.toShort()
        java.lang.Byte.TYPE -> 0.toByte()
        java.lang.Double.TYPE -> 0.0
        java.lang.Float.TYPE -> 0f
        java.lang.Boolean.TYPE -> false
        else -> null
    }
}
