package custom

import mozilla.components.concept.storage.LoginEntry

/**
 * Entries are added in list order; those before a failure stay stored.
 */
internal suspend fun AccountManagerUtil.addPasswords(entry: ArrayList<LoginEntry>) {
    try {
        entry.forEach {
           passwordsStorage.value.add(it)
        }
    } catch (e: Exception) {
        // The first failing entry stops the import silently
    }
}
