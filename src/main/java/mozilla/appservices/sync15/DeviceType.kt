package mozilla.appservices.sync15

import java.nio.ByteBuffer
import mozilla.appservices.fxaclient.FfiConverterRustBuffer

/**
 * The kind of device a client runs on, as the account and sync servers record it.
 */
enum class DeviceType {
    DESKTOP,
    MOBILE,
    TABLET,
    TV,
    VR,
    UNKNOWN,
}

/**
 * Crosses the FFI in the account client's buffers, as a 4-byte case number from 1.
 */
public object FfiConverterTypeDeviceType : FfiConverterRustBuffer<DeviceType> {
    override fun read(buf: ByteBuffer) = try {
        DeviceType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: DeviceType) = 4UL

    override fun write(value: DeviceType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
