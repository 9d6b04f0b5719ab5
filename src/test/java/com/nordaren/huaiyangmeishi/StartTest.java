/*
 * Checks what the app shows when it starts and what it stores on the way. A first run opens the
 * introduction, and its button leads to MainActivity with HomeActivity as the shown screen. A
 * later launch skips the introduction. A stored user gets the push service's ids bound to it on
 * the server, and a UserLoginInfo is cached.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.info.UserLoginInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.info.NotifySettingInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The second test reads back, through server.store(), the push binding the app reported during
     * start.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void firstRunShowsTheIntroductionThenHomeInMain() throws Exception {
        AppDriver first = new AppDriver().launch();
        assertEquals(AppIntroduceActivity.class, first.top().getClass());

        first.click("item_app_instroduce_btn_view");
        assertEquals(MainActivity.class, first.top().getClass());
        assertEquals(HomeActivity.class, first.screen().getClass());

        // A second launch in the same test sees what the first run stored, so it goes straight to
        // MainActivity and HomeActivity.
        AppDriver again = new AppDriver().launch();
        assertEquals(MainActivity.class, again.top().getClass());
        assertEquals(HomeActivity.class, again.screen().getClass());
    }

    @Test
    public void thePushServiceIdsAreBoundToTheStoredUserOnStart() throws Exception {
        // User 7 is stored before the launch, so the start has a user to tie the push ids to.
        BaseSharedUtil share = new BaseSharedUtil(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.USER_ID = "7";
        share.setObject(UserInfo.class.getName(), user);

        AppDriver app = new AppDriver().launch();

        // The ids the app kept from the bind result must equal what the server recorded for user
        // 7: channel_id against channelId and user_id against bdUserId.
        NotifySettingInfo push = share.getObject(NotifySettingInfo.STAG_BDPUSH, NotifySettingInfo.class);
        assertEquals(push.channel_id, server.store().pushBinding("7").channelId);
        assertEquals(push.user_id, server.store().pushBinding("7").bdUserId);
        UserLoginInfo cached = share.getObject(UserLoginInfo.class.getName(), UserLoginInfo.class);
        assertNotNull(cached);
        assertEquals("HY101", cached.appId);
        // No earlier run finished the introduction, so a stored user alone still leaves the launch
        // on it.
        assertEquals(AppIntroduceActivity.class, app.top().getClass());
    }
}
