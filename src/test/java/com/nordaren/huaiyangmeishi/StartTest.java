package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheIntroductionThenHomeInMain() throws Exception {
        AppDriver first = new AppDriver().launch();
        assertEquals(AppIntroduceActivity.class, first.top().getClass());

        first.click("item_app_instroduce_btn_view");
        assertEquals(MainActivity.class, first.top().getClass());
        assertEquals(HomeActivity.class, first.screen().getClass());

        AppDriver again = new AppDriver().launch();
        assertEquals(MainActivity.class, again.top().getClass());
        assertEquals(HomeActivity.class, again.screen().getClass());
    }
}
