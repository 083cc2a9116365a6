/*
 * Serializes a list of device capabilities as an Int count and then each capability through
 * FfiConverterTypeDeviceCapability, with a size estimate that matches what write emits.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

object FfiConverterSequenceTypeDeviceCapability: FfiConverterRustBuffer<List<DeviceCapability>> {
    override fun write(value: List<DeviceCapability>, buf: ByteBuffer) {
        // The count goes first so read can size the list before decoding any element; three
        // capabilities write 3 and then three encodings.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeDeviceCapability.write(it, buf)
        }
    }

    override fun allocationSize(value: List<DeviceCapability>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map {
            FfiConverterTypeDeviceCapability.allocationSize(it)
        }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<DeviceCapability> {
        val len = buf.getInt()
        return List<DeviceCapability>(len) {
            FfiConverterTypeDeviceCapability.read(buf)
        }
    }
}
