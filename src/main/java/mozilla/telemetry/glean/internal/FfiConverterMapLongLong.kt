/*
 * Encodes a Map<Long, Long> as a 4-byte entry count, then the key and value of each entry in turn,
 * and read decodes the same order. allocationSize adds up exactly the bytes that write emits.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterMapLongLong: FfiConverterRustBuffer<Map<Long, Long>> {
    override fun allocationSize(value: Map<Long, Long>): ULong {
        val spaceForMapSize = 4UL
        val sizeForChildren = value.map { (k, v) ->
            FfiConverterLong.allocationSize(k) +
            FfiConverterLong.allocationSize(v)
        }.sum()
        return spaceForMapSize + sizeForChildren
    }

    override fun write(value: Map<Long, Long>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterLong.write(k, buf)
            FfiConverterLong.write(v, buf)
        }
    }

    override fun read(buf: ByteBuffer): Map<Long, Long> {
        val len = buf.getInt()
        // The entry count is known up front, so the map is sized for it.
        return buildMap<Long, Long>(len) {
            repeat(len) {
                val k = FfiConverterLong.read(buf)
                val v = FfiConverterLong.read(buf)
                // A repeated key overwrites the earlier value, so the result can hold fewer than
                // len entries.
                this[k] = v
            }
        }
    }
}
