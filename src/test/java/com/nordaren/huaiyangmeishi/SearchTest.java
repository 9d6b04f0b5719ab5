/*
 * Walks the search screen. A keyword opens the result page and is kept in the history. An empty
 * keyword lists every restaurant and is not kept. Clearing hides the history, also on a later
 * visit.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aKeywordSearchesRestaurantsAndDishesAndIsKeptInTheHistory() throws Exception {
        AppDriver app = RestaurantListTest.home().click("main_top_search_btn");
        // The history is hidden before anything has been searched.
        assertEquals(View.GONE, app.find("history_layout").getVisibility());

        app.type("main_top_search_edit", "汤包").click("main_top_search_btn");
        assertEquals(SearchResultActivity.class, app.top().getClass());
        // The keyword goes into q percent-encoded as UTF-8, with userId=0 because no user is
        // cached.
        assertTrue(app.webView().getUrl(), app.webView().getUrl().contains("liulan.jsp?type=3&q=%E6%B1%A4%E5%8C%85&userId=0"));
        assertTrue(app.links().keySet().containsAll(Arrays.asList("老街汤包馆", "文楼汤包")));

        // an empty keyword opens every restaurant and is not kept
        app.back().type("main_top_search_edit", "").click("main_top_search_btn");
        assertTrue(app.webView().getUrl().contains("type=3&q=&userId=0"));
        assertTrue(app.links().keySet().containsAll(Arrays.asList("文楼饭店", "意大利小馆")));

        // the kept keyword searches again from the history, also on the next visit
        app.back().back().click("main_top_search_btn").tap("汤包");
        assertTrue(app.webView().getUrl().contains("q=%E6%B1%A4%E5%8C%85"));

        // search_clear empties the history; leaving and reopening the screen shows the clearing
        // lasts.
        app.back().click("search_clear");
        assertEquals(View.GONE, app.find("history_layout").getVisibility());
        app.back().click("main_top_search_btn");
        assertEquals(View.GONE, app.find("history_layout").getVisibility());
    }
}
