/*
 * Serializes a PingRequest as six fields in a fixed sequence and rebuilds it from the same
 * sequence, handing each field to the converter for its type. Read, write and allocationSize all
 * visit documentId, path, body, headers, bodyHasInfoSections and pingName in that order.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypePingRequest: FfiConverterRustBuffer<PingRequest> {
    override fun read(buf: ByteBuffer): PingRequest {
        // The values read here are passed to the constructor by position, so the read order has to
        // match both the write order below and the order of PingRequest's constructor parameters.
        return PingRequest(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceUByte.read(buf),
            FfiConverterMapStringString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The size is the sum of each field's own encoded size, so adding or removing a field means
     * changing this method too.
     */
    override fun allocationSize(value: PingRequest): ULong {
        return (
            FfiConverterString.allocationSize(value.documentId) +
            FfiConverterString.allocationSize(value.path) +
            FfiConverterSequenceUByte.allocationSize(value.body) +
            FfiConverterMapStringString.allocationSize(value.headers) +
            FfiConverterBoolean.allocationSize(value.bodyHasInfoSections) +
            FfiConverterString.allocationSize(value.pingName)
        )
    }

    override fun write(value: PingRequest, buf: ByteBuffer) {
        FfiConverterString.write(value.documentId, buf)
        FfiConverterString.write(value.path, buf)
        FfiConverterSequenceUByte.write(value.body, buf)
        FfiConverterMapStringString.write(value.headers, buf)
        FfiConverterBoolean.write(value.bodyHasInfoSections, buf)
        FfiConverterString.write(value.pingName, buf)
    }
}
