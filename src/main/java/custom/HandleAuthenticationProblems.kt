/*
 * Reports authentication problems to callbacks, then shows the firefox_msg_error string through
 * ToastUtil.showEventBus.
 */
package custom

import com.norvanex.modulebase.utils.ToastUtil
import com.norvanex.modulewebgecko.R

internal suspend fun AccountManagerUtil.handleAuthenticationProblems() {
    callBackOnsuccess("onAuthenticationProblems")
    ToastUtil.showEventBus(context.getString(R.string.firefox_msg_error))
}
