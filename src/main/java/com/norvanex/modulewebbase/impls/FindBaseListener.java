package com.norvanex.modulewebbase.impls;

/**
 * Find-in-page result: zero-based index of the active match and the number of matches.
 */
public interface FindBaseListener {
    void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
}
