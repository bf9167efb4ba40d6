/*
 * Shared base for the Gson search replies: it holds nextPageToken and leaves each subclass to
 * extract video ids from its own item layout.
 */
package com.dalrelix.colorseverywhere.networking.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class YouTubeVideosSearchResponse {
    @SerializedName("nextPageToken")
    @Expose
    var nextPageToken: String? = null
        private set

    abstract fun getVideosIds(): ArrayList<String>
}
