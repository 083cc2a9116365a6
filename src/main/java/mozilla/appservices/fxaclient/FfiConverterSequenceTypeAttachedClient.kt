/*
 * Encodes a list of attached clients as an Int count followed by each client's encoding, giving
 * each element to FfiConverterTypeAttachedClient for writing, sizing and reading.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

object FfiConverterSequenceTypeAttachedClient: FfiConverterRustBuffer<List<AttachedClient>> {
    override fun write(value: List<AttachedClient>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAttachedClient.write(it, buf)
        }
    }

    override fun allocationSize(value: List<AttachedClient>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map {
            FfiConverterTypeAttachedClient.allocationSize(it)
        }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<AttachedClient> {
        val len = buf.getInt()
        // List calls this lambda once per index in ascending order, so clients are decoded in the
        // order write put them in.
        return List<AttachedClient>(len) {
            FfiConverterTypeAttachedClient.read(buf)
        }
    }
}
