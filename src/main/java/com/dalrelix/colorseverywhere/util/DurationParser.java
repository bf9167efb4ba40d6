package com.dalrelix.colorseverywhere.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ISO 8601 durations of the YouTube API, such as PT1H2M3S or P1DT5M.
 */
public class DurationParser {

    private static final Pattern ISO = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");
    private static final long[] UNIT_MILLIS = {24 * 3600000L, 3600000L, 60000L, 1000L};

    /**
     * Milliseconds of the duration; text it can't read gives 0.
     */
    public static long parse(String iso) {
        if (iso == null)
            return 0;
        Matcher m = ISO.matcher(iso);
        if (!m.matches())
            return 0;
        long millis = 0;
        for (int i = 0; i < UNIT_MILLIS.length; i++) {
            if (m.group(i + 1) != null)
                millis += Long.parseLong(m.group(i + 1)) * UNIT_MILLIS[i];
        }
        return millis;
    }
}
