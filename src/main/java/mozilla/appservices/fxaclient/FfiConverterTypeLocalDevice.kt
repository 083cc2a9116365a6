/*
 * Encodes a LocalDevice as its six fields back to back, with no tag or length header. The order is
 * id, displayName, deviceType, capabilities, pushSubscription, pushEndpointExpired. The device
 * type converter is imported from the sync15 package. All three methods must keep this field
 * order.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

import mozilla.appservices.sync15.FfiConverterTypeDeviceType

public object FfiConverterTypeLocalDevice: FfiConverterRustBuffer<LocalDevice> {
    override fun read(buf: ByteBuffer): LocalDevice {
        // The fields are passed positionally to the LocalDevice constructor. The read order must
        // therefore match the constructor's parameter order as well as the order in write.
        return LocalDevice(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeDeviceType.read(buf),
            FfiConverterSequenceTypeDeviceCapability.read(buf),
            FfiConverterOptionalTypeDevicePushSubscription.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The total size is just the sum of the six field sizes, since no header is written.
     */
    override fun allocationSize(value: LocalDevice): ULong = (
    FfiConverterString.allocationSize(value.id)
            + FfiConverterString.allocationSize(value.displayName)
            + FfiConverterTypeDeviceType.allocationSize(value.deviceType)
            + FfiConverterSequenceTypeDeviceCapability.allocationSize(value.capabilities)
            + FfiConverterOptionalTypeDevicePushSubscription.allocationSize(value.pushSubscription)
            + FfiConverterBoolean.allocationSize(value.pushEndpointExpired)
    )

    override fun write(value: LocalDevice, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.displayName, buf)
        FfiConverterTypeDeviceType.write(value.deviceType, buf)
        FfiConverterSequenceTypeDeviceCapability.write(value.capabilities, buf)
        FfiConverterOptionalTypeDevicePushSubscription.write(value.pushSubscription, buf)
        FfiConverterBoolean.write(value.pushEndpointExpired, buf)
    }
}
