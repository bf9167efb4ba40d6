/*
 * Stores one video as five fields fixed at construction plus a mutable state string, which the
 * Database stores and EventTracker sets to "1" when the video plays. It is Serializable so that
 * playlists holding it can go into a saved bundle. equals is not overridden, so equality is
 * identity, which is why PlaylistScreen.playFrom finds a row only by the same object.
 */
package com.dalrelix.colorseverywhere.model;

import java.io.Serializable;

/**
 * A YouTube video as the app keeps it. The duration is ISO 8601 text as the YouTube API gives it,
 * e.g. PT4M13S; the state is "0" for a new file.
 */
public class YouTubeFile implements Serializable {

    private final String videoId;
    private final String title;
    private final String artist;
    private final String duration;
    private final String thumbnailUrl;
    private String state = "0";

    public YouTubeFile(String videoId, String title, String artist, String duration, String thumbnailUrl) {
        this.videoId = videoId;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The title is what the list shows and what the search matches.
        return title;
    }
}
