/*
 * Converts a Device to and from its byte form in a ByteBuffer by handing each of its eight fields,
 * in a fixed order, to the converter for that field's type. read, write and allocationSize all
 * walk the fields in the same sequence, so the bytes written for one field sit exactly where read
 * expects them.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer
import mozilla.appservices.sync15.FfiConverterTypeDeviceType

object FfiConverterTypeDevice: FfiConverterRustBuffer<Device> {
    override fun read(buf: ByteBuffer): Device {
        // Arguments are evaluated top to bottom, so the buffer is consumed in field order; moving
        // a line here without moving it in write shifts every later field.
        return Device(
            id = FfiConverterString.read(buf),
            displayName = FfiConverterString.read(buf),
            deviceType = FfiConverterTypeDeviceType.read(buf),
            capabilities = FfiConverterSequenceTypeDeviceCapability.read(buf),
            pushSubscription = FfiConverterOptionalTypeDevicePushSubscription.read(buf),
            pushEndpointExpired = FfiConverterBoolean.read(buf),
            isCurrentDevice = FfiConverterBoolean.read(buf),
            lastAccessTime = FfiConverterOptionalLong.read(buf),
        )
    }

    /**
     * Sum of each field's encoded size, which is the buffer space write will fill.
     */
    override fun allocationSize(value: Device) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.displayName) +
            FfiConverterTypeDeviceType.allocationSize(value.deviceType) +
            FfiConverterSequenceTypeDeviceCapability.allocationSize(value.capabilities) +
            FfiConverterOptionalTypeDevicePushSubscription.allocationSize(value.pushSubscription) +
            FfiConverterBoolean.allocationSize(value.pushEndpointExpired) +
            FfiConverterBoolean.allocationSize(value.isCurrentDevice) +
            FfiConverterOptionalLong.allocationSize(value.lastAccessTime)
    )

    override fun write(value: Device, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.displayName, buf)
        FfiConverterTypeDeviceType.write(value.deviceType, buf)
        FfiConverterSequenceTypeDeviceCapability.write(value.capabilities, buf)
        FfiConverterOptionalTypeDevicePushSubscription.write(value.pushSubscription, buf)
        FfiConverterBoolean.write(value.pushEndpointExpired, buf)
        FfiConverterBoolean.write(value.isCurrentDevice, buf)
        FfiConverterOptionalLong.write(value.lastAccessTime, buf)
    }
}
