/*
 * Stand-in for the jeffmony video downloader library (com.jeffmony.downloader), which no package
 * registry here serves. Written from this project's calls to it: only the members they use.
 */
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

import java.util.List;

/** Receives the tasks the manager knows, on the main thread. */
public interface IDownloadInfosCallback {
    void onDownloadInfos(List<VideoTaskItem> items);
}
