package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search and discovery (issue 13): trending tags and categories, and the two tabs of search results.
 */
public class SearchTest extends AppTestBase {

    @Test
    public void trendingTagsAndCategoriesOpenTheirFeeds() throws Exception {
        JSONObject owner = register("owner", "pw");
        upload(owner, "Animals at the lake", "sunset");
        SoldedexApi.setLoggedInUser(new SoldedexUser(owner));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        final ListFragment tags = (ListFragment) search.getSupportFragmentManager().findFragmentByTag("content-view-fragment");
        final ListView list = tags.getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Animals", text(list, 3));
        list.performItemClick(null, 1, 1);
        assertEquals("soldedex://tag/sunset", shadowOf(search).getNextStartedActivity().getDataString());
        list.performItemClick(null, 3, 3);
        assertEquals("soldedex://tag/Animals", shadowOf(search).getNextStartedActivity().getDataString());
    }

    @Test
    public void aQueryShowsTagsAndPeopleOnTwoTabs() throws Exception {
        JSONObject owner = register("sunsetlover", "pw");
        upload(owner, "Evening", "sunset");
        String sunny = register("sunny", "pw").getString("userId");
        SoldedexApi.setLoggedInUser(new SoldedexUser(register("viewer", "pw")));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchView field = find(search.getWindow().getDecorView());
        field.setQuery("  ", true);
        assertNull(shadowOf(search).getNextStartedActivity());

        field.setQuery("sun", true);
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        final ListView tags = results.tagList.getListView(), people = results.peopleList.getListView();
        waitUntil(() -> tags.getAdapter() != null && people.getAdapter() != null);
        assertEquals(1, tags.getCount());
        assertEquals(2, people.getCount());
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        assertEquals("soldedex://tag/sunset", shadowOf(results).getNextStartedActivity().getDataString());
        people.performItemClick(null, 1, 1);
        assertEquals("soldedex://user/profile/id:" + sunny, shadowOf(results).getNextStartedActivity().getDataString());

        field.setQuery("zzz", true);
        SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        final ListView noTags = none.tagList.getListView();
        waitUntil(() -> noTags.getAdapter() != null);
        assertEquals(View.VISIBLE, noTags.getEmptyView().getVisibility());
        assertEquals(search.getString(R.string.empty_search_thing),
                ((TextView) noTags.getEmptyView().findViewById(R.id.empty_text_primary)).getText().toString());
    }

    private static SearchView find(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text)).getText().toString();
    }

    /** Seeds a video with thing tags as its owner would: the multipart PUT /v1/media upload. */
    private static void upload(JSONObject user, String title, String tags) throws Exception {
        String b = "seed" + System.nanoTime();
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + title + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"tags\"\r\n\r\n" + tags + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v.mp4\"\r\nContent-Type: video/mp4\r\n\r\nv\r\n--"
                + b + "--\r\n";
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089/v1/media").openConnection();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Authorization", "Token " + user.getString("token"));
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        connection.getInputStream().close();
    }
}
