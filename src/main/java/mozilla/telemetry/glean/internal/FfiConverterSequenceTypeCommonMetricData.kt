/*
 * Encodes a List<CommonMetricData> as a 4-byte count followed by each element. Sizing, writing and
 * reading of each element go through FfiConverterTypeCommonMetricData.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeCommonMetricData: FfiConverterRustBuffer<List<CommonMetricData>> {
    override fun write(value: List<CommonMetricData>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { item ->
            FfiConverterTypeCommonMetricData.write(item, buf)
        }
    }

    override fun allocationSize(value: List<CommonMetricData>): ULong {
        val sizeForLength = 4UL
        // The total is each element's own size plus the prefix; for example, three elements of 10
        // bytes give 4 + 30 = 34.
        val sizeForItems = value.map { FfiConverterTypeCommonMetricData.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<CommonMetricData> {
        val len = buf.getInt()
        return List<CommonMetricData>(len) {
            FfiConverterTypeCommonMetricData.read(buf)
        }
    }
}
