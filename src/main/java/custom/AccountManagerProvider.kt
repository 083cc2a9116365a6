/*
 * Builds a Firefox Accounts manager on demand: invoking the object reads a persisted device name
 * (creating one on first use), picks one of two server setups from a stored flag, and passes both,
 * with fixed device and sync settings, to FxaAccountManager. Preferences are the only state
 * carried between calls.
 */
package custom

import android.text.TextUtils
import com.example.moduledatabase.sp.UserPreference
import com.norvanex.modulebase.globalvariable.BaseApplication
import com.norvanex.modulebase.utils.OsUtil
import mozilla.appservices.fxaclient.FxaConfig
import mozilla.components.concept.sync.DeviceCapability
import mozilla.components.concept.sync.DeviceConfig
import mozilla.components.concept.sync.DeviceType
import mozilla.components.service.fxa.PeriodicSyncConfig
import mozilla.components.service.fxa.SyncConfig
import mozilla.components.service.fxa.SyncEngine
import mozilla.components.service.fxa.manager.FxaAccountManager

internal object AccountManagerProvider : () -> FxaAccountManager {
    /**
     * Each call constructs a separate manager; nothing is cached in this object.
     */
    override fun invoke(): FxaAccountManager {

        val clientId: String
        val redirect: String
        val serverConfig: FxaConfig
        // The device name is generated once and then kept in preferences
        var name = UserPreference.read("FIREFOXDEVICENAME", "")
        // An empty name gets the prefix chosen by OsUtil.checkIsKito plus Unix seconds, for
        // example 1234567 ms gives the suffix 1234, and is saved so later calls reuse it.
        if (TextUtils.isEmpty(name)) {
            name =
                (if (OsUtil.checkIsKito(BaseApplication.getAppContext().applicationContext)) "KitoBrowser" else "RainseeBrowser") + "-" + System.currentTimeMillis() / 1000
            UserPreference.save("FIREFOXDEVICENAME", name)
        }

        // Flag value 0, which is also the default when unset, selects the first client id and
        // config; any other value selects the second pair.
        if (UserPreference.read("FIREFOXLOGINSERVIC", 0) == 0) {
            clientId = "YOUR_FXA_CLIENT_ID"
            redirect = "https://accounts.firefox.com/oauth/success/$clientId"
            serverConfig = OsUtil2.createServerConfig0(clientId, redirect)
        } else {
            clientId = "YOUR_FXA_CN_CLIENT_ID"
            redirect = "https://accounts.firefox.com.cn/oauth/success/$clientId"
            serverConfig = OsUtil2.createServerConfig1(clientId, redirect)
        }

        // The device advertises only send-tab, and the four engines sync every 8 minutes after an
        // initial 3-minute delay.
        return FxaAccountManager(
            context = BaseApplication.getAppContext().applicationContext,
            serverConfig = serverConfig,
            deviceConfig = DeviceConfig(
                name = name,
                type = DeviceType.MOBILE,
                capabilities = setOf(DeviceCapability.SEND_TAB),
                secureStateAtRest = true
            ),
            syncConfig = SyncConfig(
                setOf(
                    SyncEngine.History,
                    SyncEngine.Bookmarks,
                    SyncEngine.Passwords,
                    SyncEngine.Tabs
                ),
                periodicSyncConfig = PeriodicSyncConfig(periodMinutes = 8, initialDelayMinutes = 3)
            )
        )
    }
}
