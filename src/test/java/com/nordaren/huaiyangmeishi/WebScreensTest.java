/*
 * Opens the app's web-page screens, either through the home menu of RestaurantListTest.home() or
 * directly with a "url" extra. It checks the address each screen's WebView loaded, the links read
 * from its page and its title texts. Favourites and browsing history are checked against what the
 * test puts in the server's store for a logged-in user. A guest on the favourites screen is sent
 * to verification instead.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Stores a UserInfo under its class name, where the app reads the current user. "0" is used as
     * the guest.
     */
    private static void logIn(String userId) {
        UserInfo user = new UserInfo();
        user.USER_ID = userId;
        new BaseSharedUtil(RuntimeEnvironment.getApplication()).setObject(UserInfo.class.getName(), user);
    }

    /**
     * Checks the top screen's class before reading its WebView's address, so a page of the wrong
     * screen fails here.
     */
    private static String page(AppDriver app, Class<? extends Activity> screen) {
        assertEquals(screen, app.top().getClass());
        return app.webView().getUrl();
    }

    /**
     * For screens that no menu opens, the page address travels in the "url" extra.
     */
    private static Intent screen(Class<? extends Activity> screen, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
    }

    @Test
    public void theWebScreensComeUpOnTheirPages() throws Exception {
        AppDriver app = RestaurantListTest.home().click("item_menu_6");
        assertTrue(page(app, TimebuyListActivity.class).contains("/newJsp/groupon.jsp?customerId=0"));
        assertEquals("go://com.nordaren.huaiyangmeishi:com.nordaren.huaiyangmeishi.GroupBuyActivity?OFFER_ID=2", app.links().get("楚州宴四人桌"));

        // follow opens a link by its text, which puts a new screen on top.
        app.follow("楚州宴");
        assertTrue(page(app, IntoCanTingDetailActivity.class).endsWith("restaurant_detail.jsp?retId=4&objId=4"));
        app.follow("优惠信息");
        assertTrue(page(app, YouHuiInfoActivity.class).endsWith("groupon.jsp?retId=4"));
        assertEquals("楚州宴优惠", app.text("title_detail"));
        // Comparing lists checks the order in which links gives the keys, not just the set.
        assertEquals(Arrays.asList("楚州宴四人桌", "楚州宴"), Arrays.asList(app.links().keySet().toArray()));
        app.back().follow("餐厅图片");
        assertTrue(page(app, ImagesActivity.class).endsWith("images.jsp?retId=4"));
        assertEquals("楚州宴", app.text("browser_title_txt"));

        app.back().back().back().back().click("item_menu_3");
        assertTrue(page(app, MingcaiActivity.class).contains("mingcai.jsp?userId=0"));
        assertEquals("名菜列表", app.text("mingcai_title"));
        app.follow("名菜出名店：精选餐厅");
        assertTrue(page(app, GoodRestaurantActivity.class).contains("restaurant.jsp?isJx=1"));
        app.back().follow("看图");
        assertTrue(page(app, ImageViewActivity.class).endsWith("/pic/dish-10.png"));
        assertEquals("长鱼面", app.text("browser_title_txt"));

        // a coupon of the user's coupon list (券包)
        app.start(screen(QuanBaoDetialActivity.class, "http://127.0.0.1:18080/HY_WEB/newJsp/youhuiquan.jsp?id=T8&userId=0&retId=13&name=x"));
        assertTrue(app.links().containsKey("0517-83902211"));
    }

    @Test
    public void favouritesShowTheStoredOnesAndAskAGuestToLogIn() throws Exception {
        logIn("7");
        // Three favourites for user 7 as pairs of favTpId and objId. Their names on the page come
        // from the server's data for those objects.
        for (String[] kept : new String[][] {{"1", "16"}, {"2", "3"}, {"4", "5"}}) {
            Store.Favourite f = new Store.Favourite();
            f.userId = "7";
            f.favTpId = kept[0];
            f.objId = kept[1];
            server.store().addFavourite(f);
        }
        AppDriver app = RestaurantListTest.home().click("item_menu_4");
        assertTrue(page(app, ShoucangActivity.class).contains("shoucang.jsp?userId=7"));
        assertTrue(app.links().keySet().containsAll(Arrays.asList("清江浦楼", "平桥豆腐", "汤包两笼")));

        logIn("0");
        // Built directly with Robolectric, so the guest's start to VerfityActivity and its
        // finishing can be checked on that one activity.
        Activity guest = Robolectric.buildActivity(ShoucangActivity.class, screen(ShoucangActivity.class, "http://127.0.0.1:18080/")).setup().get();
        assertEquals(VerfityActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void historyListsTheDetailPagesSeenAndClearsWithConfig15() throws Exception {
        logIn("7");
        // Visits two detail pages one after the other; the history then lists the later one first.
        AppDriver app = RestaurantListTest.home().click("item_menu_2").follow("楚州宴").back().back().click("item_menu_2").follow("文楼饭店");
        app.start(screen(MyLiuLanActivity.class, "http://127.0.0.1:18080/HY_WEB/newJsp/liulan.jsp?userId=7"));
        assertEquals(Arrays.asList("文楼饭店", "楚州宴"), Arrays.asList(app.links().keySet().toArray()));

        // Clearing succeeds once and empties both the server's record for user 7 and the page's
        // links. A second clear on the empty history shows the failure toast.
        app.click("myliulan_button");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().viewed("7").isEmpty());
        assertTrue(app.links().isEmpty());
        app.click("myliulan_button");
        assertEquals("清除失败", ShadowToast.getTextOfLatestToast());
    }
}
