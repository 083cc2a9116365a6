package mozilla.appservices.fxaclient

import mozilla.appservices.sync15.DeviceType

// Records that cross the FFI by value; each converter reads and writes the fields in this order.

data class AccessTokenInfo(
    var scope: String,
    var token: String,
    var key: ScopedKey?,
    var expiresAt: Long,
)

data class AttachedClient(
    var clientId: String?,
    var deviceId: String?,
    var deviceType: DeviceType,
    var isCurrentSession: Boolean,
    var name: String?,
    var createdTime: Long?,
    var lastAccessTime: Long?,
    var scope: List<String>?,
)

data class AuthorizationInfo(
    var active: Boolean,
)

data class AuthorizationParameters(
    var clientId: String,
    var scope: List<String>,
    var state: String,
    var accessType: String,
    var codeChallenge: String?,
    var codeChallengeMethod: String?,
    var keysJwk: String?,
)

data class CloseTabsPayload(
    var urls: List<String>,
)

data class Device(
    var id: String,
    var displayName: String,
    var deviceType: DeviceType,
    var capabilities: List<DeviceCapability>,
    var pushSubscription: DevicePushSubscription?,
    var pushEndpointExpired: Boolean,
    var isCurrentDevice: Boolean,
    var lastAccessTime: Long?,
)

/**
 * How this device registers itself: its name, its type and what it can do.
 */
data class DeviceConfig(
    var name: String,
    var deviceType: DeviceType,
    var capabilities: List<DeviceCapability>,
)

data class DevicePushSubscription(
    var endpoint: String,
    var publicKey: String,
    var authKey: String,
)

/**
 * The account server to use, this client's OAuth id and redirect, and optionally another token
 * server than the account server names.
 */
data class FxaConfig(
    var server: FxaServer,
    var clientId: String,
    var redirectUri: String,
    var tokenServerUrlOverride: String? = null,
)

data class LocalDevice(
    var id: String,
    var displayName: String,
    var deviceType: DeviceType,
    var capabilities: List<DeviceCapability>,
    var pushSubscription: DevicePushSubscription?,
    var pushEndpointExpired: Boolean,
)

data class Profile(
    var uid: String,
    var email: String,
    var displayName: String?,
    var avatar: String,
    var isDefaultAvatar: Boolean,
)

data class ScopedKey(
    var kty: String,
    var scope: String,
    var k: String,
    var kid: String,
)

/**
 * A tab sent from another device: its history, newest last, and the ids that telemetry reports
 * the send under.
 */
data class SendTabPayload(
    var entries: List<TabHistoryEntry>,
    var flowId: String,
    var streamId: String,
)

data class TabHistoryEntry(
    var title: String,
    var url: String,
)

/**
 * A signed-in session handed over from elsewhere, so the account starts connected.
 */
data class UserData(
    var sessionToken: String,
    var uid: String,
    var email: String,
    var verified: Boolean,
)
