package com.norvanex.modulewebbase.impls;

/**
 * Answer to a page prompt: confirm hands the typed text back to the page.
 */
public interface JsPromptResult {
    void confirm(String result);

    void cancel();
}
