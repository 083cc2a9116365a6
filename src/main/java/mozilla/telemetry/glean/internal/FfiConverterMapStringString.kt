/*
 * Uses the same layout as the Long map but with String keys and values: a 4-byte count, then each
 * key followed by its value. Sizing, writing and reading of each item go through
 * FfiConverterString.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterMapStringString: FfiConverterRustBuffer<Map<String, String>> {
    override fun allocationSize(value: Map<String, String>): ULong {
        val spaceForMapSize = 4UL
        val sizeForChildren = value.map { (k, v) ->
            FfiConverterString.allocationSize(k) +
            FfiConverterString.allocationSize(v)
        }.sum()
        return spaceForMapSize + sizeForChildren
    }

    override fun write(value: Map<String, String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterString.write(v, buf)
        }
    }

    override fun read(buf: ByteBuffer): Map<String, String> {
        val len = buf.getInt()
        // The entry count is known up front, so the map is sized for it.
        return buildMap<String, String>(len) {
            repeat(len) {
                // The key is read before the value to match the order write uses; swapping them
                // would pair the bytes wrongly.
                val k = FfiConverterString.read(buf)
                val v = FfiConverterString.read(buf)
                this[k] = v
            }
        }
    }
}
