/*
 * Exercises the search screens against the test server: the discovery list of trending tags and
 * categories, the query field, and the results screen with a tag tab and a people tab. Each test
 * seeds users and uploads, starts the activity, polls until the list adapters are filled, and then
 * checks which link an item click starts. Activity starts are only recorded, so the results screen
 * is built from the intent that the search screen queued.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search and discovery: trending tags and categories, and the two tabs of search results.
 */
public class SearchTest extends AppTestBase {

    @Test
    public void trendingTagsAndCategoriesOpenTheirFeeds() throws Exception {
        JSONObject owner = register("owner", "pw");
        // One upload tagged sunset. The list is expected to hold four rows, with the tag at
        // position 1 and the Animals category at position 3; rows 0 and 2 are not checked.
        upload(owner, "title", "Animals at the lake", "tags", "sunset");
        setLoggedInUser(owner);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        final ListFragment tags = content(search);
        final ListView list = tags.getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Animals", itemText(list, 3));
        // A null view still reaches the list's click listener with the given position and id.
        list.performItemClick(null, 1, 1);
        assertEquals("soldedex://tag/sunset", shadowOf(search).getNextStartedActivity().getDataString());
        list.performItemClick(null, 3, 3);
        // A category opens the same tag route as a tag, and its name stays capitalised in the
        // link.
        assertEquals("soldedex://tag/Animals", shadowOf(search).getNextStartedActivity().getDataString());
    }

    @Test
    public void aQueryShowsTagsAndPeopleOnTwoTabs() throws Exception {
        // Two user names contain "sun" and so does one tag, so the query "sun" should give one tag
        // and two people.
        JSONObject owner = register("sunsetlover", "pw");
        upload(owner, "title", "Evening", "tags", "sunset");
        String sunny = register("sunny", "pw").getString("userId");
        setLoggedInUser(register("viewer", "pw"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        // Lets any delayed main-looper work from startup run before the search field is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchView field = findView(search.getWindow().getDecorView(), SearchView.class);
        // A query made only of spaces is not submitted, so no results screen is started.
        field.setQuery("  ", true);
        assertNull(shadowOf(search).getNextStartedActivity());

        field.setQuery("sun", true);
        // Submitting only queued the results intent; the results screen is built from it here.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        final ListView tags = results.tagList.getListView(), people = results.peopleList.getListView();
        waitUntil(() -> tags.getAdapter() != null && people.getAdapter() != null);
        assertEquals(1, tags.getCount());
        assertEquals(2, people.getCount());
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        assertEquals("soldedex://tag/sunset", shadowOf(results).getNextStartedActivity().getDataString());
        // Position 1 of the people tab must be sunny. The order of the two people comes from the
        // server.
        people.performItemClick(null, 1, 1);
        assertEquals("soldedex://user/profile/id:" + sunny, shadowOf(results).getNextStartedActivity().getDataString());

        // The same field is reused, and each submit queues a fresh results intent on the search
        // screen.
        field.setQuery("zzz", true);
        SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        final ListView noTags = none.tagList.getListView();
        waitUntil(() -> noTags.getAdapter() != null);
        // With no match, the tag tab shows its empty view with the search-specific message.
        assertEquals(View.VISIBLE, noTags.getEmptyView().getVisibility());
        assertEquals(search.getString(R.string.empty_search_thing),
                ((TextView) noTags.getEmptyView().findViewById(R.id.empty_text_primary)).getText().toString());
    }

    private static String itemText(ListView list, int position) {
        // The row is built fresh from the adapter rather than read from an on-screen child, so it
        // works for positions that have not been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text)).getText().toString();
    }
}
