/*
 * Drives the booking screens under Robolectric: the booking form, the time picker, the order list
 * and the order detail. Each test talks to the replacement server that ServerRule starts for it.
 * Helpers set up state before a screen opens. logIn caches a user through BaseSharedUtil, locate
 * sets the location system properties that ServerRule clears after each test, and order adds a
 * booking straight to the server's store. Expected dates come from tomorrow, which reads the clock
 * at run time, so the assertions hold on any day. Tests check both the screens and the store, so a
 * booking is seen both where the app shows it and where the server keeps it.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordaren.huaiyangmeishi.adapter.QuanBaoSelectorAdapter;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.order.info.OrderCalendarInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.LinearListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * A fresh server for each test keeps the orders added in one test out of the store that the
     * other tests read.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * ServerRule.after clears these keys after every test, so a test that needs a position must
     * call this again.
     */
    private static void locate() {
        System.setProperty("location.lat", "33.6102");
        System.setProperty("location.lon", "119.0412");
        System.setProperty("location.city", "淮安市");
        System.setProperty("location.district", "清河区");
    }

    /** The demo account (王先生) is the one logged in. */
    private static void logIn() {
        // The user is written to shared preferences under UserInfo's class name. Screens opened
        // afterwards see a logged-in user with id 1001, the id the store's orders are looked up by
        // below.
        UserInfo user = new UserInfo();
        user.USER_ID = "1001";
        user.ACCESS_NUMBER = "13800000000";
        user.USER_NM = "王";
        user.SEX = "1";
        user.NICK_NM = "";
        new BaseSharedUtil(RuntimeEnvironment.getApplication()).setObject(UserInfo.class.getName(), user);
    }

    /**
     * Adds one calendar day to now and formats it. Calendar.add rolls the month over, so on a
     * month's last day 'MM-dd' gives the first of the next month.
     */
    private static String tomorrow(String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    @Test
    public void bookATableFromTheRestaurantPage() throws Exception {
        logIn();
        // Goes home, opens the first menu item, follows the restaurant's link and then its booking
        // link.
        AppDriver app = RestaurantListTest.home().click("item_menu_1").follow("文楼饭店").follow("订座");
        assertEquals(FavoriteActivity.class, app.top().getClass());
        assertEquals("文楼饭店", app.text("cantingName"));
        assertEquals("王", app.text("ordername"));
        assertEquals("13800000000", app.text("favorite_tel"));
        // The cached user has SEX "1", and the form is expected to show the male option selected.
        assertTrue(app.find("favorite_man").isSelected());
        assertEquals("大厅", app.text("favorite_dating"));
        assertEquals("包间", app.text("favorite_baojian"));

        // The party size is whatever the picker shows after a flick, not a fixed number; it is
        // read from the screen and later compared with the stored order's count.
        app.click("people_select").flick("my_scroll_view").click("sure_btn");
        String people = app.text("person_num");

        app.click("time_select");
        assertEquals(TimeSelectActivity.class, app.top().getClass());
        // time_down moves the picker from today to tomorrow.
        app.click("time_down");
        assertEquals("明天", app.text("time_text"));
        app.tap("18:00").click("time_select_btn");
        assertEquals(FavoriteActivity.class, app.top().getClass());
        // The form shows month-day, the day label and the time. The intent and the store below use
        // the full date with seconds, so 18:00 becomes "<date> 18:00:00".
        assertEquals(tomorrow("MM-dd") + " 明天 18:00", app.text("time_text"));

        // The private-room option is chosen before submitting, and the store then records table id
        // 12 for the order.
        app.click("favorite_baojian").click("favorite_btn");
        assertEquals(OrderformDetailActivity.class, app.top().getClass());
        assertEquals(tomorrow("yyyy-MM-dd") + " 18:00:00", app.top().getIntent().getStringExtra("date"));
        // Orders are read by the cached user's id; exactly one must exist after one submission.
        List<Store.Order> orders = server.store().orders("1001");
        assertEquals(1, orders.size());
        Store.Order order = orders.get(0);
        assertEquals("1", order.restaurantId);
        assertEquals("12", order.tableId);
        assertEquals(tomorrow("yyyy-MM-dd") + " 18:00:00", order.expectedDt);
        assertEquals(people, order.peopleCnt);
        assertEquals("文楼饭店", app.text("Name"));
        assertEquals("已预订", app.text("status_nm"));
        assertEquals("王先生", app.text("userName"));
        assertEquals("13800000000", app.text("userTel"));
    }

    /**
     * Opens the booking form directly with a restaurant id and skips the list screens. The display
     * name extra is the same whatever id is passed.
     */
    private static AppDriver bookingForm(String retId) throws Exception {
        return new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)
                .putExtra("retId", retId).putExtra("retNm", "文楼饭店"));
    }

    @Test
    public void theBookingFormWithoutACachedUserTablesOrTodaysSlots() throws Exception {
        // no user cached yet: the form opens empty and asks the restaurant's tables
        AppDriver app = bookingForm("1");
        assertEquals("文楼饭店", app.text("cantingName"));
        // Without a cached user the phone field stays empty.
        assertEquals("", app.text("favorite_tel"));
        assertEquals("包间", app.text("favorite_baojian"));

        // a restaurant that takes no bookings: no tables and no default time to submit
        logIn();
        app = bookingForm("3");
        assertTrue(ShadowToast.showedToast("该餐厅暂不接受预订"));
        // Submitting with no tables shows a toast and stays on the form instead of opening the
        // detail.
        app.click("favorite_btn");
        assertEquals("暂无可预订的桌位", ShadowToast.getTextOfLatestToast());
        assertEquals(FavoriteActivity.class, app.top().getClass());

        // today's slots all taken: the default is tomorrow's first free period
        app = bookingForm("1");
        ((FavoriteActivity) app.top()).onAfterRequest(new JSONObject("{RESULT_CODE:'1',RESULT_MAP:{TIMES_TWO:'-#-',"
                + "TIMES_ONE:'11:00-13:30#17:00-20:30',TIMES_LENGTH:'30'},RESULT_LIST:[{TABLE_ID:'11',TABLE_NM:'大厅'}]}"), null, 0, 20, null);
        // The response handed to onAfterRequest has no period for today ("-#-"). Tomorrow's first
        // period starts at 11:00, so the default becomes tomorrow's 'MM月dd日' date with the day
        // label and 11:00.
        assertEquals(tomorrow("MM月dd日") + " 明天 11:00", app.text("time_text"));
    }

    /** The time picker for a day whose slots are all taken today. */
    private static OrderCalendarInfo pickTime(String... clicks) throws Exception {
        // Today is "-#-", which holds no period. Tomorrow has two, 11:00-13:30 and 17:00-20:30,
        // and period is passed as "30".
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), TimeSelectActivity.class)
                .putExtra("today", "-#-").putExtra("tomorrow", "11:00-13:30#17:00-20:30").putExtra("period", "30"));
        for (String id : clicks) {
            app.click(id);
        }
        app.click("time_select_btn");
        // The confirm button stores the choice in shared preferences under OrderCalendarInfos, and
        // this reads it back.
        return new BaseSharedUtil(RuntimeEnvironment.getApplication()).getObject("OrderCalendarInfos", OrderCalendarInfo.class);
    }

    @Test
    public void theTimePickerKeepsNoTimeOfADayWithNoneLeft() throws Exception {
        // Confirming without moving keeps today, which has no slot, so time is null. Moving down
        // and back up returns to today with the same result. Only tomorrow yields a time: its
        // first period's start, 11:00.
        assertEquals(null, pickTime().time);
        assertEquals(null, pickTime("time_down", "time_up").time);
        OrderCalendarInfo tomorrow = pickTime("time_down");
        assertEquals("明天", tomorrow.week);
        assertEquals("11:00", tomorrow.time);
    }

    @Test
    public void myOrdersListTheBookingsWithDistanceCallAndDetail() throws Exception {
        logIn();
        locate();
        // The order is seeded before the list opens, so the first row shows it, with its time cut
        // to minutes.
        Store.Order order = order("1", tomorrow("yyyy-MM-dd") + " 12:00:00");
        AppDriver app = RestaurantListTest.home().click("main_top_personal").click("myinfo_myorder");
        assertEquals(MyOrderActivity.class, app.top().getClass());
        assertEquals("文楼饭店", app.text("restaurant1"));
        assertEquals("已预订", app.text("sureing1"));
        assertEquals(tomorrow("yyyy-MM-dd") + " 12:00", app.text("time1"));
        // Any text containing a digit passes; the distance value itself is not fixed.
        assertTrue(app.text("distance_res1"), app.text("distance_res1").matches(".*\\d.*"));

        app.click("gird_phone1");
        // The call dialog's title shows the number with its hyphen. After confirming, the tel:
        // intent carries the digits only and is read from app.outside.
        assertEquals("0517-83901234", ((ShadowDialog) Shadow.extract(ShadowDialog.getLatestDialog())).getTitle());
        app.click("sure_btn");
        assertEquals("tel:051783901234", app.outside.get(0).getDataString());

        // Closing the dialog and tapping the row opens the detail with the seeded order's id.
        app.click("dismiss_btn").tap("文楼饭店");
        assertEquals(OrderformDetailActivity.class, app.top().getClass());
        assertEquals(order.orderId, app.top().getIntent().getStringExtra("id"));
        assertEquals("文楼饭店", app.text("Name"));
    }

    /** An order as addOrderlist keeps it. */
    private Store.Order order(String restaurantId, String expectedDt) {
        Store.Order order = new Store.Order();
        order.userId = "1001";
        order.restaurantId = restaurantId;
        order.tableId = "11";
        order.expectedDt = expectedDt;
        order.peopleCnt = "2";
        order.linkNumber = "13800000000";
        // addOrder sets orderId on this object, so orderNo can only be built after it. The same
        // object is then returned, and later assertions see ticketIds and status change on it.
        server.store().addOrder(order);
        order.orderNo = "20260101" + order.orderId;
        return order;
    }

    @Test
    public void theOrderDetailAppliesCouponsAndCancels() throws Exception {
        logIn();
        Store.Order order = order("1", tomorrow("yyyy-MM-dd") + " 12:00:00");
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), OrderformDetailActivity.class)
                .putExtra("id", order.orderId).putExtra("objId", "1"));
        assertEquals("文楼饭店", app.text("Name"));
        assertEquals(tomorrow("yyyy-MM-dd") + " 12:00", app.text("Data"));

        app.click("order_detail_user_tickets");
        assertEquals(QuanBaoSelectorActivity.class, app.top().getClass());
        // Confirming with nothing picked stays on the selector and shows a toast.
        app.click("order_detail_user_tickets");
        assertEquals("请选择优惠劵", ShadowToast.getTextOfLatestToast());
        // One coupon is tapped, then another is tapped twice; the selection ends as the single id
        // 1, quoted.
        app.tap("满100减20").tap("汤包一笼").tap("汤包一笼");
        QuanBaoSelectorAdapter picked = (QuanBaoSelectorAdapter) ((LinearListView) app.find("app_listView")).getAdapter();
        assertEquals("'1'", picked.getSelectedIds());
        // The second call must return the same string, so reading the selection does not change
        // it.
        assertEquals("'1'", picked.getSelectedIds());
        app.click("order_detail_user_tickets");
        assertEquals(OrderformDetailActivity.class, app.top().getClass());
        // The chosen coupon id lands on the stored order itself.
        assertEquals(Arrays.asList("1"), order.ticketIds);

        // After the confirm dialog, the stored status becomes "0" and the status label changes
        // without reopening the screen.
        app.click("order_detail_cancell").tap("确定");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", order.status);
        assertEquals("已取消", app.text("status_nm"));
    }

    @Test
    public void aVisitorLogsInFirstAndAnOrderNeedsABookableTime() throws Exception {
        // With no cached user, my orders leads to the login screen instead.
        AppDriver app = RestaurantListTest.home().click("main_top_personal").click("myinfo_myorder");
        assertEquals(VerfityActivity.class, app.top().getClass());

        app = new AppDriver().launch().click("item_menu_1").follow("文楼饭店").follow("订座");
        assertEquals(VerfityActivity.class, app.top().getClass());
        // After login the app goes on to the booking form it was heading for, with the same
        // restaurant id and the logged-in phone number.
        app.type("login_textview_username", "13800000000").type("login_textview_password", "123456").click("login_button");
        assertEquals(FavoriteActivity.class, app.top().getClass());
        assertEquals("1", app.top().getIntent().getStringExtra("retId"));
        assertEquals("13800000000", app.text("favorite_tel"));

        // the chosen time has passed while the form stood open
        OrderCalendarInfo passed = new OrderCalendarInfo();
        passed.year = "2020-01-01";
        passed.time = "12:00";
        // A past time is written where the picker keeps its choice, so submitting reads it without
        // going through the picker.
        new BaseSharedUtil(app.top()).setObject("OrderCalendarInfos", passed);
        app.click("favorite_btn");
        assertTrue(ShadowToast.showedToast("该时间不可预订"));
        // the detail opens anyway, with the message as the order's id, and finds no such order
        assertEquals(OrderformDetailActivity.class, app.top().getClass());
        assertEquals("该时间不可预订", app.top().getIntent().getStringExtra("id"));
        assertEquals("", app.text("Name"));
        // The refused time adds no order to the store.
        assertTrue(server.store().orders("1001").isEmpty());
    }
}
