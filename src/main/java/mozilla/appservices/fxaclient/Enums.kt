package mozilla.appservices.fxaclient

// Enums and tagged unions that cross the FFI; their converters number the cases from 1 in the
// order declared here.

enum class DeviceCapability {
    SEND_TAB,
    CLOSE_TABS,
}

/**
 * The account servers this client can sign in to.
 */
enum class FxaServer {
    RELEASE,
    CHINA,
}

/**
 * The account's authentication state as the native client keeps it.
 */
enum class FxaRustAuthState {
    DISCONNECTED,
    CONNECTED,
    AUTH_ISSUES,
}

/**
 * Something that happened to the account, as reported by a push message.
 */
sealed class AccountEvent {
    data class CommandReceived(val command: IncomingDeviceCommand) : AccountEvent()
    object ProfileUpdated : AccountEvent()
    object AccountAuthStateChanged : AccountEvent()
    object AccountDestroyed : AccountEvent()
    data class DeviceConnected(val deviceName: String) : AccountEvent()
    data class DeviceDisconnected(val deviceId: String, val isLocalDevice: Boolean) : AccountEvent()
    object Unknown : AccountEvent()
}

/**
 * A command another device sent to this one, with its sender when known.
 */
sealed class IncomingDeviceCommand {
    data class TabReceived(val sender: Device?, val payload: SendTabPayload) : IncomingDeviceCommand()
    data class TabsClosed(val sender: Device?, val payload: CloseTabsPayload) : IncomingDeviceCommand()
}

/**
 * An input to the account's state machine (FirefoxAccount.processEvent).
 */
sealed class FxaEvent {
    data class Initialize(val deviceConfig: DeviceConfig) : FxaEvent()
    data class BeginOAuthFlow(val scopes: List<String>, val entrypoint: String) : FxaEvent()
    data class BeginPairingFlow(val pairingUrl: String, val scopes: List<String>, val entrypoint: String) : FxaEvent()
    data class CompleteOAuthFlow(val code: String, val state: String) : FxaEvent()
    object CancelOAuthFlow : FxaEvent()
    object CheckAuthorizationStatus : FxaEvent()
    object Disconnect : FxaEvent()
    object CallGetProfile : FxaEvent()
}

/**
 * Where the account's state machine stands: while Authenticating, the user must open oauthUrl.
 */
sealed class FxaState {
    object Uninitialized : FxaState()
    object Disconnected : FxaState()
    data class Authenticating(val oauthUrl: String) : FxaState()
    object Connected : FxaState()
    object AuthIssues : FxaState()
}

/**
 * One step of the state machine's work on an event, ending in Complete with the new state or in
 * Cancel.
 */
sealed class FxaStateCheckerState {
    object GetAuthState : FxaStateCheckerState()
    data class BeginOAuthFlow(val scopes: List<String>, val entrypoint: String) : FxaStateCheckerState()
    data class BeginPairingFlow(val pairingUrl: String, val scopes: List<String>, val entrypoint: String) : FxaStateCheckerState()
    data class CompleteOAuthFlow(val code: String, val state: String) : FxaStateCheckerState()
    object InitializeDevice : FxaStateCheckerState()
    object EnsureDeviceCapabilities : FxaStateCheckerState()
    object CheckAuthorizationStatus : FxaStateCheckerState()
    object Disconnect : FxaStateCheckerState()
    object GetProfile : FxaStateCheckerState()
    data class Complete(val newState: FxaState) : FxaStateCheckerState()
    object Cancel : FxaStateCheckerState()
}

/**
 * The errors that account calls declare; each carries the native side's message.
 */
sealed class FxaException(message: String) : kotlin.Exception(message) {
    class Authentication(message: String) : FxaException(message)
    class Network(message: String) : FxaException(message)
    class NoExistingAuthFlow(message: String) : FxaException(message)
    class WrongAuthFlow(message: String) : FxaException(message)
    class OriginMismatch(message: String) : FxaException(message)
    class SyncScopedKeyMissingInServerResponse(message: String) : FxaException(message)
    class Panic(message: String) : FxaException(message)
    class Other(message: String) : FxaException(message)

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<FxaException> {
        override fun lift(error_buf: RustBuffer.ByValue): FxaException = FfiConverterTypeFxaError.lift(error_buf)
    }
}
