/*
 * Converts three records, and timer ids, to and from their RustBuffer encoding. Each record's
 * fields go one after another with no tags or padding, and the order is the only thing that tells
 * them apart. read, allocationSize and write must therefore list the fields in the same order,
 * because changing one of them alone shifts every later field. Each size is the sum of the field
 * converters' sizes.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

// Converters of the records in Records.kt that have none beside this file.

public object FfiConverterTypeClientInfoMetrics : FfiConverterRustBuffer<ClientInfoMetrics> {
    override fun read(buf: ByteBuffer): ClientInfoMetrics {
        // Kotlin evaluates named arguments in the order they are written at the call, so the order
        // of these lines is the order in which fields are read from the buffer.
        return ClientInfoMetrics(
            appBuild = FfiConverterString.read(buf),
            appDisplayVersion = FfiConverterString.read(buf),
            appBuildDate = FfiConverterTypeDatetime.read(buf),
            channel = FfiConverterOptionalString.read(buf),
            locale = FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * A sum of bounds: the two strings contribute length × 3 + 4 each, and each optional string
     * adds its own 1-byte tag.
     */
    override fun allocationSize(value: ClientInfoMetrics): ULong = (
        FfiConverterString.allocationSize(value.appBuild) +
        FfiConverterString.allocationSize(value.appDisplayVersion) +
        FfiConverterTypeDatetime.allocationSize(value.appBuildDate) +
        FfiConverterOptionalString.allocationSize(value.channel) +
        FfiConverterOptionalString.allocationSize(value.locale)
    )

    override fun write(value: ClientInfoMetrics, buf: ByteBuffer) {
        FfiConverterString.write(value.appBuild, buf)
        FfiConverterString.write(value.appDisplayVersion, buf)
        FfiConverterTypeDatetime.write(value.appBuildDate, buf)
        FfiConverterOptionalString.write(value.channel, buf)
        FfiConverterOptionalString.write(value.locale, buf)
    }
}

public object FfiConverterTypePingRateLimit : FfiConverterRustBuffer<PingRateLimit> {
    override fun read(buf: ByteBuffer): PingRateLimit {
        // A fixed 12 bytes: the 8-byte secondsPerInterval, then the 4-byte pingsPerInterval.
        return PingRateLimit(
            secondsPerInterval = FfiConverterULong.read(buf),
            pingsPerInterval = FfiConverterUInt.read(buf),
        )
    }

    override fun allocationSize(value: PingRateLimit): ULong = (
        FfiConverterULong.allocationSize(value.secondsPerInterval) +
        FfiConverterUInt.allocationSize(value.pingsPerInterval)
    )

    override fun write(value: PingRateLimit, buf: ByteBuffer) {
        FfiConverterULong.write(value.secondsPerInterval, buf)
        FfiConverterUInt.write(value.pingsPerInterval, buf)
    }
}

public object FfiConverterTypeRecordedExperiment : FfiConverterRustBuffer<RecordedExperiment> {
    override fun read(buf: ByteBuffer): RecordedExperiment {
        // The branch comes first, then extra with its tag byte; the order must match write below.
        return RecordedExperiment(
            branch = FfiConverterString.read(buf),
            extra = FfiConverterOptionalMapStringString.read(buf),
        )
    }

    override fun allocationSize(value: RecordedExperiment): ULong = (
        FfiConverterString.allocationSize(value.branch) +
        FfiConverterOptionalMapStringString.allocationSize(value.extra)
    )

    override fun write(value: RecordedExperiment, buf: ByteBuffer) {
        FfiConverterString.write(value.branch, buf)
        FfiConverterOptionalMapStringString.write(value.extra, buf)
    }
}

/**
 * A timer id crosses the FFI as the number itself.
 */
public object FfiConverterTypeTimerId : FfiConverter<TimerId, Long> {
    /**
     * TimerId is a typealias of ULong, so everything is delegated and the bits are kept: a native
     * Long of -1 becomes ULong.MAX_VALUE.
     */
    override fun lift(value: Long): TimerId = FfiConverterULong.lift(value)

    override fun lower(value: TimerId): Long = FfiConverterULong.lower(value)

    override fun read(buf: ByteBuffer): TimerId = FfiConverterULong.read(buf)

    override fun allocationSize(value: TimerId): ULong = FfiConverterULong.allocationSize(value)

    override fun write(value: TimerId, buf: ByteBuffer) {
        FfiConverterULong.write(value, buf)
    }
}
