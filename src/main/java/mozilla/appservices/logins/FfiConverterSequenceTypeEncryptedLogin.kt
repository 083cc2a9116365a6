/*
 * Encodes a list of EncryptedLogin as a 4-byte Int count then each element's encoding in list
 * order; read consumes the same layout from the buffer's current position.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeEncryptedLogin: FfiConverterRustBuffer<List<EncryptedLogin>> {
    override fun read(buf: ByteBuffer): List<EncryptedLogin> {
        val len = buf.getInt()
        // Elements are read one after another, each advancing the shared buffer.
        return List<EncryptedLogin>(len) {
            FfiConverterTypeEncryptedLogin.read(buf)
        }
    }

    override fun allocationSize(value: List<EncryptedLogin>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map {
            FfiConverterTypeEncryptedLogin.allocationSize(it)
        }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<EncryptedLogin>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeEncryptedLogin.write(it, buf)
        }
    }
}
