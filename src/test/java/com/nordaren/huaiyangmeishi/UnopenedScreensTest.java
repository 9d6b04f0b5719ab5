/*
 * Starts screens that are listed in the manifest but that no other screen opens, each from an
 * explicit intent given to a fresh AppDriver. It checks the lock pattern screen, a set of screens
 * that only need to open, and the restaurant picker's search, history and result. It also covers
 * the older time picker's slots, calendar and saved choice, and the older login screen's buttons.
 * Two helpers feed raw touch events into a pattern view and a calendar grid, and one reads a time
 * grid's adapter.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.info.HotelInfo;
import com.nordaren.huaiyangmeishi.info.SearchHistoryInfo;
import com.nordaren.huaiyangmeishi.order.info.OrderCalendarInfo;
import com.nordaren.huaiyangmeishi.widget.CalendarView;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.activity.DowloadProgressActivity;
import com.obreza.sdk.common.activity.LockActivity;
import com.obreza.sdk.common.activity.VideoPlayer;
import com.obreza.sdk.common.info.LocalPwdInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Screens in the manifest that no screen of the app opens, started as the system starts them. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Extras come as name and value pairs: open(X, "period", "30") puts "30" under "period". An
     * odd count throws at extras[i + 1].
     */
    private static AppDriver open(Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return new AppDriver().start(intent);
    }

    /** A finger down on the first cell, through the others and up on the last: cells "row*3+column". */
    private static void draw(View view, String cells) {
        // Each cell is a third of the view's width, and y is measured with the same size, so the
        // pattern is taken as a square. For width 300, cell 5 is column 2, row 1, and is touched
        // at (250, 150).
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last cell. For "0125" it sends DOWN on 0, MOVE on 1,
        // MOVE on 2, MOVE on 5, then UP on 5, because Math.min holds the index at the last cell.
        // An empty string throws at charAt(-1).
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step 50 ms apart from the same down time.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, size * (cell % 3 + 0.5f), size * (cell / 3 + 0.5f), 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void theLockScreenOpensOnAStoredPatternAndUnlocksWithItOrTheAccount() throws Exception {
        // With no pattern stored, the lock screen finishes as soon as it opens.
        assertTrue(open(LockActivity.class).top().isFinishing());

        LocalPwdInfo pwd = new LocalPwdInfo();
        pwd.pwd = "0125";
        new BaseSharedUtil(RuntimeEnvironment.getApplication()).setObject(LocalPwdInfo.STAG, pwd);
        AppDriver app = open(LockActivity.class);
        // "0124" differs from the stored "0125" only in its last cell, so the screen shows a toast
        // and stays open.
        draw(app.find("lock_pattern"), "0124");
        assertEquals("图案错误，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(app.top().isFinishing());
        draw(app.find("lock_pattern"), "0125");
        assertTrue(app.top().isFinishing());

        // The pattern is still stored here, yet the account button alone also finishes the lock
        // screen.
        assertTrue(open(LockActivity.class).click("lock_login_by_user").top().isFinishing());
    }

    @Test
    public void theScreensWithoutBehaviourOpen() throws Exception {
        // The array is raw, hence the unchecked element type. Each screen's name is the failure
        // message, so a screen that finishes at once is named in the report.
        for (Class<? extends Activity> screen : new Class[] {VideoPlayer.class, DowloadProgressActivity.class,
                HotelParamsActivity.class, HotelTimeBuyActivity.class, HotelActivityByGroupByActivity.class, FanYouActivity.class}) {
            Activity shown = open(screen).top();
            assertEquals(screen, shown.getClass());
            assertFalse(screen.getName(), shown.isFinishing());
        }
    }

    @Test
    public void theRestaurantPickerKeepsItsSearchesAndHandsBackTheChosenRestaurant() throws Exception {
        AppDriver app = open(HotelSelectorActivity.class);
        app.type("main_top_search_edit", "文楼").click("main_top_search_btn");
        // After a search, the history list is hidden.
        assertEquals(View.GONE, app.find("hotel_search_history_layout").getVisibility());
        // the keyword goes with the request
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("liulan.jsp?type=3&q=%E6%96%87%E6%A5%BC")));
        // Opening the extra conditions shows the typed keyword as an entry and changes the
        // toggle's own text.
        app.click("search_condition_more");
        assertEquals("文楼", app.withText("文楼").getText().toString());
        assertEquals("关闭", app.text("search_condition_more_text"));

        // Tapping a listed restaurant finishes the picker with RESULT_OK and a HotelInfo under
        // "info"; "001" is that restaurant's id in the server's data.
        app.tap("舜天大酒店");
        assertTrue(app.top().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(app.top()).getResultCode());
        assertEquals("001", ((HotelInfo) shadowOf(app.top()).getResultIntent().getSerializableExtra("info")).RET_ID);

        // A new picker shows the history saved by the first one. search_clear hides it and leaves
        // the stored SearchHistoryInfo in the "search_history" preferences empty.
        app = open(HotelSelectorActivity.class);
        assertEquals(View.VISIBLE, app.find("history_layout").getVisibility());
        app.click("search_clear");
        assertEquals(View.GONE, app.find("history_layout").getVisibility());
        assertTrue(new BaseSharedUtil(app.top(), "search_history").getObject("search_history", SearchHistoryInfo.class).isEmpty());
    }

    /**
     * Builds each adapter position's view with no recycled view and reads its time_text, so the
     * result does not depend on what the grid has laid out.
     */
    private static List<String> slots(AppDriver app) {
        GridView grid = (GridView) app.find("time_gridview");
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.time_text)).getText().toString());
        return shown;
    }

    @Test
    public void theOlderTimePickerOffersEachDaysSlotsAndSavesTheChoice() throws Exception {
        // today is one range and tomorrow is two ranges joined by "#-#", stepped by period 30.
        // 09:00-10:00 gives 09:00, 09:30 and 10:00, both ends included. 11:00-11:30 and
        // 17:00-17:00 give 11:00, 11:30 and 17:00.
        AppDriver app = open(OrderFormActivitys.class, "today", "09:00-10:00", "tomorrow", "11:00-11:30#-#17:00-17:00", "period", "30");
        assertEquals("[09:00, 09:30, 10:00]", slots(app).toString());
        // With no slot chosen, confirming only shows a toast.
        app.click("time_select_btn");
        assertEquals("请选择时间!", ShadowToast.getTextOfLatestToast());

        app.tap("明天");
        assertEquals("[11:00, 11:30, 17:00]", slots(app).toString());
        // Choosing today in the calendar dialog closes it and brings back today's slots.
        app.click("rili");
        Dialog calendar = ShadowDialog.getLatestDialog();
        tapToday((CalendarView) calendar.findViewById(R.id.calendar));
        assertFalse(calendar.isShowing());
        assertEquals("[09:00, 09:30, 10:00]", slots(app).toString());

        // The saved OrderCalendarInfo under TAG1 keeps the day label, the time and, in year, the
        // full date in yyyy-MM-dd form.
        app.tap("明天").tap("17:00").click("time_select_btn");
        OrderCalendarInfo saved = new BaseSharedUtil(app.top()).getObject(OrderCalendarInfo.TAG1, OrderCalendarInfo.class);
        assertEquals("明天", saved.week);
        assertEquals("17:00", saved.time);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), saved.year);
        assertTrue(app.top().isFinishing());
    }

    /** A finger on today's day in the calendar's month grid, which shows each day under its weekday. */
    private static void tapToday(CalendarView calendar) {
        // The cell with id 0xFF0000 is one child of the month grid, so its parent is the grid that
        // receives the touches.
        ViewGroup grid = (ViewGroup) calendar.findViewById(0xFF0000).getParent();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Cells with an empty first text hold no day and are skipped before their tag is read.
            if (((TextView) ((ViewGroup) cell).getChildAt(0)).getText().length() == 0) continue;
            Calendar day = Calendar.getInstance();
            day.setTime((Date) cell.getTag());
            // Cell ids run on from 0xFF0000, seven to a row. Calendar counts Sunday as 1, so
            // Sunday falls in column 0 and Wednesday (4) in column 3.
            assertEquals(day.get(Calendar.DAY_OF_WEEK) - 1, (cell.getId() - 0xFF0000) % 7);
            if (!today.equals(new SimpleDateFormat("yyyyMMdd").format(day.getTime()))) continue;
            long t = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // getLeft and getTop are relative to the grid, so a point 2 px inside the cell's
                // corner hits that cell when the grid dispatches the event.
                MotionEvent e = MotionEvent.obtain(t, t + 50, action, cell.getLeft() + 2, cell.getTop() + 2, 0);
                grid.dispatchTouchEvent(e);
                e.recycle();
            }
            return;
        }
        // Reached only if no cell in the shown month carries today's date.
        throw new AssertionError("today is not in the calendar");
    }

    @Test
    public void theOlderLoginScreenClearsItsFieldsAndGoesOnToVerification() throws Exception {
        AppDriver app = open(LoginAcitivity.class);
        app.type("login_textview_username", "13800000000").type("login_textview_password", "secret");
        // delete and delete2 empty the username and the password field.
        app.click("delete").click("delete2");
        assertEquals("", app.text("login_textview_username"));
        assertEquals("", app.text("login_textview_password"));

        // getNextStartedActivityForResult takes each request off the queue, so both buttons must
        // each start VerfityActivity for a result.
        for (String id : new String[] {"login_button", "registe"}) {
            app.find(id).performClick();
            assertEquals(VerfityActivity.class.getName(), shadowOf(app.top()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        // An empty queue here shows that no button started more than those two screens.
        assertNull(shadowOf(app.top()).getNextStartedActivityForResult());
        // back_login finishes the screen.
        assertTrue(app.click("back_login").top().isFinishing());
    }
}
