/*
 * Covers the app's entry points outside the main list: the ad screen shown once per process, the
 * analytics session tied to the visible activity, and the task that fetches a user's YouTube
 * playlists. Fake HTTP rules answer that task per URL, and its callbacks are captured as text so a
 * test compares the whole sequence. It also parses sample search responses with Gson and a country
 * document with the Simple XML Persister to check which items and defaults survive.
 */
package com.dalrelix.colorseverywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appbrain.e_2;
import com.dalrelix.colorseverywhere.core.AdManager;
import com.dalrelix.colorseverywhere.core.AppConfig;
import com.dalrelix.colorseverywhere.model.Playlist;
import com.dalrelix.colorseverywhere.model.systemvars.ServerVars;
import com.dalrelix.colorseverywhere.model.youtubev3.GetYouTubePlaylistsIdsV3;
import com.dalrelix.colorseverywhere.networking.model.response.YouTubeChannelsVideosSearchResponse;
import com.dalrelix.colorseverywhere.networking.model.response.YouTubePlaylistsVideosSearchResponse;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.httpclient.FakeHttp;
import org.robolectric.shadows.httpclient.FakeHttpLayer;
import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntryPointsTest extends AppTest {

    @Test
    public void theAdScreenStartsOncePerProcessAndFinishesAtOnce() throws Exception {
        set(AdManager.class, "instance", null);
        // With AdManager's instance cleared just before, this start is the first of the process
        // and must launch AppBrainActivity.
        start();
        assertEquals(AppBrainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second start in the same process launches no ad screen.
        start();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Creating the ad activity alone must leave e_2 reporting initialised and the activity
        // finishing straight away.
        AppBrainActivity ad = Robolectric.buildActivity(AppBrainActivity.class).create().get();
        assertTrue(e_2.isInitialized());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theAnalyticsSessionCoversTheVisibleTime() {
        // Counting relative to the sessions already open keeps the check independent of earlier
        // tests.
        int before = FlurryAgent.getOpenSessions();
        start();
        assertEquals(before + 1, FlurryAgent.getOpenSessions());
        assertEquals(AppConfig.FLURRY_KEY, FlurryAgent.getApiKey());
        // Pausing and stopping must close the session that start opened.
        controller.pause().stop();
        assertEquals(before, FlurryAgent.getOpenSessions());
    }

    /**
     * An HTTP answer with the given status, an empty reason phrase and the body encoded as UTF-8.
     */
    private static BasicHttpResponse response(int status, String body) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        response.setEntity(new StringEntity(body, "UTF-8"));
        return response;
    }

    /** Runs the task against the two answers (none: the rules already set) and gives each callback as "result: id/title/type, ...". */
    private static List<String> youTubePlaylists(BasicHttpResponse related, BasicHttpResponse own) {
        // Every callback is recorded in order, so a test sees how many there were as well as their
        // content.
        final List<String> calls = new ArrayList<String>();
        GetYouTubePlaylistsIdsV3 task = new GetYouTubePlaylistsIdsV3(new GetYouTubePlaylistsIdsV3.GetYtPlaylistsCallbackV3() {
            @Override
            public void callback(ArrayList<Playlist> playlists, int requestResult) {
                StringBuilder call = new StringBuilder(requestResult + ":");
                if (playlists != null)
                    for (Playlist p : playlists)
                        call.append(' ').append(p.getId()).append('/').append(p.getTitle()).append('/').append(p.getType());
                calls.add(call.toString());
            }
        }, "key", "token");
        // Without answers no rules are added, and the requests are served by whatever rules the
        // test set before.
        if (related != null) {
            FakeHttp.addHttpResponseRule(task.PLAYLISTS_URL_V3, related);
            FakeHttp.addHttpResponseRule(task.USER_PLAYLISTS_URL_V3, own);
        }
        // With AsyncTask work run inline, execute performs the requests and idle delivers the
        // callbacks.
        task.execute();
        idle();
        return calls;
    }

    @Test
    public void youTubePlaylistsAreTheRelatedThenTheUsersOwn() throws Exception {
        // One callback with result 0: the likes and uploads ids from the related response come
        // first, then only PL1 of the four own items, the id-less, empty and PL2 items being
        // dropped; every playlist has type 1.
        assertEquals(Arrays.asList("0: LL7/likes/1 UU7/uploads/1 PL1/Road trip/1"), youTubePlaylists(
                response(200, "{\"items\":[{\"contentDetails\":{\"relatedPlaylists\":{\"likes\":\"LL7\",\"uploads\":\"UU7\"}}}]}"),
                response(200, "{\"items\":[{\"id\":\"PL1\",\"snippet\":{\"channelId\":\"UC1\",\"title\":\"Road trip\"}},"
                        + "{\"snippet\":{\"channelId\":\"UC1\",\"title\":\"No id\"}},{},{\"id\":\"PL2\",\"snippet\":{\"title\":\"Dropped\"}}]}")));
    }

    @Test
    public void aRejectedTokenIsReportedAndFailuresEndAsErrors() throws Exception {
        // A 401 on the related request gives its own callback with result 2 and no playlists, and
        // the own playlists still follow in a second callback.
        assertEquals(Arrays.asList("2:", "0: PL1/Mine/1"), youTubePlaylists(response(401, ""),
                response(200, "{\"items\":[{\"id\":\"PL1\",\"snippet\":{\"title\":\"Mine\"}}]}")));
        // Clearing the rules keeps the previous answers from serving the next run.
        FakeHttp.clearHttpResponseRules();
        // A 500 ends with a single callback with result 1; the own playlists are never reported.
        assertEquals(Arrays.asList("1:"), youTubePlaylists(response(500, ""), response(200, "{}")));
        FakeHttp.clearHttpResponseRules();
        // A rule that matches every request and throws IOException, so a network failure must also
        // end as result 1.
        FakeHttp.getFakeHttpLayer().addHttpResponseRule(new FakeHttpLayer.RequestMatcherResponseRule(r -> true, new IOException()));
        assertEquals(Arrays.asList("1:"), youTubePlaylists(null, null));
    }

    @Test
    public void searchResponsesGiveTheirVideoIdsInOrder() {
        Gson gson = new Gson();
        // Of the four search items only those with a videoId count: the channel result and the
        // empty item are skipped, and order is kept.
        YouTubeChannelsVideosSearchResponse search = gson.fromJson("{\"nextPageToken\":\"CAUQAA\",\"items\":["
                + "{\"id\":{\"videoId\":\"v1\"}},{\"id\":{\"channelId\":\"c1\"}},{},{\"id\":{\"videoId\":\"v2\"}}]}",
                YouTubeChannelsVideosSearchResponse.class);
        assertEquals(Arrays.asList("v1", "v2"), search.getVideosIds());
        // The page token is passed through unchanged.
        assertEquals("CAUQAA", search.getNextPageToken());

        // An item whose snippet lacks resourceId is skipped.
        YouTubePlaylistsVideosSearchResponse items = gson.fromJson("{\"items\":[{\"snippet\":{\"resourceId\":{\"videoId\":\"p1\"}}},"
                + "{\"snippet\":{}},{\"snippet\":{\"resourceId\":{\"videoId\":\"p2\"}}}]}", YouTubePlaylistsVideosSearchResponse.class);
        assertEquals(Arrays.asList("p1", "p2"), items.getVideosIds());
        // A response with no items array gives an empty list rather than null.
        assertTrue(gson.fromJson("{}", YouTubePlaylistsVideosSearchResponse.class).getVideosIds().isEmpty());
    }

    @Test
    public void serverVarsAreReadFromTheCountryDocument() throws Exception {
        // The unknown element does not fail the read, and both sorder elements are collected.
        ServerVars vars = new Persister().read(ServerVars.class, "<country><k_switch>1</k_switch>"
                + "<url>https://store.example/app</url><back_pl>1</back_pl><htmljssearch>3</htmljssearch>"
                + "<sorder><name>a</name></sorder><sorder><name>b</name></sorder><unknown>x</unknown></country>");
        assertEquals("1", vars.getKillSwitch());
        assertEquals("https://store.example/app", vars.getStoreUrl());
        assertEquals("1", vars.getBackgroundPlay());
        // The htmljssearch text is read as an int.
        assertEquals(3, vars.getHtmljssearch());
        assertEquals(2, vars.getsOrderEntry().size());
        // The document has no banner, extractor or update elements, so these three values are the
        // class's defaults.
        assertEquals("1", vars.getBannerAds());
        assertEquals("0", vars.getExtractor());
        assertEquals("", vars.getUpdateUrl());
    }
}
