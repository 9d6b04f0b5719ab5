/*
 * Drives the city picker from home against the local test server and checks the whole path in one
 * scenario. It checks the located city, the letter-grouped list, filtering by typed pinyin and
 * jumping through the letter index. It also checks that picking a city returns home showing it and
 * stores it in preferences.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.obreza.sdk.common.BaseSharedUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // The location comes from system properties set before the test launches the app. The city
        // is given with its suffix, while the picker is expected to show it without, as the first
        // assertion checks.
        System.setProperty("location.lat", "33.6012");
        System.setProperty("location.lon", "119.0218");
        System.setProperty("location.city", "淮安市");
        System.setProperty("location.district", "清河区");
    }

    @Test
    public void citiesComeGroupedByPinyinFilteredAndJumpedToAndTheChoiceShowsOnHome() throws Exception {
        AppDriver app = RestaurantListTest.home().click("city_click");
        assertEquals("淮安", ((TextView) app.find("local_city")).getText().toString());
        // The grouped list puts each letter header before its cities, so the flattened texts read
        // as a letter followed by the cities under it.
        assertEquals("[H, 淮安, N, 南京, S, 上海, 苏州, Y, 扬州]", HomeTest.texts(app.find("city_all_ListView"), new ArrayList<String>()).toString());

        app.type("city_edit", "nan");
        assertEquals("[南京, 南通]", HomeTest.texts(app.find("listView1"), new ArrayList<String>()).toString());
        app.type("city_edit", "");
        ViewGroup all = (ViewGroup) app.find("listView1");
        // An empty filter brings back the whole searchable list, here 15 row views.
        assertEquals(15, all.getChildCount());

        ListView letters = (ListView) app.find("listView2");
        // Clicking index entry 13 should scroll so that the first city under that letter, the row
        // at index 4, sits at the top.
        letters.performItemClick(null, 13, 13); // N
        View nanjing = all.getChildAt(4);
        assertEquals("南京", ((TextView) nanjing).getText().toString());
        // The list sits inside a scrolled container two levels up, so the expected offset is the
        // list's own top plus the row's top within it.
        assertEquals(all.getTop() + nanjing.getTop(), ((View) all.getParent().getParent()).getScrollY());

        app.tap("上海");
        assertEquals(HomeActivity.class, app.screen().getClass());
        assertEquals("上海", ((TextView) app.find("main_top_city")).getText().toString());
        // The choice is read back from the preferences file with the tag the app uses, so it is
        // checked as saved and not only shown.
        CityInfo chosen = new BaseSharedUtil(RuntimeEnvironment.getApplication(), "hyms").getObject(CityInfo.getTag(), CityInfo.class);
        assertEquals("shanghai", chosen.CITY_PY);
    }
}
