package com.norvanex.modulewebbase.impls;

/**
 * Video control of one page.
 */
public interface VideoCtrolImpls {
    void pauseAll();

    void showPlayer();

    Object getMediaSession();
}
