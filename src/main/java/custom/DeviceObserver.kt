/*
 * Forwards each device-list update from the account's constellation to FireFoxAccountHelper,
 * passing only the other devices.
 */
package custom

import mozilla.components.concept.sync.ConstellationState
import mozilla.components.concept.sync.DeviceConstellationObserver

class DeviceObserver internal constructor() : DeviceConstellationObserver {

    override fun onDevicesUpdate(constellation: ConstellationState) {
        FireFoxAccountHelper.getInstance(null).syncDevice(constellation.otherDevices)
    }
}
