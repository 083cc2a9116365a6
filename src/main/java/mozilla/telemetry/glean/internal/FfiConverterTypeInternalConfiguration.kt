/*
 * Serializes the fourteen-field InternalConfiguration record to and from a ByteBuffer by
 * delegating each field to the converter for its type. write sets the wire order, and read must
 * consume fields in exactly that order while also passing them positionally in the constructor's
 * parameter order. allocationSize sums every field's size so the buffer can be sized before
 * writing. Adding, removing or reordering a field means changing all three methods together.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeInternalConfiguration : FfiConverterRustBuffer<InternalConfiguration> {
    override fun read(buf: ByteBuffer): InternalConfiguration {
        // Several fields share a type, such as the three leading Strings, so swapping two of them
        // here would still read without error but would exchange their values.
        return InternalConfiguration(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalTypeLevelFilter.read(buf),
            FfiConverterOptionalTypePingRateLimit.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Each term mirrors one write call below, so a field added to write without a matching term
     * here leaves the computed size short.
     */
    override fun allocationSize(value: InternalConfiguration): ULong = (
            FfiConverterString.allocationSize(value.dataPath) +
                    FfiConverterString.allocationSize(value.applicationId) +
                    FfiConverterString.allocationSize(value.languageBindingName) +
                    FfiConverterBoolean.allocationSize(value.uploadEnabled) +
                    FfiConverterOptionalUInt.allocationSize(value.maxEvents) +
                    FfiConverterBoolean.allocationSize(value.delayPingLifetimeIo) +
                    FfiConverterString.allocationSize(value.appBuild) +
                    FfiConverterBoolean.allocationSize(value.useCoreMps) +
                    FfiConverterBoolean.allocationSize(value.trimDataToRegisteredPings) +
                    FfiConverterOptionalTypeLevelFilter.allocationSize(value.logLevel) +
                    FfiConverterOptionalTypePingRateLimit.allocationSize(value.rateLimit) +
                    FfiConverterBoolean.allocationSize(value.enableEventTimestamps) +
                    FfiConverterOptionalString.allocationSize(value.experimentationId) +
                    FfiConverterBoolean.allocationSize(value.enableInternalPings)
            )

    /**
     * maxEvents, logLevel, rateLimit and experimentationId go through the Optional converters,
     * unlike the other ten fields.
     */
    override fun write(value: InternalConfiguration, buf: ByteBuffer) {
        FfiConverterString.write(value.dataPath, buf)
        FfiConverterString.write(value.applicationId, buf)
        FfiConverterString.write(value.languageBindingName, buf)
        FfiConverterBoolean.write(value.uploadEnabled, buf)
        FfiConverterOptionalUInt.write(value.maxEvents, buf)
        FfiConverterBoolean.write(value.delayPingLifetimeIo, buf)
        FfiConverterString.write(value.appBuild, buf)
        FfiConverterBoolean.write(value.useCoreMps, buf)
        FfiConverterBoolean.write(value.trimDataToRegisteredPings, buf)
        FfiConverterOptionalTypeLevelFilter.write(value.logLevel, buf)
        FfiConverterOptionalTypePingRateLimit.write(value.rateLimit, buf)
        FfiConverterBoolean.write(value.enableEventTimestamps, buf)
        FfiConverterOptionalString.write(value.experimentationId, buf)
        FfiConverterBoolean.write(value.enableInternalPings, buf)
    }
}
