/*
 * Holds one playlist entry from a Gson-parsed playlists feed. snippet and contentDetails stay as
 * untyped maps, and each getter pulls one value out of them, returning "" when the map is missing
 * or a cast fails.
 */
package com.dalrelix.colorseverywhere.model.youtubev3;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class PlaylistItemFeedV3 {

    @SerializedName("id")
    public String channelId;

    @SerializedName("snippet")
    public Object snippet;

    @SerializedName("contentDetails")
    public Object contentDetails;





    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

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

    public String getVideoPublished() {
        try {
            if(snippet instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap)snippet;
                return (String) tempChildren.get("publishedAt");
            }
            return "";
        }
        catch(Exception e)
        {
        }
        return "";
    }

    public String getVideoCount() {
        try {
            if(contentDetails instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap)contentDetails;
                // Gson reads a JSON number inside an untyped map as a Double, so itemCount 12
                // arrives as 12.0 and becomes "12". A missing count makes the cast yield null and
                // intValue throw, which gives "".
                return String.valueOf(((Double)tempChildren.get("itemCount")).intValue());
            }
            return "";
        }
        catch(Exception e)
        {
        }
        return "";
    }

    public String getImageUrl() {
        try{
            if(snippet instanceof LinkedTreeMap) {
                LinkedTreeMap tempChildren = (LinkedTreeMap)snippet;
                LinkedTreeMap thumbnailMap = (LinkedTreeMap)tempChildren.get("thumbnails");
                // A missing thumbnails or default level leaves null, so the next get throws and
                // the catch returns "".
                LinkedTreeMap defaultMap = (LinkedTreeMap)thumbnailMap.get("default");
                return (String)defaultMap.get("url");
            }
            return "";
        }
        catch(Exception e) {
        }
        return "";
    }
}
