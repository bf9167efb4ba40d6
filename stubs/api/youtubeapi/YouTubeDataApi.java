/*
 * Answers a videos request from the videos.json resource instead of live data, matching only the
 * id parameter and ignoring the others, such as part and key, which the real endpoint checks.
 */
package youtubeapi;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.httpclient.FakeHttp;
import org.robolectric.shadows.httpclient.HttpEntityStub;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the YouTube Data API's videos endpoint (stubs/, test scope): a FakeHttp rule that
 * answers a videos request with the item of videos.json of the id it asks for; an unknown id gets
 * an empty items list.
 */
public class YouTubeDataApi implements HttpEntityStub.ResponseRule {

    private static final Pattern VIDEOS = Pattern.compile("https://www\\.googleapis\\.com/youtube/v3/videos\\?.*[?&]id=([^&]*).*");

    private String id;

    public static void install() {
        FakeHttp.getFakeHttpLayer().addHttpResponseRule(new YouTubeDataApi());
    }

    @Override
    public boolean matches(HttpRequest request) {
        Matcher m = VIDEOS.matcher(request.getRequestLine().getUri());
        id = m.matches() ? m.group(1) : null;
        return id != null;
    }

    @Override
    public HttpResponse getResponse() {
        try (InputStream in = YouTubeDataApi.class.getResourceAsStream("/videos.json")) {
            JSONArray known = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("items");
            JSONArray items = new JSONArray();
            for (int i = 0; i < known.length(); i++)
                if (id.equals(known.getJSONObject(i).getString("id")))
                    items.put(known.getJSONObject(i));
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
            response.setEntity(new StringEntity(new JSONObject().put("kind", "youtube#videoListResponse")
                    .put("items", items).toString(), "UTF-8"));
            return response;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
