/*
 * Fetches the signed-in user's playlists from the YouTube Data API v3 on an AsyncTask worker
 * thread and hands them to a callback as Playlist objects. doInBackground runs two requests in
 * order, first the channel's related playlists and then the user's own playlists, and both fill
 * one shared LinkedHashMap of name to playlist id. Both requests share the requestResult field,
 * which only ever moves to ERROR_ON_REQUEST. A 401 from either request triggers an immediate
 * TOKEN_ERROR callback, but the run still goes on to the final callback.
 */
package com.dalrelix.colorseverywhere.model.youtubev3;

import android.os.AsyncTask;
import android.util.Log;

import com.dalrelix.colorseverywhere.model.Playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetYouTubePlaylistsIdsV3 extends AsyncTask<Void, Void, Void> {

    /**
     * Result codes passed to the callback as requestResult.
     */
    public static int OK_REQUEST = 0;
    public static int ERROR_ON_REQUEST = 1;
    public static int TOKEN_ERROR = 2;

    /**
     * Can be called more than once per run: once for each 401 response, with null and TOKEN_ERROR,
     * and always once at the end, with ERROR_ON_REQUEST if a request failed, else OK_REQUEST.
     */
    public interface GetYtPlaylistsCallbackV3 {

        void callback(ArrayList<Playlist> playlists, int requestResult);
    }

    public final String PLAYLISTS_URL_V3 = "https://www.googleapis.com/youtube/v3/channels?part=contentDetails&mine=true";
    /**
     * The fields filter keeps only each item's id and snippet, which is all getUserPlaylists reads.
     */
    public final String USER_PLAYLISTS_URL_V3 = "https://www.googleapis.com/youtube/v3/playlists?part=snippet&mine=true&maxResults=50&fields=items(id,snippet)";
    public final String SUBSCRIPTION_PLAYLIST_URL_V3 = "https://www.googleapis.com/youtube/v3/subscriptions?part=snippet&mine=true";
    private String url;
    /**
     * Sent as a Bearer token in the Authorization header of both requests.
     */
    private String token;
    private String devKey;
    GetYtPlaylistsCallbackV3 finishCallback;
    /**
     * Starts as OK_REQUEST. Each request method sets ERROR_ON_REQUEST on a status other than 200
     * or 401, or on a transport exception, and nothing sets it back, so one failure marks the
     * whole run. A 401 leaves it unchanged, so the final callback can still report OK_REQUEST
     * after a TOKEN_ERROR callback.
     */
    private int requestResult = OK_REQUEST;

    /**
     * Only stores the arguments; no request is made until the task is executed.
     */
    public GetYouTubePlaylistsIdsV3(GetYtPlaylistsCallbackV3 finishCallback, String key, String accessToken) {
        this.finishCallback = finishCallback;
        devKey = key;
        this.token = accessToken;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        LinkedHashMap<String, String> finalPlaylists = new LinkedHashMap<String, String>();
        // Order matters: user playlists are added second, so a user playlist whose title equals a
        // related-playlist key replaces that entry's id but keeps its first position, as
        // LinkedHashMap.put does for an existing key. Example: {a: X}, then a title a with id Y,
        // gives {a: Y}.
        getYoutubePlaylists(finalPlaylists);
        getUserPlaylists(finalPlaylists);
        // Snapshot of the keys in insertion order; index i here lines up with the loop over size.
        Object[] keys = finalPlaylists.keySet().toArray();
        for (int i = 0; i < finalPlaylists.size(); i++) {
            // The stored value, the playlist id, is passed first, and the key, a related-playlist
            // name or a user playlist title, is passed second.
            Playlist playlist = new Playlist(finalPlaylists.get(keys[i]), keys[i].toString(), Playlist.TYPE_YOUTUBE);
            playlists.add(playlist);
        }
        // Runs on the worker thread, not the UI thread. It fires even when both requests failed,
        // and then the list is empty.
        finishCallback.callback(playlists, requestResult);
        return null;
    }

    private void getYoutubePlaylists(LinkedHashMap<String, String> finalPlaylists) {
        final HttpParams httpParams = new BasicHttpParams();
        // Connect and read timeouts are both 10000 ms; a timeout surfaces as an IOException below.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        // Each request method builds its own client and shuts it down in finally.
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        try {
            HttpGet request = new HttpGet(PLAYLISTS_URL_V3);
            request.setHeader("Authorization", "Bearer " + token);
            request.setHeader("X-JavaScript-User-Agent", "Google APIs Explorer");
            HttpResponse s = client.execute(request);
            if (s.getStatusLine().getStatusCode() == 200) {
                try {

                    String json = EntityUtils.toString(s.getEntity());
                    JSONObject response = new JSONObject(json);
                    // Only the first entry of items is read. If items is missing or empty, or a
                    // level lacks the next object, a call on null throws and the inner catch drops
                    // it, leaving the map and requestResult unchanged.
                    JSONArray feedResults = response.optJSONArray("items");
                    JSONObject action = feedResults.optJSONObject(0);
                    JSONObject contentDetails = action.optJSONObject("contentDetails");
                    JSONObject relatedPlaylists = contentDetails.optJSONObject("relatedPlaylists");
                    Iterator<String> keys = relatedPlaylists.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each related-playlist key maps to its playlist id string.
                        finalPlaylists.put(key, relatedPlaylists.getString(key));
                    }
                } catch (Exception e) {
                }
            } else if (s.getStatusLine().getStatusCode() == 401) {
                // Reports the token failure at once. The run continues and still ends with the
                // final callback.
                finishCallback.callback(null, TOKEN_ERROR);
            } else
                requestResult = ERROR_ON_REQUEST;
        } catch (ClientProtocolException e) {
            // The map keeps whatever was added before; the final callback reports the error.
            e.printStackTrace();
            requestResult = ERROR_ON_REQUEST;
        } catch (IOException e) {
            e.printStackTrace();
            requestResult = ERROR_ON_REQUEST;
        } finally {
            // Runs on every path, including after the 401 callback.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Adds the user's own playlists as title -> playlist id. optString yields "" for a missing key,
     * and entries with an empty title or id are skipped.
     */
    private void getUserPlaylists(LinkedHashMap<String, String> finalPlaylists) {
        final HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        try {
            HttpGet request = new HttpGet(USER_PLAYLISTS_URL_V3);
            request.setHeader("Authorization", "Bearer " + token);
            request.setHeader("X-JavaScript-User-Agent", "Google APIs Explorer");
            HttpResponse s = client.execute(request);
            if (s.getStatusLine().getStatusCode() == 200) {
                try {
                    String json = EntityUtils.toString(s.getEntity());
                    JSONObject response = new JSONObject(json);
                    JSONArray feedResults = response.optJSONArray("items");
                    // A response without items adds nothing and is not treated as an error.
                    if (feedResults != null) {
                        for (int i = 0; i < feedResults.length(); i++) {
                            JSONObject action = feedResults.optJSONObject(i);
                            // A null snippet makes the title lookup throw; the inner catch then
                            // ends the loop, and entries added for earlier items stay.
                            JSONObject snippet = action.optJSONObject("snippet");
                            String playlistId = action.optString("id");
                            String title = snippet.optString("title");
                            if (playlistId != null && !playlistId.equals("") && title != null && !title.equals("")) {
                                // Keyed by title, so two user playlists with the same title keep
                                // only the later id.
                                finalPlaylists.put(title, playlistId);
                            }
                            Log.i("RESPONSE", "asd");
                        }
                    }
                    Log.i("RESPONSE", "asd");
                } catch (Exception e) {
                }
            } else if (s.getStatusLine().getStatusCode() == 401) {
                // Same immediate TOKEN_ERROR report as in getYoutubePlaylists.
                finishCallback.callback(null, TOKEN_ERROR);
            } else
                requestResult = ERROR_ON_REQUEST;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            requestResult = ERROR_ON_REQUEST;
        } catch (IOException e) {
            e.printStackTrace();
            requestResult = ERROR_ON_REQUEST;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
