/*
 * Stand-in for the jeffmony video downloader library (com.jeffmony.downloader), which no package
 * registry here serves. Written from this project's calls to it: only the members they use.
 */
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

/** The states of a video task, each reported on the main thread. */
public interface DownloadListener {
    /** The task was deleted and is back to nothing. */
    void onDownloadDefault(VideoTaskItem item);

    /** The task waits for a free download slot. */
    void onDownloadPending(VideoTaskItem item);

    /** The task has a slot and reads its playlist. */
    void onDownloadPrepare(VideoTaskItem item);

    /** The playlist was read; segments start to arrive. */
    void onDownloadStart(VideoTaskItem item);

    /** One more segment was saved. */
    void onDownloadProgress(VideoTaskItem item);

    void onDownloadPause(VideoTaskItem item);

    void onDownloadError(VideoTaskItem item);

    /** All segments were saved and joined into {@link VideoTaskItem#getFilePath()}. */
    void onDownloadSuccess(VideoTaskItem item);
}
