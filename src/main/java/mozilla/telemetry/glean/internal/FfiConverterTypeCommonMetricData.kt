/*
 * Serializes a CommonMetricData record to and from a ByteBuffer by handing each of its six fields
 * to the converter for its type. write sets the wire order, read consumes fields in that same
 * order, and allocationSize adds up the per-field sizes so a buffer can be sized before write
 * fills it.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeCommonMetricData : FfiConverterRustBuffer<CommonMetricData> {
    override fun read(buf: ByteBuffer): CommonMetricData {
        // Arguments are positional, so this read order must match both the constructor's parameter
        // order and the field order in write, or fields end up swapped or misparsed.
        return CommonMetricData(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterTypeLifetime.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: CommonMetricData): ULong = (
            FfiConverterString.allocationSize(value.category) +
                    FfiConverterString.allocationSize(value.name) +
                    FfiConverterSequenceString.allocationSize(value.sendInPings) +
                    FfiConverterTypeLifetime.allocationSize(value.lifetime) +
                    FfiConverterBoolean.allocationSize(value.disabled) +
                    FfiConverterOptionalString.allocationSize(value.dynamicLabel)
            )

    override fun write(value: CommonMetricData, buf: ByteBuffer) {
        FfiConverterString.write(value.category, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterSequenceString.write(value.sendInPings, buf)
        FfiConverterTypeLifetime.write(value.lifetime, buf)
        FfiConverterBoolean.write(value.disabled, buf)
        FfiConverterOptionalString.write(value.dynamicLabel, buf)
    }
}
