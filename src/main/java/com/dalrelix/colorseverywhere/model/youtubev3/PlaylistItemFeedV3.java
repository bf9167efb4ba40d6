package com.dalrelix.colorseverywhere.model.youtubev3;

import com.millennialmedia.a.a.a.b;
import com.millennialmedia.a.a.b.g;

/**
 * One playlist entry. snippet and contentDetails stay untyped, and the getters return "" whenever
 * a value is missing or a cast fails.
 */
public class PlaylistItemFeedV3 {

    @b(a = "id")
    public String channelId;

    @b(a = "snippet")
    public Object snippet;

    @b(a = "contentDetails")
    public Object contentDetails;





    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        try {
            if(snippet instanceof g) {
                g tempChildren = (g)snippet;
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
            if(snippet instanceof g) {
                g tempChildren = (g)snippet;
                return (String) tempChildren.get("publishedAt");
            }
            return "";
        }
        catch(Exception e)
        {
        }
        return "";
    }

    /**
     * itemCount must be stored as a Double. It is truncated to an int, so 12.0 becomes "12". Any
     * other type throws in the cast and yields "".
     */
    public String getVideoCount() {
        try {
            if(contentDetails instanceof g) {
                g tempChildren = (g)contentDetails;
                return String.valueOf(new Double((Double)tempChildren.get("itemCount")).intValue());
            }
            return "";
        }
        catch(Exception e)
        {
        }
        return "";
    }

    /**
     * Same thumbnails.default.url walk as the channel entry. Any failed cast or null level ends in
     * the catch and yields "".
     */
    public String getImageUrl() {
        try{
            if(snippet instanceof g) {
                g tempChildren = (g)snippet;
                g thumbnailMap = (g)tempChildren.get("thumbnails");
                g defaultMap = (g)thumbnailMap.get("default");
                return (String)defaultMap.get("url");
            }
            return "";
        }
        catch(Exception e) {
        }
        return "";
    }
}
