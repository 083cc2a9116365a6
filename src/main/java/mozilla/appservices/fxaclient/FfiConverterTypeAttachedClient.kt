/*
 * Encodes an attached client record as eight fields in a fixed order: optional client and device
 * ids, device type, current-session flag, optional name, optional created and last-access times,
 * and an optional scope list. read, write and allocationSize walk the fields in that same order,
 * and the device type uses a converter from the sync15 package.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

import mozilla.appservices.sync15.FfiConverterTypeDeviceType

public object FfiConverterTypeAttachedClient: FfiConverterRustBuffer<AttachedClient> {
    override fun read(buf: ByteBuffer): AttachedClient {
        // The arguments are positional, so reordering them or the write calls would shift every
        // later field onto the wrong bytes.
        return AttachedClient(
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterTypeDeviceType.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: AttachedClient): ULong {
        return FfiConverterOptionalString.allocationSize(value.clientId) +
        FfiConverterOptionalString.allocationSize(value.deviceId) +
        FfiConverterTypeDeviceType.allocationSize(value.deviceType) +
        FfiConverterBoolean.allocationSize(value.isCurrentSession) +
        FfiConverterOptionalString.allocationSize(value.name) +
        FfiConverterOptionalLong.allocationSize(value.createdTime) +
        FfiConverterOptionalLong.allocationSize(value.lastAccessTime) +
        FfiConverterOptionalSequenceString.allocationSize(value.scope)
    }

    override fun write(value: AttachedClient, buf: ByteBuffer) {
            FfiConverterOptionalString.write(value.clientId, buf)
            FfiConverterOptionalString.write(value.deviceId, buf)
            FfiConverterTypeDeviceType.write(value.deviceType, buf)
            FfiConverterBoolean.write(value.isCurrentSession, buf)
            FfiConverterOptionalString.write(value.name, buf)
            // createdTime comes before lastAccessTime here and in read. Both use the same optional
            // long converter, so swapping them would still decode, but the two times would be
            // exchanged.
            FfiConverterOptionalLong.write(value.createdTime, buf)
            FfiConverterOptionalLong.write(value.lastAccessTime, buf)
            FfiConverterOptionalSequenceString.write(value.scope, buf)
    }
}
