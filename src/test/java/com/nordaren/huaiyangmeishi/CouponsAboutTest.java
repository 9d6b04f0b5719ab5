/*
 * Covers the signed-in user's coupon wallet, points, QR scanner, about page with feedback, and the
 * invite and share screens, each driven through AppDriver against the ServerRule's local server.
 * Most tests start from home with a demo user written into shared preferences. A scan is simulated
 * by rendering a QR bitmap to a temporary PNG and naming it in a system property before the scan
 * button is pressed. Intents that leave the app are read from AppDriver's outside list, and
 * server-side effects are checked through the rule's store.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.client.android.encode.EncodeUtils;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.td.encrypt.TDESDecodeUtilsData;
import com.td.encrypt.TDESEncodeUtilsData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** My coupons, my points, the scanner, about with feedback, and the invite and share screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CouponsAboutTest {
    /**
     * JUnit 4 creates the test class anew for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** Home with the demo account logged in. */
    private static AppDriver home() throws Exception {
        // Writing the user into preferences before launch makes the app start signed in as user
        // 1001. The coupon page URLs, code links and stored feedback below are all checked against
        // that id.
        UserInfo user = new UserInfo();
        user.USER_ID = "1001";
        user.ACCESS_NUMBER = "13800000000";
        user.NICK_NM = "";
        new BaseSharedUtil(RuntimeEnvironment.getApplication()).setObject(UserInfo.class.getName(), user);
        // The click past the first screen lands on home, where the scanner helpers and every
        // signed-in flow here start.
        return new AppDriver().launch().click("item_app_instroduce_btn_view");
    }

    /** The scanner (home's 扫码) reading a QR code of this text. */
    private static AppDriver scan(AppDriver app, String text) throws Exception {
        // The encoder is asked for a 300 by 300 bitmap, which then goes through the PNG path
        // below.
        return scan(app, EncodeUtils.getInstance().Create2DCode(text, 300, 300));
    }

    private static AppDriver scan(AppDriver app, Bitmap qr) throws Exception {
        // Defaults to home's menu scanner entry, item_menu_7.
        return scan(app, qr, "item_menu_7");
    }

    /** The scanner, started by this button, reading this QR code. */
    private static AppDriver scan(AppDriver app, Bitmap qr, String button) throws Exception {
        // PNG is lossless, so the scanner reads back exactly the encoded modules. The path must be
        // in capture.image before the click that starts the scan, or the scan reads whatever image
        // was named last.
        File file = File.createTempFile("code", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("capture.image", file.getPath());
        return app.click(button);
    }

    /**
     * Assumes at least one intent has already been sent out of the app.
     */
    private static Intent lastOutside(AppDriver app) {
        return app.outside.get(app.outside.size() - 1);
    }

    @Test
    public void coupons() throws Exception {
        AppDriver app = home().click("main_top_personal").click("myinfo_myquanbao");
        assertEquals(MyQuanBaoActivity.class, app.top().getClass());
        // The adapter holds two rows besides the coupons, so subtracting 2 leaves the demo user's
        // 4 coupons.
        assertEquals(4, ((ListView) app.find("listview")).getAdapter().getCount() - 2);
        // a row opens the coupon's page
        app.tap("满100减20");
        assertEquals(QuanBaoDetialActivity.class, app.top().getClass());
        // The coupon page is a web view whose URL carries the coupon id 1, the user id 1001 and
        // the restaurant id 1.
        assertTrue(app.webView().getUrl().contains("youhuiquan.jsp?id=1&userId=1001&retId=1"));
        app.back();
        // coupons of two restaurants are refused; the one after the first stays picked
        app.click("myquanbao_choose").tap("满100减20").tap("满200减50").click("commit");
        assertEquals("请选择相同的餐厅", ShadowToast.getTextOfLatestToast());
        assertEquals(MyQuanBaoActivity.class, app.top().getClass());
        // the QR code of the other restaurant's coupon fails; the next restaurant is free to pick
        server.stop();
        app.click("myquanbao_choose").click("commit");
        assertEquals("生成二维码失败", ShadowToast.getTextOfLatestToast());
        server.restart();
        // Two coupons of the same restaurant commit and open the code screen.
        app.click("myquanbao_choose").tap("满100减20").tap("汤包一笼").click("commit");
        assertEquals(OrderCodeImageActivity.class, app.top().getClass());
        String code = app.text("code_text");
        assertTrue(code, code.matches("http://127\\.0\\.0\\.1:18080/qr/\\d+"));
        String link = TDESDecodeUtilsData.decrypt(server.store().code(code.substring(code.lastIndexOf('/') + 1)));
        assertTrue(link, link.startsWith("go://com.nordaren.hyms.merchart:com.nordaren.hyms.merchart.UserQuanBaoActivity?"));
        // The two coupon ids are joined by a comma and URL-encoded, so 1,2 appears in the link as
        // 1%2C2.
        assertTrue(link, link.contains("ticketId=1%2C2") && link.contains("retId=1") && link.contains("userId=1001"));

        // the QR drawn scans back from home into the merchant app's screen with the coupons
        Bitmap qr = ((BitmapDrawable) ((ImageView) app.find("imageCode")).getDrawable()).getBitmap();
        // Three backs leave the code screen, the wallet and the personal page, returning to home
        // where the scanner entry is.
        app.back().back().back();
        scan(app, qr);
        // Scanning the merchant link starts the merchant app's screen by explicit component, with
        // the ticket ids decoded back to 1,2.
        Intent merchant = lastOutside(app);
        assertEquals("com.nordaren.hyms.merchart.UserQuanBaoActivity", merchant.getComponent().getClassName());
        assertEquals("1,2", merchant.getStringExtra("ticketId"));
    }

    /** 15 coupons a page: the list's end brings the next page. */
    @Test
    public void couponsLoadMore() throws Exception {
        // The server's seed data is read and extended, written to a temporary file named in
        // server.data, and loaded by restart. The app is launched only after that, so its first
        // page request sees the extra coupons.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8));
        // Ids 5 to 17 add 13 coupons for user 1001 to the 4 seeded ones, 17 in all, which is more
        // than one page of 15.
        for (int i = 5; i <= 17; i++) {
            json.getJSONArray("coupons").put(new JSONObject().put("id", "" + i).put("name", "满" + i + "0减5").put("userId", "1001")
                    .put("restaurantId", "1").put("appType", "1").put("validUntil", "2027-06-30").put("status", "1"));
        }
        File data = File.createTempFile("data", ".json");
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data", data.getPath());
        server.restart();

        AppDriver app = home().click("main_top_personal").click("myinfo_myquanbao");
        ListView list = (ListView) app.find("listview");
        // The first page shows 15 of the 17.
        assertEquals(15, list.getAdapter().getCount() - 2);
        // The list is flicked at most 8 times, stopping as soon as all 17 are shown. A slow page
        // load gets several chances, yet the loop cannot run forever.
        for (int i = 0; i < 8 && list.getAdapter().getCount() - 2 < 17; i++) {
            app.flick("listview");
        }
        assertEquals(17, list.getAdapter().getCount() - 2);
    }

    @Test
    public void points() throws Exception {
        AppDriver app = home().click("main_top_personal").click("myinfo_myjifen");
        assertEquals(MyJiFenActivity.class, app.top().getClass());
        assertEquals("320", app.text("jifen_num"));
        assertEquals("每消费1元积1分，每100分可在店内抵现1元。", app.text("textView1"));
    }

    /** A QR code of the QR server (as made by addCode) opens the screen that its link names. */
    @Test
    public void scanQrServerCode() throws Exception {
        String go = "go://com.nordaren.huaiyangmeishi:com.nordaren.huaiyangmeishi.QuanBaoDetialActivity?url="
                + URLEncoder.encode("http://127.0.0.1:18080/HY_WEB/newJsp/youhuiquan.jsp?id=3&userId=1001&retId=2", "UTF-8");
        String reply;
        // The link is encrypted and sent to addCode as its text parameter, the way the code
        // screen's links are stored. The reply's live_url is the short link that is drawn as a QR
        // code and scanned.
        try (InputStream in = new URL("http://127.0.0.1:18080/HY_WEB/addCode.action?text="
                + URLEncoder.encode(TDESEncodeUtilsData.encrypt(go), "UTF-8")).openStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        AppDriver app = scan(home(), new JSONObject(reply).getString("live_url"));
        assertEquals(QuanBaoDetialActivity.class, app.top().getClass());
        // The detail web view ends on the address carried inside the link.
        assertTrue(app.webView().getUrl().endsWith("youhuiquan.jsp?id=3&userId=1001&retId=2"));
    }

    /** validApps: an apk or another web link goes to the browser; plain text is decrypted (or kept) and followed. */
    @Test
    public void scanOtherCodes() throws Exception {
        AppDriver app = home();
        // An apk link and a foreign web link both leave the app as ACTION_VIEW intents carrying
        // the link as their data.
        scan(app, "http://127.0.0.1:18080/apk/huaiyang.apk");
        assertEquals(Intent.ACTION_VIEW, lastOutside(app).getAction());
        assertEquals("http://127.0.0.1:18080/apk/huaiyang.apk", lastOutside(app).getDataString());
        scan(app, "http://www.example.com/menu.html");
        assertEquals("http://www.example.com/menu.html", lastOutside(app).getDataString());
        scan(app, TDESEncodeUtilsData.encrypt("go://com.nordaren.huaiyangmeishi:com.nordaren.huaiyangmeishi.MyJiFenActivity"));
        assertEquals(MyJiFenActivity.class, app.top().getClass());
        assertEquals("320", app.text("jifen_num"));
        app.back();
        scan(app, "go://com.nordaren:com.nordaren.huaiyangmeishi.AboutActivity");
        assertEquals(AboutActivity.class, app.top().getClass());
    }

    /** The top bar's 扫码: MainActivity asked for the scan and hands it on to Home, which sends a web link to the browser. */
    @Test
    public void scanFromTopBar() throws Exception {
        // Uses the top bar's scanner button instead of the menu entry; the image path is handed
        // over the same way.
        AppDriver app = scan(home(), EncodeUtils.getInstance().Create2DCode("http://www.example.com/menu.html", 300, 300), "main_top_scanner");
        assertEquals("http://www.example.com/menu.html", lastOutside(app).getDataString());
    }

    @Test
    public void aboutAndFeedback() throws Exception {
        AppDriver app = home().click("main_top_personal").click("myinfo_about");
        assertEquals(AboutActivity.class, app.top().getClass());
        // The version label is the screen title followed by a space and the version name.
        assertEquals(app.top().getTitle() + " 1.0", app.text("vision"));
        // sharing through WeChat: not installed
        app.click("tel_friend").click("weixin_friend_img");
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
        app.click("weixin_quxiao_btn");

        app.click("feedback");
        assertEquals(FeedBackActivity.class, app.top().getClass());
        // A text of 101 characters is refused with the same toast as an empty one, and neither
        // reaches the store.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 101; i++) tooLong.append('好');
        for (String refused : new String[] {"", tooLong.toString()}) {
            app.type("import_about", refused).click("submit_feedback");
            assertEquals("您的意见不能为空或者字数过长！", ShadowToast.getTextOfLatestToast());
        }
        // The plus sign checks that the content reaches the server unaltered by form encoding,
        // where a bare plus would read as a space.
        app.type("import_about", "汤包很好吃+1").click("submit_feedback");
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(AboutActivity.class, app.top().getClass());
        // Only the accepted entry is kept, with user 1001 and app id HY101.
        List<Store.Feedback> kept = server.store().feedback();
        assertEquals(1, kept.size());
        assertEquals("1001", kept.get(0).userId);
        assertEquals("HY101", kept.get(0).appId);
        assertEquals("汤包很好吃+1", kept.get(0).content);
    }

    /** No screen opens these two; they are started as the system would. */
    @Test
    public void inviteAndShare() throws Exception {
        // Started with an explicit intent on a fresh driver, since no screen opens it.
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class));
        app.click("msg_click");
        assertEquals(Intent.ACTION_SENDTO, lastOutside(app).getAction());
        // The SMS body changes with the chosen addressee: first the default, then after lovers is
        // clicked.
        assertEquals("'餐厅名'+的红烧牛肉不错，客户你也来尝尝吧。", lastOutside(app).getStringExtra("sms_body"));
        app.click("lovers").click("msg_click");
        assertEquals("'餐厅名'+的红烧牛肉不错，亲爱的也来尝尝吧。", lastOutside(app).getStringExtra("sms_body"));
        app.click("invite_friend_click");
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
        // The invite button starts a scan. The QR holds a restaurant name, which lands in the
        // search field of the screen opened afterwards.
        File file = File.createTempFile("code", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            EncodeUtils.getInstance().Create2DCode("文楼饭店", 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("capture.image", file.getPath());
        app.click("invitefriend_button");
        assertEquals("文楼饭店", app.text("canting_top_search_edit"));

        app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), WebShareActivity.class));
        app.click("share_msg_click");
        assertEquals("短信吃吃吃吃！", lastOutside(app).getStringExtra("sms_body"));
        app.click("share_weixin_click");
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
        app.click("share_sina_click");
        // The third share button reports a sign-in error toast, and the share screen stays on top.
        assertEquals("Auth error : Weibo sign-in is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(WebShareActivity.class, app.top().getClass());
    }
}
