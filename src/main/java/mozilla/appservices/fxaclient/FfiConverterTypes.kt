/*
 * Encodes the account records and enums into the big-endian byte buffers passed across the FFI,
 * and decodes them back. Each record converter hands its fields in turn to the converters of the
 * field types. For one type, read, allocationSize and write must walk the same fields in the same
 * order, because the bytes carry no field names and each field starts only where the one before it
 * ended. Enums are a 4-byte case number starting at 1, and FxaState's Authenticating case is
 * followed by its URL string. The account object alone crosses as a native pointer, which takes 8
 * bytes inside a buffer.
 */
package mozilla.appservices.fxaclient

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import mozilla.appservices.sync15.FfiConverterTypeDeviceType

// Converters of the records and enums in Records.kt and Enums.kt that the files beside this one
// use. Records are their fields back to back; enums a 4-byte case number from 1, followed by the
// case's fields.

public object FfiConverterTypeAuthorizationInfo : FfiConverterRustBuffer<AuthorizationInfo> {
    override fun read(buf: ByteBuffer): AuthorizationInfo {
        return AuthorizationInfo(
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The record is its one boolean and nothing more, so its size is that field's size.
     */
    override fun allocationSize(value: AuthorizationInfo): ULong = FfiConverterBoolean.allocationSize(value.active)

    override fun write(value: AuthorizationInfo, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.active, buf)
    }
}

/**
 * The payload is only its URL list, so its bytes are the same as those of the bare list.
 */
public object FfiConverterTypeCloseTabsPayload : FfiConverterRustBuffer<CloseTabsPayload> {
    override fun read(buf: ByteBuffer): CloseTabsPayload {
        return CloseTabsPayload(
            FfiConverterSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: CloseTabsPayload): ULong = FfiConverterSequenceString.allocationSize(value.urls)

    override fun write(value: CloseTabsPayload, buf: ByteBuffer) {
        FfiConverterSequenceString.write(value.urls, buf)
    }
}

public object FfiConverterTypeDeviceConfig : FfiConverterRustBuffer<DeviceConfig> {
    /**
     * The order is name, device type, then capabilities, and it must match write below; the device
     * type is encoded by the converter from the sync15 package.
     */
    override fun read(buf: ByteBuffer): DeviceConfig {
        return DeviceConfig(
            FfiConverterString.read(buf),
            FfiConverterTypeDeviceType.read(buf),
            FfiConverterSequenceTypeDeviceCapability.read(buf),
        )
    }

    /**
     * The size is the sum of the three fields' sizes, so a buffer allocated with it fits
     * everything write puts there.
     */
    override fun allocationSize(value: DeviceConfig): ULong = (
        FfiConverterString.allocationSize(value.name) +
            FfiConverterTypeDeviceType.allocationSize(value.deviceType) +
            FfiConverterSequenceTypeDeviceCapability.allocationSize(value.capabilities)
    )

    override fun write(value: DeviceConfig, buf: ByteBuffer) {
        FfiConverterString.write(value.name, buf)
        FfiConverterTypeDeviceType.write(value.deviceType, buf)
        FfiConverterSequenceTypeDeviceCapability.write(value.capabilities, buf)
    }
}

/**
 * An account object crosses the FFI as its native pointer; lowering hands over a new reference.
 */
public object FfiConverterTypeFirefoxAccount : FfiConverter<FirefoxAccount, Pointer> {
    override fun lower(value: FirefoxAccount): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): FirefoxAccount = FirefoxAccount(value)

    /**
     * Inside a buffer the pointer is its address as a 64-bit long, which is why allocationSize is
     * a fixed 8 bytes.
     */
    override fun read(buf: ByteBuffer): FirefoxAccount = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: FirefoxAccount): ULong = 8UL

    override fun write(value: FirefoxAccount, buf: ByteBuffer) {
        // The address written is that of the pointer lower returns, not the wrapper's own pointer.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

public object FfiConverterTypeFxaRustAuthState : FfiConverterRustBuffer<FxaRustAuthState> {
    override fun read(buf: ByteBuffer) = try {
        // Case numbers start at 1, so 1 reads as values()[0] and 2 as values()[1]; a 0, a negative
        // number or one past the last case falls outside the array and becomes the
        // RuntimeException below.
        FxaRustAuthState.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: FxaRustAuthState) = 4UL

    override fun write(value: FxaRustAuthState, buf: ByteBuffer) {
        // This is the inverse of read: the first case, ordinal 0, is written as 1.
        buf.putInt(value.ordinal + 1)
    }
}

/**
 * Uses the same case-number scheme as FxaRustAuthState: ordinal plus one on write, minus one on
 * read.
 */
public object FfiConverterTypeFxaServer : FfiConverterRustBuffer<FxaServer> {
    override fun read(buf: ByteBuffer) = try {
        FxaServer.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: FxaServer) = 4UL

    override fun write(value: FxaServer, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

public object FfiConverterTypeFxaState : FfiConverterRustBuffer<FxaState> {
    override fun read(buf: ByteBuffer): FxaState {
        // The case numbers are fixed in this when rather than taken from ordinals, so they must
        // stay equal to those in write; any other number throws.
        return when (buf.getInt()) {
            1 -> FxaState.Uninitialized
            2 -> FxaState.Disconnected
            // Only case 3 carries data, its URL string right after the number.
            3 -> FxaState.Authenticating(
                FfiConverterString.read(buf),
            )
            4 -> FxaState.Connected
            5 -> FxaState.AuthIssues
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Every case costs the 4-byte number, and Authenticating adds its URL's encoded size on top.
     */
    override fun allocationSize(value: FxaState): ULong = when (value) {
        is FxaState.Authenticating -> 4UL + FfiConverterString.allocationSize(value.oauthUrl)
        else -> 4UL
    }

    override fun write(value: FxaState, buf: ByteBuffer) {
        when (value) {
            is FxaState.Uninitialized -> buf.putInt(1)
            is FxaState.Disconnected -> buf.putInt(2)
            is FxaState.Authenticating -> {
                // The number goes first because read decides from it whether a string follows.
                buf.putInt(3)
                FfiConverterString.write(value.oauthUrl, buf)
            }
            is FxaState.Connected -> buf.putInt(4)
            is FxaState.AuthIssues -> buf.putInt(5)
        }
    }
}

public object FfiConverterTypeSendTabPayload : FfiConverterRustBuffer<SendTabPayload> {
    /**
     * Entries come first, then flowId and streamId; both ids are strings, so swapping them here or
     * in write would go unnoticed and exchange their values.
     */
    override fun read(buf: ByteBuffer): SendTabPayload {
        return SendTabPayload(
            FfiConverterSequenceTypeTabHistoryEntry.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: SendTabPayload): ULong = (
        FfiConverterSequenceTypeTabHistoryEntry.allocationSize(value.entries) +
            FfiConverterString.allocationSize(value.flowId) +
            FfiConverterString.allocationSize(value.streamId)
    )

    override fun write(value: SendTabPayload, buf: ByteBuffer) {
        FfiConverterSequenceTypeTabHistoryEntry.write(value.entries, buf)
        FfiConverterString.write(value.flowId, buf)
        FfiConverterString.write(value.streamId, buf)
    }
}

public object FfiConverterTypeTabHistoryEntry : FfiConverterRustBuffer<TabHistoryEntry> {
    /**
     * Title comes before URL in read, allocationSize and write alike; both are strings, so a
     * mismatch would swap them without any error.
     */
    override fun read(buf: ByteBuffer): TabHistoryEntry {
        return TabHistoryEntry(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: TabHistoryEntry): ULong = (
        FfiConverterString.allocationSize(value.title) +
            FfiConverterString.allocationSize(value.url)
    )

    override fun write(value: TabHistoryEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.title, buf)
        FfiConverterString.write(value.url, buf)
    }
}

public object FfiConverterTypeUserData : FfiConverterRustBuffer<UserData> {
    /**
     * The record is three strings, sessionToken, uid and email, then the boolean verified; write
     * keeps that order, and the order is the only thing telling the strings apart.
     */
    override fun read(buf: ByteBuffer): UserData {
        return UserData(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: UserData): ULong = (
        FfiConverterString.allocationSize(value.sessionToken) +
            FfiConverterString.allocationSize(value.uid) +
            FfiConverterString.allocationSize(value.email) +
            FfiConverterBoolean.allocationSize(value.verified)
    )

    override fun write(value: UserData, buf: ByteBuffer) {
        FfiConverterString.write(value.sessionToken, buf)
        FfiConverterString.write(value.uid, buf)
        FfiConverterString.write(value.email, buf)
        FfiConverterBoolean.write(value.verified, buf)
    }
}
