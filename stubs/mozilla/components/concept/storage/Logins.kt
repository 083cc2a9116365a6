/*
 * Stands in for the login records of Mozilla Android Components (mozilla.components.concept.storage),
 * which no registry here serves: a saved login (Login) and a login to save (LoginEntry).
 */
package mozilla.components.concept.storage

/**
 * A login kept in a login storage under its guid. formActionOrigin is where a form posts it,
 * httpRealm the realm of an HTTP authentication; one of them is set.
 */
data class Login(
    val guid: String,
    val origin: String,
    val formActionOrigin: String? = null,
    val httpRealm: String? = null,
    val username: String,
    val password: String,
)

/**
 * A login to add: a Login without guid, plus the names of the form's username and password
 * fields when known.
 */
data class LoginEntry(
    val origin: String,
    val formActionOrigin: String? = null,
    val httpRealm: String? = null,
    val usernameField: String = "",
    val passwordField: String = "",
    val username: String,
    val password: String,
)

/**
 * A bookmark of a bookmark storage (a folder when url is null).
 */
data class BookmarkNode(
    val guid: String,
    val url: String?,
    val title: String?,
)
