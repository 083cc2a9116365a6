/*
 * Stand-in for GeckoView's AllowOrDeny (org.mozilla.geckoview): the engine is served by no
 * registry here, so this plain copy carries the two answers that delegates give.
 */
package org.mozilla.geckoview;

public enum AllowOrDeny {
    ALLOW,
    DENY
}
