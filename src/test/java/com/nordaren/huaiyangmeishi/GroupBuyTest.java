/*
 * Follows the group-buy flow for user 1001: an offer's detail, sharing and keeping it, buying a
 * count through the pay screen, the user's tickets with their timed QR code, and the order list's
 * pay, delete and refund actions. The last test calls the order controllers directly over HTTP.
 * Each test first writes the user into preferences, and orders() reads the server's store to check
 * what a step changed. offer() and buyTwo() chain shared steps and assert each screen on the way,
 * so a failure points to the step that broke.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.wxapi.WXPayEntryActivity;
import com.nordaren.sdk.zhifusdk.PayActivity;
import com.nordaren.sdk.zhifusdk.PayTypeInfo;
import com.nordaren.sdk.zhifusdk.TimeBuyActivity;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;
import com.td.encrypt.TDESDecodeUtilsData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void storeUser() {
        UserInfo user = new UserInfo();
        user.USER_ID = "1001";
        user.ACCESS_NUMBER = "13800000000";
        user.NICK_NM = "";
        new BaseSharedUtil(RuntimeEnvironment.getApplication()).setObject(UserInfo.class.getName(), user);
    }

    /** The demo account's group-buy orders on the server, oldest first. */
    private List<Store.GroupBuyOrder> orders() {
        // Index 0 is the oldest, so a new order appears at the index equal to the size taken
        // before the step.
        return server.store().holdings("1001").orders;
    }

    /** 团购 on home, then an offer of the group-buy page. */
    private static AppDriver offer(String name) throws Exception {
        AppDriver app = RestaurantListTest.home().click("item_menu_6");
        assertEquals(TimebuyListActivity.class, app.top().getClass());
        app.follow(name);
        assertEquals(GroupBuyActivity.class, app.top().getClass());
        return app;
    }

    /** The QR timer counts from the wall clock: the timer's start is moved back a minute, then the screen's clock runs on. */
    private static void minutePasses(Object timerOwner) throws Exception {
        // getDeclaredField looks only in the screen's own class, not its superclasses. Moving
        // startTime back 60000 ms makes the elapsed time read a full minute on the next tick.
        Field start = timerOwner.getClass().getDeclaredField("startTime");
        start.setAccessible(true);
        start.setLong(timerOwner, start.getLong(timerOwner) - 60000);
        // Idling the main looper for one second lets the scheduled timer tick run and see the
        // moved start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void anOfferOfTheGroupBuyPageShowsItsDetailSharesAndIsKept() throws Exception {
        AppDriver app = offer("文楼双人套餐");
        // The list passes the offer id as OFFER_ID; 1 is the id that favourites and orders use in
        // the store below.
        assertEquals("1", app.top().getIntent().getStringExtra("OFFER_ID"));
        assertEquals("文楼双人套餐", app.text("name"));
        assertEquals("128.00", app.text("newprice"));
        assertEquals("软兜长鱼、文楼汤包两笼、时蔬一份，二人用。", app.text("about_text"));
        // the detail table and the profile, drawn from the offer's XML
        assertEquals("内容", app.text("ticket_detail_mode_1_header_1"));
        assertEquals("文楼汤包", app.withText("文楼汤包").getText().toString());
        assertEquals("¥168", app.withText("¥168").getText().toString());
        app.withText("每张团购券限二人使用");
        // An offer opened from the list can be bought, so buynow shows and notbuynow is hidden; a
        // ticket's offer shows the reverse further down.
        assertEquals(View.VISIBLE, app.find("buynow").getVisibility());
        assertEquals(View.GONE, app.find("notbuynow").getVisibility());

        app.click("share_btn");
        // The share goes out as a chooser whose wrapped intent, in EXTRA_INTENT, is the
        // ACTION_SEND carrying the text.
        Intent share = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text ends in a numeric short link made on the test server.
        assertTrue(text, text.matches(" 更多美食关注请下载淮扬美食团http://127\\.0\\.0\\.1:18080/s/\\d+"));

        app.click("groupbuying_shoucang_button");
        // Group-buy offers are kept as favourite type 4 with the offer id 1.
        assertTrue(server.store().isFavourite("1001", "4", "1"));
        app.back().follow("文楼双人套餐");
        assertTrue(((CheckBox) app.find("groupbuying_shoucang_button")).isChecked());
        app.click("groupbuying_shoucang_button");
        assertFalse(server.store().isFavourite("1001", "4", "1"));
    }

    @Test
    public void buyNowWaitsForTheOffersDetail() throws Exception {
        // OFFER_ID 99 brings no detail, so buynow must not leave the screen.
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), GroupBuyActivity.class).putExtra("OFFER_ID", "99"));
        app.click("buynow");
        assertEquals(GroupBuyActivity.class, app.top().getClass());
    }

    /** From the offer, 立即购买 and two of it: the order is made on the server and the pay screen comes. */
    private AppDriver buyTwo() throws Exception {
        AppDriver app = offer("文楼双人套餐").click("buynow");
        assertEquals(TimeBuyActivity.class, app.top().getClass());
        assertEquals("文楼双人套餐", app.text("timebuy_name"));
        // Price and cost start at one unit; one step up makes the cost 2 × 128.00 = 256.00.
        assertEquals("¥128.00", app.text("timebuy_price"));
        assertEquals("¥128.00", app.text("timebuy_cost"));
        app.click("time_buy_count_up");
        assertEquals("2", app.text("timebuy_count"));
        assertEquals("¥256.00", app.text("timebuy_cost"));
        app.click("timebuy_submit_layout");
        assertEquals(PayActivity.class, app.top().getClass());
        return app;
    }

    @Test
    public void buyingMakesTheOrderOnTheServerAndOpensThePayScreen() throws Exception {
        int before = orders().size();
        AppDriver app = buyTwo();
        // Exactly one order is added, at index before, holding offer 1, count 2 and amount 256.
        assertEquals(before + 1, orders().size());
        Store.GroupBuyOrder order = orders().get(before);
        assertEquals("1", order.offerId);
        assertEquals(2, order.cnt);
        assertEquals(256.0, order.amount, 0.001);
        // 3 is the state a new order has right after creation, and it keeps that state after the
        // failed payments below; the pay screen receives the order's offerOrderId.
        assertEquals("3", order.state);
        assertEquals(order.offerOrderId, app.top().getIntent().getStringExtra("offerOrderId"));
        assertEquals("文楼双人套餐", app.text("pay_title"));
        assertEquals("x 2", app.text("pay_count"));
        assertEquals("¥256.00", app.text("pay_count_cost"));
    }

    @Test
    public void noneOfAnOfferAsksNoOrder() throws Exception {
        // One step down from the initial count of 1 reaches 0.
        AppDriver app = offer("文楼双人套餐").click("buynow").click("time_buy_count_down");
        assertEquals("0", app.text("timebuy_count"));
        int before = orders().size();
        // Submitting a count of 0 keeps the buy screen, shows the prompt and creates no order.
        app.click("timebuy_submit_layout");
        assertEquals(TimeBuyActivity.class, app.top().getClass());
        app.withText("至少团购一份才能进行支付");
        assertEquals(before, orders().size());
    }

    @Test
    public void payingThroughWeChatOrAlipayLeavesTheOrderUnpaid() throws Exception {
        AppDriver app = buyTwo();
        Store.GroupBuyOrder order = orders().get(orders().size() - 1);
        // no type used yet: the server's list of pay types
        assertEquals(View.GONE, app.find("pay_last_type_layout").getVisibility());
        app.withText("银行卡支付");
        app.tap("微信支付").click("pay_submit_layout");
        assertEquals(WXPayEntryActivity.class, app.top().getClass());
        // The result screen shows -2, and the order records pay type 1 while its state stays 3.
        assertEquals("支付结果：-2", app.text("pay_result_wx_text"));
        assertEquals("1", order.payType);
        assertEquals("3", order.state);

        // the type used last time comes first; the others through 更多支付方式
        app.back().back();
        assertEquals(TimeBuyActivity.class, app.top().getClass());
        app.click("timebuy_submit_layout");
        // Now the type used last is offered first, and the others are reached through
        // pay_type_more.
        assertEquals(View.VISIBLE, app.find("pay_last_type_layout").getVisibility());
        assertEquals("微信支付", app.text("pay_type_title"));
        app.click("pay_type_more").tap("支付宝支付").click("pay_submit_layout");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The chosen type's id 2 is saved in preferences under PayTypeInfo.STAG.
        assertEquals("2", new BaseSharedUtil(app.top()).getObject(PayTypeInfo.STAG, PayTypeInfo.class).id);
        Store.GroupBuyOrder second = orders().get(orders().size() - 1);
        assertEquals("2", second.payType);
        assertEquals("3", second.state);
        // The first order is untouched by the second attempt.
        assertEquals("3", order.state);
    }

    @Test
    public void myTicketsShowTheirQrCodeAndMyUnpaidOrdersPayOrGo() throws Exception {
        AppDriver app = RestaurantListTest.home().click("main_top_personal").click("myinfo_groupbuy");
        assertEquals(GroupBuyTicketsActivity.class, app.top().getClass());
        // the demo account's tickets: two of 文楼双人套餐, one of 汤包两笼
        assertEquals("有效期：2026-12-01-2027-03-31", app.withText("有效期：2026-12-01-2027-03-31").getText().toString());
        app.click("ticket_selected_layout");
        assertEquals("多选", app.text("ticket_mode_select"));
        // In multi-select, two tickets of the same offer add up to 336.00, that is 2 × 168.00.
        app.tap("编码：800100010001").tap("编码：800100010002");
        assertEquals("已选2张", app.text("ticket_use_layout_count"));
        assertEquals("共336.00元", app.text("ticket_use_layout_money"));
        // A ticket of another offer, reached by flicking the list, is refused, and the selection
        // stays at two.
        app.flick("app_listView").tap("编码：800500020003");
        assertEquals("请选择同一种商品的团购券", ShadowToast.getTextOfLatestToast());
        assertEquals("已选2张", app.text("ticket_use_layout_count"));
        assertEquals("共336.00元", app.text("ticket_use_layout_money"));
        // Using the selection shows a QR image with a countdown ending in s. Store code 1 decrypts
        // to the merchant link whose ids 1 and 2 are URL-encoded as 1%2C2.
        app.click("submit_layout_btn");
        assertEquals("使用2张团购券，共336.00元", app.text("ticket_use_money"));
        assertEquals(View.VISIBLE, app.find("ticket_use_image").getVisibility());
        assertTrue(app.text("ticket_time_count").endsWith("s"));
        String link = TDESDecodeUtilsData.decrypt(server.store().code("1"));
        assertTrue(link, link.startsWith("go://com.nordaren.hyms.merchart:com.nordaren.hyms.merchant.activity.TuangouquanActivity?"));
        assertTrue(link, link.endsWith("&ticketId=1%2C2"));
        // After the moved minute, the latest dialog is no longer showing.
        minutePasses(app.top());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the orders: the unpaid one pays again or goes; a paid one asks its refund
        app.click("groupbuy_orders_layout");
        assertEquals("待付款", app.text("state"));
        // The unpaid order, id 3 on the server, opens the pay screen again with that id.
        app.click("up_down_img").click("pay_layout");
        assertEquals(PayActivity.class, app.top().getClass());
        assertEquals("火锅单人自助", app.text("pay_title"));
        assertEquals("3", app.top().getIntent().getStringExtra("offerOrderId"));
        app.back();
        // Deleting the unpaid order leaves 2 orders, and the same row now shows the paid one.
        app.click("up_down_img").click("delete_layout");
        assertEquals(2, orders().size());
        assertEquals("已付款", app.text("state"));
        // the row of the unpaid order shows the paid one: refund open, pay and delete grey and idle
        assertFalse(app.find("refund").isSelected());
        assertEquals(app.top().getResources().getColor(R.color.TextColorBlack), ((TextView) app.find("refund_text")).getCurrentTextColor());
        // Pay on a paid order does nothing, and the tickets screen stays on top.
        app.click("up_down_img").click("pay_layout");
        assertEquals(GroupBuyTicketsActivity.class, app.top().getClass());
        app.click("up_down_img").click("refund_layout");
        // Refund moves the second order to state 9, which the row shows as 退款中.
        assertEquals("9", orders().get(1).state);
        assertEquals("退款中", app.text("state"));
    }

    @Test
    public void aTicketOpensItsOfferAndShowsItsQrCodeForAMinute() throws Exception {
        AppDriver app = RestaurantListTest.home().click("main_top_personal").click("myinfo_groupbuy");
        // A ticket opens its offer with buynow hidden, and notbuynow leads to the one-ticket QR
        // screen with a total of 40.0.
        app.tap("编码：800500020003");
        assertEquals(GroupBuyActivity.class, app.top().getClass());
        assertEquals("汤包两笼", app.text("name"));
        assertEquals(View.GONE, app.find("buynow").getVisibility());
        app.click("notbuynow");
        assertEquals(GroupTicketsUseActivity.class, app.top().getClass());
        assertEquals("使用1张团购券，共40.0元", app.text("ticket_use_money"));
        assertTrue(((ImageView) app.find("ticket_use_image")).getDrawable() != null);
        // The code stored under id 1 ends with this single ticket's id 3.
        assertTrue(TDESDecodeUtilsData.decrypt(server.store().code("1")).endsWith("&ticketId=3"));
        minutePasses(app.top());
        // After the moved minute, settle lets the pending steps run, and the QR screen has closed
        // back to the offer.
        app.settle();
        assertEquals(GroupBuyActivity.class, app.top().getClass());
    }

    /** A reply of the order controllers, to reqStr posted as the app posts it. */
    private static JSONObject post(String controller, String reqStr) throws Exception {
        // Uses the app's own base address resource, so these calls reach the same server the app
        // talks to.
        String url = RuntimeEnvironment.getApplication().getString(R.string.app_base_url) + controller;
        return new JSONObject(HttpResponseValue.postHttp(url, "reqStr=" + reqStr, "utf-8", 10000));
    }

    private static String returnCode(JSONObject reply) throws Exception {
        // Refund and delete replies nest their code under RETURN_MAP and RESULT_MAP, while add and
        // pay replies carry resultCode at the top level.
        return reply.getJSONObject("RETURN_MAP").getJSONObject("RESULT_MAP").getString("RETURN_CODE");
    }

    @Test
    public void theOrderControllersDoOnlyWhatAnOrdersStateAllows() throws Exception {
        String add = "AddOrderController/addAddOrder.do";
        // A totalFee of 100 does not match price × cnt = 128, so no order is made. The next call
        // with 128 succeeds and returns the new order id.
        assertEquals("0", post(add, "{price:128,customerId:'1001',offerId:'1',totalFee:100,cnt:1,partyId:'1'}").getString("resultCode"));
        String id = post(add, "{price:128,customerId:'1001',offerId:'1',totalFee:128,cnt:1,partyId:'1'}").getString("offerOrderId");
        String pay = "SurePayController/addSurePay.do";
        // a bank card, a wrong total, another user's order: no payment is prepared
        assertEquals("0", post(pay, "{payType:'3',customerId:'1001',totalFee:128,offerOrderList:[{offerOrderId:'" + id + "'}]}").getString("resultCode"));
        assertEquals("0", post(pay, "{payType:'2',customerId:'1001',totalFee:1,offerOrderList:[{offerOrderId:'" + id + "'}]}").getString("resultCode"));
        assertEquals("0", post(pay, "{payType:'2',customerId:'1002',totalFee:128,offerOrderList:[{offerOrderId:'" + id + "'}]}").getString("resultCode"));
        // an unpaid order is not refunded, a paid one is not deleted; a deleted one is gone
        assertEquals("0", returnCode(post("RefundOrderController/updateRefundOrder.do", "{customerId:'1001',offerOrderList:[{offerOrderId:'" + id + "'}]}")));
        // Order 1 is paid, so deleting it is refused and its state stays 4.
        assertEquals("0", returnCode(post("DeleteOrderController/deleteDeleteOrder.do", "{customerId:'1001',offerOrderList:[{offerOrderId:'1'}]}")));
        assertEquals("4", orders().get(0).state);
        // The unpaid order is deleted, so the valid payment that follows is refused as well.
        assertEquals("1", returnCode(post("DeleteOrderController/deleteDeleteOrder.do", "{customerId:'1001',offerOrderList:[{offerOrderId:'" + id + "'}]}")));
        assertEquals("0", post(pay, "{payType:'2',customerId:'1001',totalFee:128,offerOrderList:[{offerOrderId:'" + id + "'}]}").getString("resultCode"));
    }
}
