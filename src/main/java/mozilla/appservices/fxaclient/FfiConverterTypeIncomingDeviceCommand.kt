/*
 * Converts IncomingDeviceCommand values to and from a byte buffer. An Int tag picks the variant: 1
 * for TabReceived, 2 for TabsClosed. Both variants then carry an optional sender device followed
 * by a payload whose converter depends on the variant. read, write and allocationSize must keep
 * the same tags and the same sender-then-payload order.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

public object FfiConverterTypeIncomingDeviceCommand: FfiConverterRustBuffer<IncomingDeviceCommand> {
    /**
     * An unknown tag throws a RuntimeException after the 4 tag bytes have been consumed.
     */
    override fun read(buf: ByteBuffer): IncomingDeviceCommand {
        return when(buf.getInt()) {
            // The sender goes through the optional Device converter, so an absent sender is a
            // valid encoding. The payload is read after it.
            1 -> IncomingDeviceCommand.TabReceived(
                FfiConverterOptionalTypeDevice.read(buf),
                FfiConverterTypeSendTabPayload.read(buf),
                )
            2 -> IncomingDeviceCommand.TabsClosed(
                FfiConverterOptionalTypeDevice.read(buf),
                FfiConverterTypeCloseTabsPayload.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The size is 4 bytes for the tag, plus the optional sender's size, plus the size of the
     * variant's payload.
     */
    override fun allocationSize(value: IncomingDeviceCommand): ULong = when(value) {
        is IncomingDeviceCommand.TabReceived -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            ( 
                4UL
                + FfiConverterOptionalTypeDevice.allocationSize(value.sender)
                + FfiConverterTypeSendTabPayload.allocationSize(value.payload)
            )
        }
        is IncomingDeviceCommand.TabsClosed -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            ( 
                4UL
                + FfiConverterOptionalTypeDevice.allocationSize(value.sender)
                + FfiConverterTypeCloseTabsPayload.allocationSize(value.payload)
            )
        }
    }

    /**
     * Writes the tag, then the sender, then the payload, mirroring the order in read.
     */
    override fun write(value: IncomingDeviceCommand, buf: ByteBuffer) {
        when(value) {
            is IncomingDeviceCommand.TabReceived -> {
                buf.putInt(1)
                FfiConverterOptionalTypeDevice.write(value.sender, buf)
                FfiConverterTypeSendTabPayload.write(value.payload, buf)
                Unit
            }
            is IncomingDeviceCommand.TabsClosed -> {
                buf.putInt(2)
                FfiConverterOptionalTypeDevice.write(value.sender, buf)
                FfiConverterTypeCloseTabsPayload.write(value.payload, buf)
                Unit
            }
        }
    }
}
