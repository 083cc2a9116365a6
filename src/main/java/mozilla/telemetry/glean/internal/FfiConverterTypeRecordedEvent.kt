/*
 * Writes a RecordedEvent as a ULong timestamp, two strings and an optional string map, and reads
 * these four fields back in the same order to rebuild it. allocationSize adds up the four field
 * sizes.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeRecordedEvent: FfiConverterRustBuffer<RecordedEvent> {
    override fun read(buf: ByteBuffer): RecordedEvent {
        // Category and name are both strings, so swapping their order here would raise no error
        // but would silently exchange the two values.
        return RecordedEvent(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalMapStringString.read(buf),
        )
    }

    override fun allocationSize(value: RecordedEvent): ULong {
        return (
            FfiConverterULong.allocationSize(value.timestamp) +
            FfiConverterString.allocationSize(value.category) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterOptionalMapStringString.allocationSize(value.extra)
        )
    }

    override fun write(value: RecordedEvent, buf: ByteBuffer) {
        FfiConverterULong.write(value.timestamp, buf)
        FfiConverterString.write(value.category, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterOptionalMapStringString.write(value.extra, buf)
    }
}
