/*
 * Drives the app's account screens under Robolectric through AppDriver and checks the outcome on
 * both sides: the user object and push settings the app keeps in BaseSharedUtil, and the users,
 * texts, favourites, files and push bindings in the server store of the rule. Helpers reach "我" or
 * the log-in screen from a fresh launch, optionally after planting a logged-in user. The tests
 * rely on a seeded account, phone 13800000000 with password 123456 and user id 1001, shown as
 * 淮扬食客.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.info.NotifySettingInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/**
 * The Robolectric runner lets the app's activities, views and toasts run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** "我" as the user reaches it from home; with a phone, the demo account is the one logged in. */
    private static AppDriver me(String phone) throws Exception {
        // With null the app starts as a visitor; nothing is planted.
        if (phone != null) {
            UserInfo user = new UserInfo();
            user.USER_ID = "1001";
            user.ACCESS_NUMBER = phone;
            user.NICK_NM = "";
            // Stored before launch so that the app finds a logged-in user when its first screen
            // starts.
            share().setObject(UserInfo.class.getName(), user);
        }
        AppDriver app = new AppDriver().launch();
        // Past the introduction screen, then the personal entry of home.
        app.click("item_app_instroduce_btn_view").click("main_top_personal");
        assertEquals(MyInfoActivity.class, app.top().getClass());
        return app;
    }

    private static UserInfo storedUser() {
        return share().getObject(UserInfo.class.getName(), UserInfo.class);
    }

    /** The log-in screen as a visitor reaches it: home, "我的" (which offers the log-in), the log-in button. */
    private static AppDriver logInScreen() throws Exception {
        // me(null) plants no user, so "我" hides the nickname and offers the log-in button.
        AppDriver app = me(null);
        assertEquals(View.GONE, app.find("nickname").getVisibility());
        app.click("login");
        assertEquals(VerfityActivity.class, app.top().getClass());
        // A log-in started from "我" carries veraction doUpdate; a phone rebind later carries
        // modify.
        assertEquals("doUpdate", app.top().getIntent().getStringExtra("veraction"));
        return app;
    }

    private String code(String phone) {
        // Every non-digit of the last text sent to that phone is dropped, so a text such as "验证码
        // 482913" gives "482913".
        return server.store().lastText(phone).replaceAll("\\D", "");
    }

    private static BaseSharedUtil share() {
        // Wraps the Robolectric application each call; the app's writes are seen here, as
        // storedUser() after a log-in shows.
        return new BaseSharedUtil(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signUpTakesAPhoneTheCodeTextedToItAndAPassword() throws Exception {
        AppDriver app = logInScreen().click("registe_click");
        app.type("phone_number", "12345678901").click("get_code");
        // An 11-digit number starting with 12 is refused before any text is sent.
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        app.type("phone_number", "13800000000").click("get_code");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // Asking a code for an already registered phone sends the screen back to its log-in title.
        assertEquals("登录", app.text("title"));

        app.click("registe_click").type("phone_number", "13912345678").click("get_code");
        assertEquals("注册2/3", app.text("title"));
        String code = code("13912345678");
        // A wrong code is picked to differ from the real one for sure: 111111 when the real code
        // is 000000, else 000000.
        app.type("code_num", code.equals("000000") ? "111111" : "000000").click("get_pwd");
        assertEquals("您输入的验证码有误！", ShadowToast.getTextOfLatestToast());
        app.type("code_num", code).click("get_pwd");
        assertEquals("注册3/3", app.text("title"));
        app.type("edit_pwd", "secret1").click("regist_btn");

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", app.text("login_textview_username"));
        // The store keeps the password as typed, so it can be compared directly.
        assertEquals("secret1", server.store().userByPhone("13912345678").password);
    }

    @Test
    public void logInStoresTheUserAndBindsItsPush() throws Exception {
        AppDriver app = logInScreen();
        app.type("login_textview_username", "13800000000").type("login_textview_password", "654321").click("login_button");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused log-in leaves the log-in screen in front.
        assertEquals(VerfityActivity.class, app.top().getClass());

        app.type("login_textview_password", "123456").click("login_button");
        assertEquals(MyInfoActivity.class, app.top().getClass());
        assertEquals("淮扬食客", app.text("nickname"));
        assertEquals("1001", storedUser().USER_ID);
        NotifySettingInfo push = share().getObject(NotifySettingInfo.STAG_BDPUSH, NotifySettingInfo.class);
        // The channel id the app stored locally must be the one the server bound to user 1001.
        assertEquals(push.channel_id, server.store().pushBinding("1001").channelId);
    }

    @Test
    public void aLogInThatABookingAskedForGoesOnToTheBooking() throws Exception {
        AppDriver app = new AppDriver().launch();
        // Started directly with retId and retNm, as a booking asks for a log-in, not through "我".
        app.start(new Intent(app.top(), VerfityActivity.class).putExtra("retId", "12").putExtra("retNm", "文楼饭店"));
        // the push service has not answered yet
        share().remove(NotifySettingInfo.STAG_BDPUSH);
        app.type("login_textview_username", "13800000000").type("login_textview_password", "123456").click("login_button");

        // After the log-in the app goes on to FavoriteActivity, keeping retId and marking
        // isVertify "1", even with no push setting stored.
        assertEquals(FavoriteActivity.class, app.top().getClass());
        assertEquals("12", app.top().getIntent().getStringExtra("retId"));
        assertEquals("1", app.top().getIntent().getStringExtra("isVertify"));
    }

    @Test
    public void aPasswordIsResetByTheCodeAndAPhoneRebindSendsACodeToTheNewPhone() throws Exception {
        AppDriver app = logInScreen().click("search_pwd");
        app.type("phone_number", "13912345678").click("get_code");
        // A reset needs a registered phone; an unknown one is refused before any code is sent.
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        app.type("phone_number", "13800000000").click("get_code");
        assertEquals("重置密码2/3", app.text("title"));
        app.type("code_num", code("13800000000")).click("get_pwd");
        app.type("edit_pwd", "newpass").click("regist_btn");
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass", server.store().userByPhone("13800000000").password);

        // After a reset the log-in screen is in front again, so the new password is typed there.
        app.type("login_textview_password", "newpass").click("login_button");
        app.click("updata_myinfo").click("updata_phone_click");
        assertEquals("modify", app.top().getIntent().getStringExtra("veraction"));
        app.type("phone_number", "15012345678").click("get_code");
        assertEquals("解绑手机", app.text("title"));
        // The code goes to the new phone, not the bound one, and has six digits.
        assertEquals(6, code("15012345678").length());
    }

    @Test
    public void anOpenedPushMessageLandsOnTheScreenThatItNames() throws Exception {
        // The message's custom_content names MyInfoActivity as the child to show.
        System.setProperty("push.message", "{\"title\":\"新券到账\",\"description\":\"您有一张新的优惠券\","
                + "\"custom_content\":{\"child\":\"com.nordaren.huaiyangmeishi.MyInfoActivity\"}}");
        AppDriver app = new AppDriver().launch().click("item_app_instroduce_btn_view");
        assertEquals(HomeActivity.class, app.screen().getClass());

        app.openNotification("新券到账");
        assertEquals(MainActivity.class, app.top().getClass());
        // The notification opens MainActivity, which shows MyInfoActivity as its child screen.
        assertEquals(MyInfoActivity.class, app.screen().getClass());
    }

    @Test
    public void meShowsTheUserAndWhatItHoldsOpensEachEntryAndClearsTheCache() throws Exception {
        // Two favourites of different types for user 1001, so the favourites count should read 2.
        for (String favTpId : new String[] {"1", "2"}) {
            Store.Favourite kept = new Store.Favourite();
            kept.userId = "1001";
            kept.favTpId = favTpId;
            kept.objId = "1";
            server.store().addFavourite(kept);
        }
        AppDriver app = me("13800000000");
        assertEquals("淮扬食客", app.text("nickname"));
        assertEquals(View.GONE, app.find("login").getVisibility());
        assertEquals("2", app.text("shoucang_count"));
        assertEquals("4", app.text("quanbao_count"));
        assertEquals("3", app.text("groupbuy_count"));

        Map<String, Class<?>> entries = new LinkedHashMap<>();
        entries.put("updata_myinfo", UpdataActivity.class);
        entries.put("myinfo_myorder", MyOrderActivity.class);
        entries.put("myinfo_myshoucang", ShoucangActivity.class);
        entries.put("myinfo_myquanbao", MyQuanBaoActivity.class);
        entries.put("myinfo_groupbuy", GroupBuyTicketsActivity.class);
        entries.put("myinfo_myjifen", MyJiFenActivity.class);
        entries.put("myinfo_liulan", MyLiuLanActivity.class);
        entries.put("myinfo_about", AboutActivity.class);
        for (Map.Entry<String, Class<?>> entry : entries.entrySet()) {
            // find().performClick() rather than click(): no settle() runs, so the started intent
            // stays queued on "我" and top() remains the same activity for every entry.
            app.find(entry.getKey()).performClick();
            // The id name is the assertion message, so a failure names the entry that opened the
            // wrong screen.
            assertEquals(entry.getKey(), entry.getValue().getName(),
                    shadowOf(app.top()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }

        File cached = new File(Environment.getExternalStorageDirectory(), app.top().getPackageName() + "/images/a.png");
        // Both calls must return true, which holds only when neither the directory nor the file
        // existed, so the test starts from empty storage.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        app.click("myinfo_clear");
        // Clearing the cache deletes files under the app's images directory on external storage.
        assertFalse(cached.exists());
        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
    }

    /** No stored user, a user without a nickname, and a log-out that the server refuses. */
    @Test
    public void meAndTheProfileWithoutAStoredUserOrNicknameAndARefusedLogOut() throws Exception {
        // Started without launch() and with no stored user, so both screens show their visitor
        // state.
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
        assertEquals(View.VISIBLE, app.find("login").getVisibility());
        app.start(new Intent(RuntimeEnvironment.getApplication(), UpdataActivity.class));
        assertEquals("", app.text("edit_name"));

        UserInfo user = new UserInfo();
        user.USER_ID = "999";
        user.ACCESS_NUMBER = "13900000009";
        // A user with no nickname and an id the store does not hold.
        share().setObject(UserInfo.class.getName(), user);
        app.start(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
        assertEquals(View.GONE, app.find("nickname").getVisibility());
        app.start(new Intent(RuntimeEnvironment.getApplication(), UpdataActivity.class)).click("updata_btn").tap("确定");
        assertEquals("注销失败！", ShadowToast.getTextOfLatestToast());
        // A refused log-out leaves the profile screen open rather than finishing it.
        assertFalse(app.top().isFinishing());
    }

    @Test
    public void theProfileIsSavedWithTheCodesChecksTakesAnAvatarFromTheGalleryAndLogsOut() throws Exception {
        AppDriver app = me("13800000000").click("updata_myinfo");
        assertEquals("淮扬食客", app.text("edit_name"));
        // An eleven-character nickname is refused.
        app.type("edit_name", "一二三四五六七八九十一").click("sureinfo");
        assertEquals("您的昵称填写有误！", ShadowToast.getTextOfLatestToast());

        app.type("edit_name", "老饕").type("edit_xing", "李").click("nv").click("sureinfo");
        assertEquals(MyInfoActivity.class, app.top().getClass());
        assertEquals("老饕", app.text("nickname"));
        Store.User user = server.store().user("1001");
        // One string carries nickname, surname and sex, so a mismatch shows all three; choosing nv
        // stores sex "0".
        assertEquals("老饕 李 0", user.nickName + " " + user.userName + " " + user.sex);

        // The gallery answer and the crop result are played by AppDriver.pictureApp, so the avatar
        // is a generated PNG.
        app.click("updata_myinfo").click("updata_touxiang_clicks").tap("相册");
        String avatar = storedUser().PIC_ADDR;
        assertEquals(user.picAddr, avatar);
        // The stored file is keyed by the last path segment of the avatar address.
        byte[] png = server.store().file(avatar.substring(avatar.lastIndexOf('/') + 1));
        // Bytes 1 to 3 of every PNG file are the letters PNG.
        assertEquals("PNG", new String(png, 1, 3));

        app.click("updata_btn").tap("确定");
        // After log-out the stored user has id "0", and "我" offers the log-in again.
        assertEquals("0", storedUser().USER_ID);
        assertEquals(MyInfoActivity.class, app.top().getClass());
        assertEquals(View.VISIBLE, app.find("login").getVisibility());
        // The log-out also removes the push binding of user 1001.
        assertNull(server.store().pushBinding("1001"));
    }
}
