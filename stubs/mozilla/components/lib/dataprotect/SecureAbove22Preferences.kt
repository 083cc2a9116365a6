/*
 * Stands in for the secure preferences of Mozilla Android Components
 * (mozilla.components.lib.dataprotect), which no registry here serves. The real ones encrypt
 * values with a key of the Android keystore, which the host (Robolectric) doesn't have; these
 * keep the values in the app's private shared preferences of that name.
 */
package mozilla.components.lib.dataprotect

import android.content.Context

class SecureAbove22Preferences(context: Context, name: String) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
