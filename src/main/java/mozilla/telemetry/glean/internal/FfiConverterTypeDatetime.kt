/*
 * Converts a Datetime to and from a ByteBuffer as eight consecutive numeric fields: year, month,
 * day, hour, minute, second, nanosecond and offsetSeconds. read, write and allocationSize each
 * walk that list in the same order, so an error in any one of them shifts every later field.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeDatetime : FfiConverterRustBuffer<Datetime> {
    override fun read(buf: ByteBuffer): Datetime {
        // year and offsetSeconds go through the signed Int converter, while the six fields between
        // them use UInt, so an offset such as -3600 keeps its sign.
        return Datetime(
            FfiConverterInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterInt.read(buf),
        )
    }

    override fun allocationSize(value: Datetime): ULong = (
            FfiConverterInt.allocationSize(value.year) +
                    FfiConverterUInt.allocationSize(value.month) +
                    FfiConverterUInt.allocationSize(value.day) +
                    FfiConverterUInt.allocationSize(value.hour) +
                    FfiConverterUInt.allocationSize(value.minute) +
                    FfiConverterUInt.allocationSize(value.second) +
                    FfiConverterUInt.allocationSize(value.nanosecond) +
                    FfiConverterInt.allocationSize(value.offsetSeconds)
            )

    override fun write(value: Datetime, buf: ByteBuffer) {
        FfiConverterInt.write(value.year, buf)
        FfiConverterUInt.write(value.month, buf)
        FfiConverterUInt.write(value.day, buf)
        FfiConverterUInt.write(value.hour, buf)
        FfiConverterUInt.write(value.minute, buf)
        FfiConverterUInt.write(value.second, buf)
        FfiConverterUInt.write(value.nanosecond, buf)
        FfiConverterInt.write(value.offsetSeconds, buf)
    }
}
