package com.norvanex.modulefunc.utils;

/**
 * Answers of the helpers that read a value for a file or page and hand it back later.
 */
public class CookieGetUtil {
    public interface CallBack {
        /** s: the value read, or "" when it could not be read. */
        void bk(String s);
    }
}
