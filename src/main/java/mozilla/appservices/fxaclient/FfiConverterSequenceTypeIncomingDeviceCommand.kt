/*
 * Moves lists of incoming device commands across the boundary as an Int count followed by each
 * command, each encoded and decoded by FfiConverterTypeIncomingDeviceCommand.
 */
package mozilla.appservices.fxaclient

import java.nio.ByteBuffer

object FfiConverterSequenceTypeIncomingDeviceCommand: FfiConverterRustBuffer<List<IncomingDeviceCommand>> {
    override fun write(value: List<IncomingDeviceCommand>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeIncomingDeviceCommand.write(it, buf)
        }
    }

    override fun allocationSize(value: List<IncomingDeviceCommand>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map {
            FfiConverterTypeIncomingDeviceCommand.allocationSize(it)
        }.sum()
        return sizeForLength + sizeForItems
    }

    override fun read(buf: ByteBuffer): List<IncomingDeviceCommand> {
        // The count read here sets how many commands are decoded next; a count of 0 gives an empty
        // list and never calls the element converter.
        val len = buf.getInt()
        return List<IncomingDeviceCommand>(len) {
            FfiConverterTypeIncomingDeviceCommand.read(buf)
        }
    }
}
