/*
 * Encodes a Rate as two Ints, numerator then denominator, and decodes them back in that same
 * order.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeRate: FfiConverterRustBuffer<Rate> {
    override fun read(buf: ByteBuffer): Rate {
        // The constructor takes these values by position, so the first Int read becomes the
        // numerator, which matches what write stores first.
        return Rate(
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
        )
    }

    override fun allocationSize(value: Rate): ULong {
        return (
            FfiConverterInt.allocationSize(value.numerator) +
            FfiConverterInt.allocationSize(value.denominator)
        )
    }

    override fun write(value: Rate, buf: ByteBuffer) {
        FfiConverterInt.write(value.numerator, buf)
        FfiConverterInt.write(value.denominator, buf)
    }
}
