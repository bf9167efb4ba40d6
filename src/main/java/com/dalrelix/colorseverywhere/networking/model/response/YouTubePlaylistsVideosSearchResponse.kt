/*
 * Gson maps this search reply, where each item nests its video id under snippet.resourceId;
 * getVideosIds follows that path for every item and gathers the ids in item order.
 */
package com.dalrelix.colorseverywhere.networking.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YouTubePlaylistsVideosSearchResponse : YouTubeVideosSearchResponse() {
    @SerializedName("items")
    @Expose
    var items: List<Item>? = null
        private set

    override fun getVideosIds(): ArrayList<String> {
        val videosIds = ArrayList<String>()
        for (item in items ?: listOf()) {
            // A null snippet, resourceId or videoId makes the whole chain null, so that item adds
            // nothing; with items null the loop walks an empty list and returns an empty list.
            val id = item.snippet?.resourceId?.videoId

            id?.let(videosIds::add)
        }
        return videosIds
    }

    inner class Item {
        @SerializedName("snippet")
        @Expose
        var snippet: Snippet? = null
            private set

        inner class Snippet {
            @SerializedName("resourceId")
            @Expose
            var resourceId: ResourceId? = null
                private set

            inner class ResourceId {
                @SerializedName("videoId")
                @Expose
                var videoId: String? = null
                    private set
            }
        }
    }
}
