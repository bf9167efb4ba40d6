/*
 * Gson maps this search reply, where each item holds an id object; getVideosIds turns the items
 * into a new list of video ids, kept in item order.
 */
package com.dalrelix.colorseverywhere.networking.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YouTubeChannelsVideosSearchResponse : YouTubeVideosSearchResponse() {
    @SerializedName("items")
    @Expose
    var items: List<Item>? = null
        private set

    override fun getVideosIds(): ArrayList<String> {
        val videosIds = ArrayList<String>()
        for (item in items ?: listOf()) {
            // A missing id or videoId ends the chain as null and the item is skipped, so the
            // result can be shorter than items; a null items list gives an empty result.
            val id = item.id?.videoId

            id?.let(videosIds::add)
        }
        return videosIds
    }

    inner class Item {
        @SerializedName("id")
        @Expose
        var id: Id? = null
            private set

        inner class Id {
            @SerializedName("videoId")
            @Expose
            var videoId: String? = null
                private set
        }
    }
}
