package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The demo account (王先生) is the one logged in. */
    private static void logIn() {
        UserInfo user = new UserInfo();
        user.USER_ID = "1001";
        user.ACCESS_NUMBER = "13800000000";
        user.USER_NM = "王";
        user.SEX = "1";
        new BaseSharedUtil(RuntimeEnvironment.getApplication()).setObject(UserInfo.class.getName(), user);
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private static String tomorrow(String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    @Test
    public void bookATableFromTheRestaurantPage() throws Exception {
        logIn();
        AppDriver app = RestaurantListTest.home().click("item_menu_1").follow("文楼饭店").follow("订座");
        assertEquals(FavoriteActivity.class, app.top().getClass());
        assertEquals("文楼饭店", text(app, "cantingName"));
        assertEquals("王", text(app, "ordername"));
        assertEquals("13800000000", text(app, "favorite_tel"));
        assertTrue(app.find("favorite_man").isSelected());
        assertEquals("大厅", text(app, "favorite_dating"));
        assertEquals("包间", text(app, "favorite_baojian"));

        app.click("people_select").flick("my_scroll_view").click("sure_btn");
        String people = text(app, "person_num");

        app.click("time_select");
        assertEquals(TimeSelectActivity.class, app.top().getClass());
        app.click("time_down");
        assertEquals("明天", text(app, "time_text"));
        app.tap("18:00").click("time_select_btn");
        assertEquals(FavoriteActivity.class, app.top().getClass());
        assertEquals(tomorrow("MM-dd") + " 明天 18:00", text(app, "time_text"));

        app.click("favorite_baojian").click("favorite_btn");
        assertEquals(OrderformDetailActivity.class, app.top().getClass());
        List<Store.Order> orders = server.store().orders("1001");
        assertEquals(1, orders.size());
        Store.Order order = orders.get(0);
        assertEquals("1", order.restaurantId);
        assertEquals("12", order.tableId);
        assertEquals(tomorrow("yyyy-MM-dd") + " 18:00:00", order.expectedDt);
        assertEquals(people, order.peopleCnt);
        assertEquals("文楼饭店", text(app, "Name"));
        assertEquals("已预订", text(app, "status_nm"));
        assertEquals("王先生", text(app, "userName"));
        assertEquals("13800000000", text(app, "userTel"));
    }
}
