/*
 * Maps the two known auth-flow errors to readable messages sent through the success callback; any
 * other error is ignored.
 */
package custom

import mozilla.components.concept.sync.AuthFlowError

internal suspend fun AccountManagerUtil.handleFlowError(error: AuthFlowError) {
    when (error) {
        AuthFlowError.FailedToBeginAuth -> callBackOnsuccess("Failed to begin authentication")
        AuthFlowError.FailedToCompleteAuth -> callBackOnsuccess("Failed to complete authentication")
        else -> {}
    }
}
