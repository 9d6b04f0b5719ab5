/*
 * Checks the restaurant lists: featured and nearby, the quick-booking filters, the type and
 * address lists, and the paged best list. Each is checked through the URL its web view loads or
 * the rows its list shows. home() launches the app and clicks through to the home screen;
 * OrdersTest and SearchTest start their walks from it as well. ServerRule gives each test its own
 * server and clears the location properties set here.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestaurantListTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Clicks item_app_instroduce_btn_view after launch to reach the home screen that the other
     * walks start from.
     */
    static AppDriver home() throws Exception {
        AppDriver app = new AppDriver().launch();
        return app.click("item_app_instroduce_btn_view");
    }

    private static String url(AppDriver app) {
        return app.webView().getUrl();
    }

    @Test
    public void featuredAndNearbyListsCarryThePositionAndOpenTheDetail() throws Exception {
        System.setProperty("location.lat", "33.6102");
        System.setProperty("location.lon", "119.0412");
        System.setProperty("location.city", "淮安市");
        System.setProperty("location.district", "清河区");
        AppDriver app = home().click("item_menu_1");
        assertEquals(CantingActivity.class, app.top().getClass());
        // The featured URL carries isJx=1, customerId=0 because no user is cached, and the
        // position set above, longitude before latitude.
        assertTrue(url(app), url(app).contains("isJx=1&customerId=0&customerLon=119.0412&customerLat=33.6102"));
        List<String> featured = new ArrayList<String>(app.links().keySet());
        // links() keeps page order, so index 0 is the first featured restaurant. The restaurant
        // that is only in the nearby list must not appear here.
        assertEquals("淮扬人家", featured.get(0));
        assertFalse(featured.contains("金陵火锅城"));

        app.back().click("item_menu_2");
        assertEquals("餐厅列表", ((TextView) app.find("app_browser_title")).getText().toString());
        // The nearby list has its own title, and a different restaurant comes first.
        assertEquals("金陵火锅城", app.links().keySet().iterator().next());

        app.follow("金陵火锅城");
        assertEquals(CantingDetailActivity.class, app.top().getClass());
        // Following a link passes the restaurant id and name as extras and loads the detail page
        // for that id.
        assertEquals("7", app.top().getIntent().getStringExtra("objId"));
        assertEquals("金陵火锅城", app.top().getIntent().getStringExtra("title"));
        assertTrue(url(app), url(app).contains("restaurant_detail.jsp?retId=7"));
        app.follow("0517-83771234");
        // A phone link on the detail page leaves the app as ACTION_VIEW, and its tel: URI keeps
        // the hyphen.
        assertEquals(Intent.ACTION_VIEW, app.outside.get(0).getAction());
        assertEquals("tel:0517-83771234", app.outside.get(0).getDataString());
    }

    @Test
    public void quickBookingFiltersByTypeAreaOrName() throws Exception {
        AppDriver app = home().click("item_menu_5");
        assertEquals(HotelFastActivity.class, app.top().getClass());

        // Tapping a type loads the list with retTp. Sorting the names through a TreeSet makes the
        // check independent of row order.
        app.tap("火锅");
        assertTrue(url(app), url(app).endsWith("restaurant.jsp?retTp=3"));
        assertEquals("[金陵火锅城, 麻辣江湖火锅]", new TreeSet<String>(app.links().keySet()).toString());

        app.back().tap("涟水县");
        // Back returns to the filter screen before each filter; the area filter ends the URL with
        // siteId.
        assertTrue(url(app).endsWith("siteId=5"));
        assertEquals(2, app.links().size());

        app.back().type("search_text", "龙虾").click("search");
        assertEquals("[盱眙龙虾馆]", app.links().keySet().toString());

        // An empty keyword stays on the screen with a toast instead of searching.
        app.back().type("search_text", "").click("search");
        assertEquals(HotelFastActivity.class, app.top().getClass());
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }

    /** The type list and the address list show the restaurants of the type, area and city given. */
    @Test
    public void typeAndAddressListsTakeTheChosenTypeAndArea() throws Exception {
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), HotelBestActivity.class)
                .putExtra("action", "doTypeList").putExtra("retTm", "3"));
        List<String> shown = HomeTest.texts(app.find("app_listView"), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("金陵火锅城") && shown.contains("麻辣江湖火锅"));
        // The adapter count less two is taken as the number of restaurants, as in the best list
        // below.
        assertEquals(2, ((ListView) app.find("app_listView")).getAdapter().getCount() - 2);

        // The same driver opens a second screen, here the address list for an area and a city.
        app.start(new Intent(RuntimeEnvironment.getApplication(), HotelBestActivity.class)
                .putExtra("action", "doAddressList").putExtra("siteId", "5").putExtra("cityId", "1"));
        shown = HomeTest.texts(app.find("app_listView"), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("涟水鸡糕坊") && shown.contains("涟水农家院"));
        assertEquals(2, ((ListView) app.find("app_listView")).getAdapter().getCount() - 2);
    }

    @Test
    public void bestListPagesByTwentyAndARowOpensTheDetail() throws Exception {
        AppDriver app = home().click("item_menu_1").follow("更多精选餐厅");
        assertEquals(HotelBestActivity.class, app.top().getClass());
        ListView list = (ListView) app.find("app_listView");
        // The first page holds 20 restaurants.
        assertEquals(20, list.getAdapter().getCount() - 2);

        // Each flick may load the next page. The loop stops once 22 restaurants are counted, or
        // after eight flicks, so a list that never grows fails at the assertion instead of
        // looping.
        for (int i = 0; i < 8 && list.getAdapter().getCount() - 2 < 22; i++) {
            app.flick("app_listView");
        }
        assertEquals(22, list.getAdapter().getCount() - 2);

        app.flick("app_listView").tap("电话");
        // The best list's phone button uses ACTION_CALL, unlike the ACTION_VIEW of the detail
        // page's phone link.
        assertEquals(Intent.ACTION_CALL, app.outside.get(0).getAction());
        assertTrue(app.outside.get(0).getDataString().startsWith("tel:0517-"));

        app.tap("意大利小馆");
        assertEquals(CantingDetailActivity.class, app.top().getClass());
        // The detail intent carries the average charge as "95", and its URL includes isFav=0.
        assertEquals("95", app.top().getIntent().getStringExtra("chrgAvg"));
        assertTrue(url(app), url(app).contains("retId=20&isFav=0&objId=20"));
    }
}
