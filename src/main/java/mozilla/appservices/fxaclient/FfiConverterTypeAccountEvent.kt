/*
 * Encodes account events as a four-byte variant tag from 1 to 7, followed by that variant's fields
 * if it has any. write picks the tag from the event's subtype, read switches on the tag to rebuild
 * the subtype, and allocationSize adds 4 for the tag to the size of the fields. The tag numbers in
 * all three methods must stay in step, because the buffer holds no other clue to which variant
 * follows.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterTypeAccountEvent : FfiConverterRustBuffer<AccountEvent> {
    override fun read(buf: ByteBuffer): AccountEvent {
        // Any tag outside 1 to 7, such as 0 or 8, throws instead of guessing a variant, because
        // the bytes after it could not be parsed.
        return when(buf.getInt()) {
            1 -> AccountEvent.CommandReceived(
                FfiConverterTypeIncomingDeviceCommand.read(buf),
            )
            2 -> AccountEvent.ProfileUpdated
            3 -> AccountEvent.AccountAuthStateChanged
            4 -> AccountEvent.AccountDestroyed
            5 -> AccountEvent.DeviceConnected(
                FfiConverterString.read(buf),
            )
            // Fields are read in the order write puts them: the device id string first, then the
            // local-device flag.
            6 -> AccountEvent.DeviceDisconnected(
                FfiConverterString.read(buf),
                FfiConverterBoolean.read(buf),
            )
            7 -> AccountEvent.Unknown
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: AccountEvent): ULong {
        // Variants without fields size to 0, so ProfileUpdated, for example, totals 4 bytes, which
        // is just the tag.
        return when(value) {
            is AccountEvent.CommandReceived -> (
                FfiConverterTypeIncomingDeviceCommand.allocationSize(value.command)
            )
            is AccountEvent.ProfileUpdated -> 0UL
            is AccountEvent.AccountAuthStateChanged -> 0UL
            is AccountEvent.AccountDestroyed -> 0UL
            is AccountEvent.DeviceConnected -> (
                FfiConverterString.allocationSize(value.deviceName)
            )
            is AccountEvent.DeviceDisconnected -> (
                FfiConverterString.allocationSize(value.deviceId) +
                FfiConverterBoolean.allocationSize(value.isLocalDevice)
            )
            is AccountEvent.Unknown -> 0UL
        }.let { variantSize -> variantSize + 4UL }
    }

    override fun write(value: AccountEvent, buf: ByteBuffer) {
        when(value) {
            is AccountEvent.CommandReceived -> {
                buf.putInt(1)
                FfiConverterTypeIncomingDeviceCommand.write(value.command, buf)
                Unit
            }
            is AccountEvent.ProfileUpdated -> {
                buf.putInt(2)
                Unit
            }
            is AccountEvent.AccountAuthStateChanged -> {
                buf.putInt(3)
                Unit
            }
            is AccountEvent.AccountDestroyed -> {
                buf.putInt(4)
                Unit
            }
            is AccountEvent.DeviceConnected -> {
                buf.putInt(5)
                FfiConverterString.write(value.deviceName, buf)
                Unit
            }
            is AccountEvent.DeviceDisconnected -> {
                buf.putInt(6)
                FfiConverterString.write(value.deviceId, buf)
                FfiConverterBoolean.write(value.isLocalDevice, buf)
                Unit
            }
            is AccountEvent.Unknown -> {
                // Unknown is written with its own tag, 7, so it reads back as Unknown instead of
                // failing in read.
                buf.putInt(7)
                Unit
            }
        }
    }
}
