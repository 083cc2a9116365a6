package com.norvanex.modulewebbase.impls;

/**
 * What a long press hit in a page.
 */
public interface YjHitTestResult {
}
