/*
 * Declares every operation on an account that the native-backed class carries out. Methods marked
 * @Throws may raise FxaException; because Kotlin has no checked exceptions, the annotation only
 * declares it to Java callers. Methods without it, such as disconnect, getAuthState and getState,
 * declare no error of their own.
 */
package mozilla.appservices.fxaclient

import mozilla.appservices.sync15.DeviceType

/**
 * The operations of a Firefox account client; FirefoxAccount runs each one in the native library.
 */
interface FirefoxAccountInterface {
    @Throws(FxaException::class)
    fun authorizeCodeUsingSessionToken(params: AuthorizationParameters): String

    @Throws(FxaException::class)
    fun beginOauthFlow(scopes: List<String>, entrypoint: String): String

    @Throws(FxaException::class)
    fun beginPairingFlow(pairingUrl: String, scopes: List<String>, entrypoint: String): String

    @Throws(FxaException::class)
    fun checkAuthorizationStatus(): AuthorizationInfo

    fun clearAccessTokenCache()

    @Throws(FxaException::class)
    fun clearDeviceName()

    @Throws(FxaException::class)
    fun closeTabs(targetDeviceId: String, urls: List<String>)

    @Throws(FxaException::class)
    fun completeOauthFlow(code: String, state: String)

    fun disconnect()

    @Throws(FxaException::class)
    fun ensureCapabilities(supportedCapabilities: List<DeviceCapability>): LocalDevice

    @Throws(FxaException::class)
    fun gatherTelemetry(): String

    /**
     * ttl is nullable, so unlike a plain number it crosses the FFI serialized in a buffer.
     */
    @Throws(FxaException::class)
    fun getAccessToken(scope: String, ttl: Long?): AccessTokenInfo

    @Throws(FxaException::class)
    fun getAttachedClients(): List<AttachedClient>

    /**
     * The result is decoded from a 4-byte case number, with the first case numbered 1.
     */
    fun getAuthState(): FxaRustAuthState

    @Throws(FxaException::class)
    fun getConnectionSuccessUrl(): String

    @Throws(FxaException::class)
    fun getCurrentDeviceId(): String

    /**
     * ignoreCache crosses the FFI as a single byte.
     */
    @Throws(FxaException::class)
    fun getDevices(ignoreCache: Boolean): List<Device>

    @Throws(FxaException::class)
    fun getManageAccountUrl(entrypoint: String): String

    @Throws(FxaException::class)
    fun getManageDevicesUrl(entrypoint: String): String

    @Throws(FxaException::class)
    fun getPairingAuthorityUrl(): String

    @Throws(FxaException::class)
    fun getProfile(ignoreCache: Boolean): Profile

    @Throws(FxaException::class)
    fun getSessionToken(): String

    /**
     * The returned state is decoded from a case number, plus the OAuth URL when the state is
     * Authenticating.
     */
    fun getState(): FxaState

    @Throws(FxaException::class)
    fun getTokenServerEndpointUrl(): String

    @Throws(FxaException::class)
    fun handlePushMessage(payload: String): AccountEvent

    @Throws(FxaException::class)
    fun handleSessionTokenChange(sessionToken: String)

    /**
     * deviceType crosses in a buffer encoded by the sync15 converter, and the name and the
     * capability list each go in a buffer of their own.
     */
    @Throws(FxaException::class)
    fun initializeDevice(name: String, deviceType: DeviceType, supportedCapabilities: List<DeviceCapability>): LocalDevice

    fun onAuthIssues()

    @Throws(FxaException::class)
    fun pollDeviceCommands(): List<IncomingDeviceCommand>

    @Throws(FxaException::class)
    fun processEvent(event: FxaEvent): FxaState

    @Throws(FxaException::class)
    fun sendSingleTab(targetDeviceId: String, title: String, url: String)

    @Throws(FxaException::class)
    fun setDeviceName(displayName: String): LocalDevice

    @Throws(FxaException::class)
    fun setPushSubscription(subscription: DevicePushSubscription): LocalDevice

    fun setUserData(userData: UserData)

    fun simulateNetworkError()

    fun simulatePermanentAuthTokenIssue()

    fun simulateTemporaryAuthTokenIssue()

    /**
     * The JSON returned here is what the native from_json constructor takes back in a buffer.
     */
    @Throws(FxaException::class)
    fun toJson(): String
}
