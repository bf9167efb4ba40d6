/*
 * Converts an ISO 8601 duration to milliseconds by multiplying the seconds VideoItemV3 parses by
 * 1000.
 */
package com.dalrelix.colorseverywhere.util;

import com.dalrelix.colorseverywhere.model.youtubev3.VideoItemV3;

/**
 * Reads the ISO 8601 durations of the YouTube API, such as PT1H2M3S or P1DT5M, with VideoItemV3's
 * parser.
 */
public class DurationParser {

    /**
     * Milliseconds of the duration; text it can't read gives 0.
     */
    public static long parse(String iso) {
        // The long literal keeps the product long; PT1H2M3S is 3723 seconds, so 3,723,000 ms.
        return new VideoItemV3().parseDurationString(iso) * 1000L;
    }
}
