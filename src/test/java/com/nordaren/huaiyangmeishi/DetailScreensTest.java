/*
 * Exercises the restaurant, dish, promotion and more-grid screens for user 7 against the local
 * server. It checks favourite toggles whose state the server's store must mirror, sharing when no
 * messenger is installed, and the route page opened for a map link. A setup step writes user 7
 * into preferences so every screen sees a signed-in user, and checked reads a checkbox's state by
 * id name.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.wdget.view.LinearGridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void storeUser() {
        // Only the user id is set; favourites and logged actions in the store are checked under
        // it.
        UserInfo user = new UserInfo();
        user.USER_ID = "7";
        new BaseSharedUtil(RuntimeEnvironment.getApplication()).setObject(UserInfo.class.getName(), user);
    }

    private static boolean checked(AppDriver app, String idName) {
        return ((CheckBox) app.find(idName)).isChecked();
    }

    @Test
    public void restaurantFavouriteShowsOnTheFavouritesPageShareAndRoute() throws Exception {
        // This faked location is the route's start point, and the restaurant's coordinates are its
        // end point, as the expected route address shows.
        System.setProperty("location.lat", "33.6102");
        System.setProperty("location.lon", "119.0412");
        System.setProperty("location.city", "淮安市");
        System.setProperty("location.district", "清河区");
        AppDriver app = RestaurantListTest.home().click("item_menu_2").follow("文楼饭店");
        assertEquals(CantingDetailActivity.class, app.top().getClass());
        assertFalse(checked(app, "cantingshoucang_button"));
        assertEquals("文楼饭店", ((CantingDetailActivity) app.top()).share_obj.SHARE_OBJ_NAME);
        // The restaurant's share link is a short link. Store entry 1 maps it to the app download
        // action signed with user 7.
        assertEquals("http://127.0.0.1:18080/HYMS_INTF_OLD/data/configAction.do?method=downLoadApp&appId=HY101&sign=7",
                server.store().longUrl("1"));
        // Fetching the short link returns a page in which the long address appears HTML-escaped,
        // with each & written as &amp;.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18080/s/1").openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("method=downLoadApp&amp;appId=HY101&amp;sign=7"));
        }

        app.click("cantingshoucang_button");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(checked(app, "cantingshoucang_button"));
        // isFavourite takes the user id, a favourite type and the object id: type 1 with id 1 for
        // this restaurant, and type 2 for the dish below.
        assertTrue(server.store().isFavourite("7", "1", "1"));

        // the WeChat stand-in: WeChat is not installed
        app.click("share_btn").click("weixin_img");
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());

        // no map app takes the address's geo: link
        app.follow("地图");
        assertEquals(BaiduMapActivity.class, app.top().getClass());
        assertTrue(app.webView().getUrl(), app.webView().getUrl().endsWith(
                "baiduMap.jsp?startLon=119.0412&startLat=33.6102&endLon=119.0218&endLat=33.6012&title=清河区淮海南路12号"));

        // Three backs leave the route, the detail and the list; item_menu_4 on home opens the
        // favourites page, where the restaurant must now be linked.
        app.back().back().back().click("item_menu_4");
        assertTrue(app.links().containsKey("文楼饭店"));
        app.follow("文楼饭店");
        assertTrue(checked(app, "cantingshoucang_button"));
        app.click("cantingshoucang_button");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        app.back();
        assertEquals(ShoucangActivity.class, app.top().getClass());
        // Back on the favourites page, the restaurant's link is gone after un-favouriting.
        assertFalse(app.links().containsKey("文楼饭店"));
    }

    /** A link that no app takes: a geo: link without a label still opens the route, a tel: link leaves the page as it is. */
    @Test
    public void aMapLinkWithoutALabelAndACallWithNoDialler() throws Exception {
        AppDriver app = RestaurantListTest.home().click("item_menu_2").follow("文楼饭店");
        // With checkActivities(true), Robolectric throws when an intent resolves to no activity,
        // as a device would. It is switched off before settle so later starts go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The web view client's override is called directly: an unresolved dial link must leave
        // the detail page on top.
        shadowOf(app.webView()).getWebViewClient().shouldOverrideUrlLoading(app.webView(), "tel:0517-83901234");
        assertEquals(CantingDetailActivity.class, app.top().getClass());
        shadowOf(app.webView()).getWebViewClient().shouldOverrideUrlLoading(app.webView(), "geo:33.6012,119.0218");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        app.settle();
        assertEquals(BaiduMapActivity.class, app.top().getClass());
        // The geo link's coordinates become the end point, and the missing label leaves the title
        // parameter empty.
        assertTrue(app.webView().getUrl(), app.webView().getUrl().endsWith("&endLon=119.0218&endLat=33.6012&title="));
    }

    @Test
    public void aFailedToggleSetsTheCheckboxBack() throws Exception {
        // An objId of 999 makes the favourite request fail. The checkbox must flip back, and
        // nothing may be stored for user 7.
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), CantingDetailActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/HY_WEB/jsp/restaurant_detail.jsp?retId=1").putExtra("objId", "999"));
        app.click("cantingshoucang_button");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(app, "cantingshoucang_button"));
        assertTrue(server.store().favourites("7").isEmpty());
    }

    @Test
    public void dishFavouriteTogglesWithType2() throws Exception {
        AppDriver app = RestaurantListTest.home().click("item_menu_3").follow("平桥豆腐");
        assertEquals(MingcaiDetailActivity.class, app.top().getClass());
        assertEquals("平桥豆腐", ((TextView) app.find("mingcai_title_detail")).getText().toString());
        app.click("mingcaidetail_button");
        // Dish favourites are stored with type 2 and the dish's id 3.
        assertTrue(server.store().isFavourite("7", "2", "3"));
        app.back().follow("平桥豆腐");
        assertTrue(checked(app, "mingcaidetail_button"));
        app.click("mingcaidetail_button");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().isFavourite("7", "2", "3"));
    }

    @Test
    public void promotionTileOpensItsDetailThatLogsTheViewKeepsAndShares() throws Exception {
        AppDriver app = RestaurantListTest.home().tap("软兜长鱼尝鲜周");
        assertEquals(PBDetailActivity.class, app.top().getClass());
        assertEquals("软兜长鱼尝鲜周", ((TextView) app.find("pb_title_detail")).getText().toString());
        assertTrue(app.webView().getUrl().endsWith("/HY_WEB/act.jsp?id=101"));
        assertTrue(app.top().getIntent().getStringExtra("picUrl").endsWith(".png"));
        // The opening is logged as one action: user 7, then 3, then the promotion id 101.
        assertEquals("[7, 3, 101]", java.util.Arrays.toString(server.store().actions().get(0)));
        assertFalse(checked(app, "pbshoucang_button"));

        app.click("pbshoucang_button");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        app.click("share_btn2").click("weixin_friend_img");
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
        app.back().tap("软兜长鱼尝鲜周");
        assertTrue(checked(app, "pbshoucang_button"));
        // The favourites page is started directly with its web address for user 7, and the kept
        // promotion must be listed there.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ShoucangActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/HY_WEB/newJsp/shoucang.jsp?userId=7"));
        assertTrue(app.links().containsKey("软兜长鱼尝鲜周"));
    }

    @Test
    public void moreFillsItsGridAndATapOpensTheList() throws Exception {
        AppDriver app = RestaurantListTest.home().click("item_menu_8");
        assertEquals(MoreActivity.class, app.top().getClass());
        // the code's three entries, five times over
        assertEquals(4, ((LinearGridView) app.find("app_gridView")).getChildCount());
        // The first tile's label is read by id; tapping it opens the restaurant list on its base
        // web page.
        assertEquals("川菜", app.text("item_app_name"));
        app.tap("川菜");
        assertEquals(CantingActivity.class, app.top().getClass());
        assertEquals("http://127.0.0.1:18080/HY_WEB/newJsp/restaurant.jsp", app.webView().getUrl());
    }
}
