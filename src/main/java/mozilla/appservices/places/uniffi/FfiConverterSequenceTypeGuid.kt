/*
 * Encodes a list of GUIDs, held as plain strings, with the same layout as
 * FfiConverterSequenceString: a 4-byte Int count, then each element through FfiConverterString.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeGuid: FfiConverterRustBuffer<List<String>> {
    override fun write(value: List<String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterString.write(it, buf)
        }
    }

    override fun allocationSize(value: List<String>): ULong {
        val sizeForLength = 4.toULong()
        val sizeForItems = value.map { FfiConverterString.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<String> {
        // The count read here decides how many strings are pulled from the buffer.
        val len = buf.getInt()
        return List<String>(len) {
            FfiConverterString.read(buf)
        }
    }
}
