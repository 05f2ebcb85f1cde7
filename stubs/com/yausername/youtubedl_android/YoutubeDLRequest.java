/*
 * Stand-in for youtubedl-android's YoutubeDLRequest (its Python runs on Android only): the link and
 * the yt-dlp options, in the order they were added.
 */
package com.yausername.youtubedl_android;

import java.util.ArrayList;
import java.util.List;

public class YoutubeDLRequest {
    final String url;
    final List<String> options = new ArrayList<>();

    public YoutubeDLRequest(String url) {
        this.url = url;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void addOption(String option, String argument) {
        options.add(option);
        options.add(argument);
    }
}
