package com.dalrelix.colorseverywhere.model.youtubev3;

import java.util.List;

/**
 * Container for YouTube's JSON feed items
 */
public class PlaylistFeedV3 {

    /**
     * Entries of a playlists response. Fields are read through PlaylistItemFeedV3's getters.
     */
    public List<PlaylistItemFeedV3> items;
}
