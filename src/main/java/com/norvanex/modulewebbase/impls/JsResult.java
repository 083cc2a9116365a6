package com.norvanex.modulewebbase.impls;

/**
 * Answer to a page alert or confirm, whatever the engine: exactly one of the two ends the page's
 * wait.
 */
public interface JsResult {
    void confirm();

    void cancel();
}
