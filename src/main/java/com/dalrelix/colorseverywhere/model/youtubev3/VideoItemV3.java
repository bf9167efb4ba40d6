/*
 * Holds one video from a Gson-parsed response, with snippet, contentDetails and statistics kept as
 * untyped maps. The getters pull the title, channel title, view count and duration out of those
 * maps, each falling back to "" or "0" instead of throwing. parseDurationString turns the ISO 8601
 * duration into seconds for getDuration.
 */
package com.dalrelix.colorseverywhere.model.youtubev3;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

public class VideoItemV3 {

    /**
     * The video's unique ID.
     */
    @SerializedName("id")
    public String videoId;

    @SerializedName("snippet")
    public Object snippet;

    @SerializedName("contentDetails")
    public Object contentDetails;

    @SerializedName("statistics")
    public Object statistics;

    public String getTitle() {
        try {
            if(snippet instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap)snippet;
                return (String) tempChildren.get("title");
            }
            return "";
        }
        catch(Exception e)
        {
        }
        return "";
    }

    public String getArtist() {
        try {
            if(snippet instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap)snippet;
                return (String) tempChildren.get("channelTitle");
            }
            return "";
        }
        catch(Exception e)
        {
        }
        return "";
    }

    /**
     * Returns "0", not "", when statistics is not a LinkedTreeMap or viewCount is not a String.
     */
    public String getStatistics() {
        try {
            if(statistics instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap)statistics;
                // A missing viewCount key returns null here, not "0".
                return (String) tempChildren.get("viewCount");
            }
            return "0";
        }
        catch(Exception e)
        {
        }
        return "0";
    }

    /**
     * Duration in whole seconds as a String. Returns "0" when contentDetails is not a LinkedTreeMap or
     * the cast fails.
     */
    public String getDuration() {
        try{
            if(contentDetails instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap)contentDetails;
                // A failed duration parse is absorbed inside parseDurationString, so it also ends
                // as "0".
                return String.valueOf(parseDurationString((String)tempChildren.get("duration")));
            }
            return "0";
        }
        catch(Exception e) {
        }
        return "0";
    }

    /**
     * Always returns "", whatever the stored maps hold.
     */
    public String getPublished() {
        return "";
    }
    /**
     * Parses an ISO 8601 duration with Joda-Time and returns whole seconds, or 0 if parsing
     * throws. Example: "PT1H2M3S" gives 3600 + 120 + 3 = 3723; "P1DT1S" gives 24 * 3600 + 1 =
     * 86401.
     */
    public int parseDurationString(String duration) {
        int durationInSeconds = 0;
        try {
            Period p = ISOPeriodFormat.standard().parsePeriod(duration);

            int days = p.getDays();
            int hours = p.getHours();
            int minutes = p.getMinutes();
            int seconds = p.getSeconds();
            // Years, months, weeks and milliseconds are not counted.
            durationInSeconds = (days*24 + hours)*60*60 +
                    (minutes*60 + seconds);
        } catch (Exception e) {
        }
        return durationInSeconds;
    }
}
