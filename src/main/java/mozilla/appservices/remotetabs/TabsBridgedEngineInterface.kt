package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

/**
 * The id of a tabs record on the sync server.
 */
typealias TabsGuid = String

/**
 * The steps of one tabs sync, driven by the sync manager; TabsBridgedEngine runs each one in the
 * native library.
 */
interface TabsBridgedEngineInterface {
    @Throws(TabsApiException::class)
    fun apply(): List<String>

    @Throws(TabsApiException::class)
    fun ensureCurrentSyncId(newSyncId: String): String

    @Throws(TabsApiException::class)
    fun lastSync(): Long

    @Throws(TabsApiException::class)
    fun prepareForSync(clientData: String)

    @Throws(TabsApiException::class)
    fun reset()

    @Throws(TabsApiException::class)
    fun resetSyncId(): String

    @Throws(TabsApiException::class)
    fun setLastSync(lastSync: Long)

    @Throws(TabsApiException::class)
    fun setUploaded(newTimestamp: Long, uploadedIds: List<TabsGuid>)

    @Throws(TabsApiException::class)
    fun storeIncoming(incomingEnvelopesAsJson: List<String>)

    @Throws(TabsApiException::class)
    fun syncFinished()

    @Throws(TabsApiException::class)
    fun syncId(): String?

    @Throws(TabsApiException::class)
    fun syncStarted()

    @Throws(TabsApiException::class)
    fun wipe()
}

/**
 * The errors that tabs sync calls declare.
 */
sealed class TabsApiException(message: String) : kotlin.Exception(message) {
    class SyncException(message: String) : TabsApiException(message)
    class SqlException(message: String) : TabsApiException(message)
    class UnexpectedTabsException(message: String) : TabsApiException(message)

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<TabsApiException> {
        override fun lift(error_buf: RustBuffer.ByValue): TabsApiException = FfiConverterTypeTabsApiError.lift(error_buf)
    }
}

/**
 * An error is a 4-byte case number from 1 followed by its message; only the number is written.
 */
public object FfiConverterTypeTabsApiError : FfiConverterRustBuffer<TabsApiException> {
    override fun read(buf: ByteBuffer): TabsApiException {
        return when (buf.getInt()) {
            1 -> TabsApiException.SyncException(FfiConverterString.read(buf))
            2 -> TabsApiException.SqlException(FfiConverterString.read(buf))
            3 -> TabsApiException.UnexpectedTabsException(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: TabsApiException): ULong = 4UL

    override fun write(value: TabsApiException, buf: ByteBuffer) {
        when (value) {
            is TabsApiException.SyncException -> buf.putInt(1)
            is TabsApiException.SqlException -> buf.putInt(2)
            is TabsApiException.UnexpectedTabsException -> buf.putInt(3)
        }
    }
}
