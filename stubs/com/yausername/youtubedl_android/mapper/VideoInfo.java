/*
 * Stand-in for youtubedl-android's VideoInfo (its Python runs on Android only): the fields the app
 * reads from yt-dlp's --dump-json.
 */
package com.yausername.youtubedl_android.mapper;

public class VideoInfo {
    private final String title;
    private final String uploader;
    private final int duration;

    public VideoInfo(String title, String uploader, int duration) {
        this.title = title;
        this.uploader = uploader;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getUploader() {
        return uploader;
    }

    public int getDuration() {
        return duration;
    }
}
