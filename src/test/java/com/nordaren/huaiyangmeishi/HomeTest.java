/*
 * Drives the app's home screen under Robolectric against the server that ServerRule runs. home()
 * launches the app, taps item_app_instroduce_btn_view and checks that HomeActivity is on top, and
 * each test then reads views by their names. The promotion test compares every TextView text under
 * the waterfall container before and after a pull to refresh. The city tests store 淮安 as the
 * chosen city in the "hyms" preferences and set the device position through system properties
 * before home() runs, because both must be in place when the home screen starts.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.obreza.sdk.common.BaseSharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private static AppDriver home() throws Exception {
        AppDriver app = new AppDriver().launch();
        app.click("item_app_instroduce_btn_view");
        // Later finds would run against the wrong screen if the tap left another activity on top,
        // so this fails early instead.
        assertEquals(HomeActivity.class, app.screen().getClass());
        return app;
    }

    /**
     * Walks the tree depth first and appends each TextView's text in child order, so two walks
     * over the same tiles give equal lists only when both the texts and their order match.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void promotionTilesComeFromTheServerAndPullToRefreshReloadsThem() throws Exception {
        AppDriver app = home();
        List<String> shown = texts(app.find("waterfall_container"), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("软兜长鱼尝鲜周"));
        assertTrue(shown.contains("文楼汤包预订"));

        ((TextView) app.find("waterfall_container").findViewById(R.id.waterfall_type_text)).setText("");
        app.pull("waterfall_scroll");
        assertEquals(shown, texts(app.find("waterfall_container"), new ArrayList<String>()));
    }

    /** Home, with 淮安 the chosen city, on a device at this position. */
    private static AppDriver homeChosenHuaianAt(String lat, String lon, String city, String district) throws Exception {
        CityInfo chosen = new CityInfo();
        chosen.CITY_NM = "淮安";
        // Written before launch, so the home screen starts with 淮安 as the stored choice.
        new BaseSharedUtil(RuntimeEnvironment.getApplication(), "hyms").setObject(CityInfo.getTag(), chosen);
        // System properties last for the whole JVM, so each caller sets all four keys and no
        // earlier test's position carries over.
        System.setProperty("location.lat", lat);
        System.setProperty("location.lon", lon);
        System.setProperty("location.city", city);
        System.setProperty("location.district", district);
        return home();
    }

    @Test
    public void aFixOutsideTheHomeCityIsKeptAsTheChosenCity() throws Exception {
        AppDriver app = homeChosenHuaianAt("32.06", "118.80", "南京市", "玄武区");
        // A fix in another city leaves the header on 淮安, yet the stored choice is rewritten with
        // the located city without its 市 suffix and with the fix's latitude.
        assertEquals("淮安", ((TextView) app.find("main_top_city")).getText().toString());
        CityInfo chosen = new BaseSharedUtil(RuntimeEnvironment.getApplication(), "hyms").getObject(CityInfo.getTag(), CityInfo.class);
        assertEquals("南京", chosen.CITY_NM);
        assertEquals("32.06", chosen.LAT);
    }

    @Test
    public void aFixInAnotherCountyOffersToSwitchTheCity() throws Exception {
        AppDriver app = homeChosenHuaianAt("33.78", "119.26", "淮安市", "涟水县");
        // A fix in another county of the same city is stored under the "location" key with the 市
        // and 县 suffixes dropped, and the dialog offers the switch; tapping it puts 涟水 in the
        // header.
        CityInfo located = new BaseSharedUtil(RuntimeEnvironment.getApplication(), "hyms").getObject("location", CityInfo.class);
        assertEquals("淮安", located.CITY_NM);
        assertEquals("涟水", located.CITY_DIS);
        assertEquals("切换到涟水县", ((TextView) app.find("dialog_location_change")).getText().toString());

        app.click("dialog_location_change");
        assertEquals("涟水", ((TextView) app.find("main_top_city")).getText().toString());
    }
}
