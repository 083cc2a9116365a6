package custom

import mozilla.appservices.fxaclient.FxaConfig
import mozilla.appservices.fxaclient.FxaServer

/**
 * The account configurations of the two sign-in services: 0 the global accounts server, 1 the
 * one for China.
 */
internal object OsUtil2 {
    fun createServerConfig0(clientId: String, redirect: String): FxaConfig =
        FxaConfig(FxaServer.RELEASE, clientId, redirect)

    fun createServerConfig1(clientId: String, redirect: String): FxaConfig =
        FxaConfig(FxaServer.CHINA, clientId, redirect)
}
