/*
 * Converts DistributionData to and from a ByteBuffer as its values map followed by sum and count,
 * with read, write and allocationSize keeping that order.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeDistributionData : FfiConverterRustBuffer<DistributionData> {
    override fun read(buf: ByteBuffer): DistributionData {
        return DistributionData(
            FfiConverterMapLongLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: DistributionData): ULong = (
            FfiConverterMapLongLong.allocationSize(value.values) +
                    FfiConverterLong.allocationSize(value.sum) +
                    FfiConverterLong.allocationSize(value.count)
            )

    override fun write(value: DistributionData, buf: ByteBuffer) {
        FfiConverterMapLongLong.write(value.values, buf)
        FfiConverterLong.write(value.sum, buf)
        FfiConverterLong.write(value.count, buf)
    }
}
