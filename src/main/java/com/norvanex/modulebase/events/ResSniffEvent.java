package com.norvanex.modulebase.events;

import com.norvanex.modulebase.sniffer.models.VideoInfo;

/**
 * A sniffed resource to add to the resource list.
 */
public class ResSniffEvent {
    VideoInfo videoInfo;

    public ResSniffEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
