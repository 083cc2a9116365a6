/*
 * Stand-in for the jeffmony video downloader library (com.jeffmony.downloader), which no package
 * registry here serves. Written from this project's calls to it: only the members they use.
 */
package com.jeffmony.downloader;

/** Settings of the video downloader; made by {@link VideoDownloadManager.Build}. */
public class VideoDownloadConfig {
    final String cacheRoot;
    final int readTimeOut;
    final int connTimeOut;
    final int concurrentCount;
    final boolean ignoreCertErrors;
    final boolean shouldM3U8Merged;

    VideoDownloadConfig(String cacheRoot, int readTimeOut, int connTimeOut, int concurrentCount,
                        boolean ignoreCertErrors, boolean shouldM3U8Merged) {
        this.cacheRoot = cacheRoot;
        this.readTimeOut = readTimeOut;
        this.connTimeOut = connTimeOut;
        this.concurrentCount = concurrentCount;
        this.ignoreCertErrors = ignoreCertErrors;
        this.shouldM3U8Merged = shouldM3U8Merged;
    }
}
