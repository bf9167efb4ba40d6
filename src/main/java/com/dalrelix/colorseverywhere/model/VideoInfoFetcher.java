/*
 * Runs one lookup of a video id. onPreExecute shows the loading view on the UI thread,
 * doInBackground sends a GET request with ten-second timeouts and builds a YouTubeFile from the
 * JSON answer, and onPostExecute hides the loading view, then shows a toast or plays the file as a
 * one-item queue. Every failure, whether a network error, a non-200 status or a missing field,
 * ends as null.
 */
package com.dalrelix.colorseverywhere.model;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dalrelix.colorseverywhere.R;
import com.dalrelix.colorseverywhere.core.AppConfig;
import com.dalrelix.colorseverywhere.core.AppState;
import com.dalrelix.colorseverywhere.core.DebugLogger;
import com.dalrelix.colorseverywhere.core.PlaybackController;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches a video's details from the YouTube Data API and plays it.
 */
public class VideoInfoFetcher extends AsyncTask<Void, Void, YouTubeFile> {

    /**
     * Filled with the video id and the API key from AppConfig; the two parts requested supply the
     * title, channel, thumbnails and duration.
     */
    public final String VIDEOS_URL_V3 = "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails&id=%s&key=%s";
    private final String videoId;

    public VideoInfoFetcher(String videoId) {
        this.videoId = videoId;
    }

    @Override
    protected void onPreExecute() {
        AppState.getInstance().showLoading();
    }

    /**
     * The video of the first item, or null when there is none or no answer.
     */
    @Override
    protected YouTubeFile doInBackground(Void... params) {
        final HttpParams httpParams = new BasicHttpParams();
        // Both the connection and each read wait at most ten seconds, so a stalled answer ends as
        // a null result.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        try {
            HttpGet request = new HttpGet(String.format(VIDEOS_URL_V3, videoId, AppConfig.getInstance().getApiKey()));
            HttpResponse s = client.execute(request);
            // Any other status gives null without reading the body.
            if (s.getStatusLine().getStatusCode() != 200)
                return null;
            // optJSONObject gives null instead of throwing when the items array is empty.
            JSONObject item = new JSONObject(EntityUtils.toString(s.getEntity())).getJSONArray("items").optJSONObject(0);
            if (item == null)
                return null;
            JSONObject snippet = item.getJSONObject("snippet");
            // The channel title becomes the artist, while the duration text and the default
            // thumbnail URL are kept as the API gives them.
            return new YouTubeFile(item.getString("id"), snippet.getString("title"), snippet.getString("channelTitle"),
                    item.getJSONObject("contentDetails").getString("duration"),
                    snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
        } catch (Exception e) {
            // Catching Exception covers network, JSON and missing-field errors alike, and each one
            // ends in the not-found toast.
            DebugLogger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(YouTubeFile file) {
        // Runs on the UI thread, so the loading view is hidden before the toast or the playback
        // begins.
        AppState.getInstance().hideLoading();
        if (file == null) {
            Toast.makeText(AppState.getContext(), R.string.video_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<YouTubeFile> queue = new ArrayList<YouTubeFile>();
        queue.add(file);
        PlaybackController.getInstance().play(queue, 0);
    }
}
