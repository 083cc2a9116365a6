/*
 * Factory function that returns the securePreferences property of the given AccountManagerUtil
 * instead of building its own.
 */
package custom

import mozilla.components.lib.dataprotect.SecureAbove22Preferences

internal class SecurePreferencesProvider(private val accountManagerUtil: AccountManagerUtil) : () -> SecureAbove22Preferences {
    override fun invoke(): SecureAbove22Preferences {
        return accountManagerUtil.securePreferences
    }
}
