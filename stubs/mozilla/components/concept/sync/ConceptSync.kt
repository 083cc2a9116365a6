/*
 * Stands in for the sync concepts of Mozilla Android Components (mozilla.components.concept.sync),
 * which no registry here serves: the account, its device constellation and the observers of
 * both, as far as the account code in package custom uses them. Devices, device types and
 * capabilities and the user profile are the records of the account client bindings
 * (mozilla.appservices.fxaclient, mozilla.appservices.sync15), so there is one type for each.
 */
package mozilla.components.concept.sync

import android.content.Context
import androidx.lifecycle.LifecycleOwner

typealias Device = mozilla.appservices.fxaclient.Device
typealias DeviceCapability = mozilla.appservices.fxaclient.DeviceCapability
typealias DeviceType = mozilla.appservices.sync15.DeviceType
typealias Profile = mozilla.appservices.fxaclient.Profile

/**
 * How this device shows up in the account: its name, type and capabilities. With
 * secureStateAtRest the account state is kept encrypted.
 */
data class DeviceConfig(
    val name: String,
    val type: DeviceType,
    val capabilities: Set<DeviceCapability>,
    val secureStateAtRest: Boolean = false,
)

/**
 * Why a sign-in flow failed: it could not be started, or its result could not be completed.
 */
enum class AuthFlowError {
    FailedToBeginAuth,
    FailedToCompleteAuth,
}

/**
 * The devices of the account: this one, when registered, and the others.
 */
data class ConstellationState(
    val currentDevice: Device?,
    val otherDevices: List<Device>,
)

interface DeviceConstellationObserver {
    fun onDevicesUpdate(constellation: ConstellationState)
}

/**
 * A command for another device of the account.
 */
sealed class DeviceCommandOutgoing {
    data class SendTab(val title: String, val url: String) : DeviceCommandOutgoing()
}

/**
 * The devices of a signed-in account.
 */
interface DeviceConstellation {
    /**
     * Tells observer about device list changes while owner is started (always, without
     * autoPause).
     */
    fun registerDeviceObserver(observer: DeviceConstellationObserver, owner: LifecycleOwner, autoPause: Boolean)

    /**
     * Fetches the device list again; observers hear about it. False when that failed.
     */
    suspend fun refreshDevices(): Boolean

    suspend fun setDeviceName(name: String, context: Context): Boolean

    suspend fun sendCommandToDevice(targetDeviceId: String, outgoingCommand: DeviceCommandOutgoing): Boolean
}

/**
 * A signed-in account.
 */
interface OAuthAccount {
    fun deviceConstellation(): DeviceConstellation
}

/**
 * Told about changes of the account; every method does nothing unless overridden.
 */
interface AccountObserver {
    fun onLoggedOut() {}

    fun onAuthenticated(account: OAuthAccount) {}

    fun onAuthenticationProblems() {}

    fun onProfileUpdated(profile: Profile) {}

    fun onFlowError(error: AuthFlowError) {}
}
