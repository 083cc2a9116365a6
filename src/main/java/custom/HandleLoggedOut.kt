/*
 * Tells callbacks the account logged out, through the function callback path.
 */
package custom

internal suspend fun AccountManagerUtil.handleLoggedOut() {
    callBackonFunction("onLoggedOut")
}
