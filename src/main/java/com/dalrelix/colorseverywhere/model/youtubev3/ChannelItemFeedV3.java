package com.dalrelix.colorseverywhere.model.youtubev3;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

/**
 * One channel entry. snippet and statistics stay untyped and are read only through the getters,
 * which return "" when the stored value is not a LinkedTreeMap or a cast fails.
 */
public class ChannelItemFeedV3 {

    @SerializedName("id")
    public String channelId;

    @SerializedName("snippet")
    public Object snippet;

    @SerializedName("statistics")
    public Object statistics;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Returns "" when snippet is not a LinkedTreeMap, and also when any cast throws, since the catch
     * turns every exception into "".
     */
    public String getTitle() {
        try {
            if (snippet instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap) snippet;
                return (String) tempChildren.get("title");
            }
            return "";
        } catch (Exception e) {
        }
        return "";
    }

    public String getVideoPublished() {
        try {
            if (snippet instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap) snippet;
                return (String) tempChildren.get("publishedAt");
            }
            return "";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Reads the count from statistics. It is returned as the stored String, so a value of another
     * type ends in the catch and yields "".
     */
    public String getVideoCount() {
            try {
                if (statistics instanceof LinkedTreeMap) {
                    LinkedTreeMap tempChildren = (LinkedTreeMap) statistics;
                    return (String) tempChildren.get("videoCount");
                }
                return "";
            } catch (Exception e) {
            }
        return "";
    }

    public String getViewCount() {
        try {
            if (statistics instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap) statistics;
                return (String) tempChildren.get("viewCount");
            }
            return "";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Walks snippet.thumbnails.default.url. A level that is not a LinkedTreeMap makes its cast throw,
     * and a null level makes the next get throw. Either way the catch returns "".
     */
    public String getImageUrl() {
        try {
            if (snippet instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap) snippet;
                LinkedTreeMap thumbnailMap = (LinkedTreeMap) tempChildren.get("thumbnails");
                LinkedTreeMap defaultMap = (LinkedTreeMap) thumbnailMap.get("default");
                return (String) defaultMap.get("url");
            }
            return "";
        } catch (Exception e) {
        }
        return "";
    }
}
