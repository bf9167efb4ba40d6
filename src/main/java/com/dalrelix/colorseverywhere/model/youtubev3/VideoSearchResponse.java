package com.dalrelix.colorseverywhere.model.youtubev3;

import java.util.List;

/**
 * Container for YouTube's JSON search response items
 */
public class VideoSearchResponse {

    /**
     * Video entries of a response, read through VideoItemV3's getters.
     */
    public List<VideoItemV3> items;
}
