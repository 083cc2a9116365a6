/*
 * Stands in for the login storage of Mozilla Android Components
 * (mozilla.components.service.sync.logins), which no registry here serves and whose native
 * login store is not on any machine. This one keeps the account's logins as JSON in the
 * secure preferences it is given, so they outlast the process as in the real store.
 */
package mozilla.components.service.sync.logins

import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mozilla.components.concept.storage.Login
import mozilla.components.concept.storage.LoginEntry
import mozilla.components.lib.dataprotect.SecureAbove22Preferences
import org.json.JSONArray
import org.json.JSONObject

class SyncableLoginsStorage(private val securePrefs: Lazy<SecureAbove22Preferences>) {
    private val mutex = Mutex()

    /**
     * The logins live in preferences, which hold nothing open: there is nothing to close.
     */
    fun close() {
    }

    /**
     * Saves entry under a new guid and returns it. An entry without origin or password, or one for
     * a site and username that already have a login, is refused with IllegalArgumentException.
     */
    suspend fun add(entry: LoginEntry): Login = mutex.withLock {
        require(entry.origin.isNotEmpty() && entry.password.isNotEmpty()) { "login needs an origin and a password" }
        val logins = load()
        require(logins.none { it.origin == entry.origin && it.formActionOrigin == entry.formActionOrigin &&
            it.httpRealm == entry.httpRealm && it.username == entry.username }) { "a login for this site and username exists" }
        val login = Login(UUID.randomUUID().toString(), entry.origin, entry.formActionOrigin, entry.httpRealm,
            entry.username, entry.password)
        save(logins + login)
        login
    }

    suspend fun list(): List<Login> = mutex.withLock { load() }

    /**
     * Deletes the login guid; false when there was none.
     */
    suspend fun delete(guid: String): Boolean = mutex.withLock {
        val logins = load()
        val kept = logins.filter { it.guid != guid }
        save(kept)
        kept.size != logins.size
    }

    private fun load(): List<Login> {
        val array = JSONArray(securePrefs.value.getString(KEY) ?: "[]")
        return List(array.length()) { i ->
            val o = array.getJSONObject(i)
            Login(o.getString("guid"), o.getString("origin"), o.optString("formActionOrigin").ifEmpty { null },
                o.optString("httpRealm").ifEmpty { null }, o.getString("username"), o.getString("password"))
        }
    }

    private fun save(logins: List<Login>) {
        val array = JSONArray()
        logins.forEach {
            array.put(JSONObject().put("guid", it.guid).put("origin", it.origin)
                .put("formActionOrigin", it.formActionOrigin ?: "").put("httpRealm", it.httpRealm ?: "")
                .put("username", it.username).put("password", it.password))
        }
        securePrefs.value.putString(KEY, array.toString())
    }

    private companion object {
        const val KEY = "logins"
    }
}
