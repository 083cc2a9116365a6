/*
 * Maps DeviceCapability values to and from a 4-byte integer in a ByteBuffer.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

object FfiConverterTypeDeviceCapability: FfiConverterRustBuffer<DeviceCapability> {
    // Enum values are encoded 1-based on the wire.
    override fun read(buf: ByteBuffer) = try {
        // A wire value of 0 gives index -1, and one past the last constant gives values().size;
        // both land in the catch below.
        DeviceCapability.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: DeviceCapability) = 4UL

    override fun write(value: DeviceCapability, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
