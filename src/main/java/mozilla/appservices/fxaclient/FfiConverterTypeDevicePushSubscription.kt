/*
 * Converts a DevicePushSubscription to and from bytes as three strings in the order endpoint,
 * publicKey, authKey.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

object FfiConverterTypeDevicePushSubscription: FfiConverterRustBuffer<DevicePushSubscription> {
    /**
     * Fields are read in the same order write puts them; swapping two lines in only one method
     * would silently swap values, since all three fields are strings.
     */
    override fun read(buf: ByteBuffer): DevicePushSubscription {
        return DevicePushSubscription(
            endpoint = FfiConverterString.read(buf),
            publicKey = FfiConverterString.read(buf),
            authKey = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: DevicePushSubscription) = (
            FfiConverterString.allocationSize(value.endpoint) +
            FfiConverterString.allocationSize(value.publicKey) +
            FfiConverterString.allocationSize(value.authKey)
    )

    override fun write(value: DevicePushSubscription, buf: ByteBuffer) {
        FfiConverterString.write(value.endpoint, buf)
        FfiConverterString.write(value.publicKey, buf)
        FfiConverterString.write(value.authKey, buf)
    }
}
