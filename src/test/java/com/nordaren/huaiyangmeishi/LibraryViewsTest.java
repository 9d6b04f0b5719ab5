/*
 * Uses the library's dialogs, charts and wheel directly on Robolectric views. NATIVE graphics mode
 * makes drawing fill real Bitmap pixels, so the pie test can sample colours with getPixel. draw()
 * lays a chart out to the bitmap's size, draws it and returns the callbacks its listener received,
 * which show whether the parameters were prepared and whether drawing succeeded. The wheel test
 * feeds MotionEvent sequences with set timestamps and, for the animated settle, runs main-looper
 * tasks one at a time.
 */
package com.nordaren.huaiyangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.adapter.DateAdapter;
import com.nordaren.huaiyangmeishi.info.DateInfo;
import com.nordaren.huaiyangmeishi.util.MyDialog;
import com.nordaren.huaiyangmeishi.util.MyDialog2;
import com.nordaren.huaiyangmeishi.wheel.widget.OnWheelChangedListener;
import com.nordaren.huaiyangmeishi.wheel.widget.OnWheelScrollListener;
import com.obreza.sdk.wdget.chart.BarChart;
import com.obreza.sdk.wdget.chart.ChartView;
import com.obreza.sdk.wdget.chart.LineChart;
import com.obreza.sdk.wdget.chart.PieChart;
import com.obreza.sdk.wdget.chart.info.ChartBlockInfo;
import com.obreza.sdk.wdget.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The library's views and dialogs that no screen of the app shows, used as their code implies a caller would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {

    @Test
    public void theRecommendDialogsBindTheirViewsAndCloseOnlyWhenAsked() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyDialog one = new MyDialog(host);
        one.setDialog(R.layout.dialog);
        one.showDialog();
        assertEquals("商务", one.business.getText().toString());
        assertEquals(R.id.recom_sina_click, one.sina.getId());
        assertEquals(R.style.dialogWindowAnim, one.getWindow().getAttributes().windowAnimations);
        // Back does not dismiss either dialog; only Closedialog() closes it.
        one.onBackPressed();
        assertTrue(one.isShowing());
        one.Closedialog();
        assertFalse(one.isShowing());

        MyDialog2 two = new MyDialog2(host);
        two.setDialog(R.layout.dialog2);
        two.showDialog();
        assertEquals("恋人", two.lovers.getText().toString());
        assertEquals(R.id.recom_weixin_click2, two.weixin.getId());
        two.onBackPressed();
        assertTrue(two.isShowing());
        two.Closedialog();
        assertFalse(two.isShowing());
    }

    private static ChartBlockInfo block(double value, String color) {
        ChartBlockInfo block = new ChartBlockInfo();
        block.value = value;
        block.color = color;
        return block;
    }

    private static ChartBlockInfo chart(ChartBlockInfo... blocks) {
        ChartBlockInfo chart = new ChartBlockInfo();
        ArrayList<ChartBlockInfo> list = new ArrayList<ChartBlockInfo>();
        for (ChartBlockInfo b : blocks) list.add(b);
        chart.listData = list;
        return chart;
    }

    /** Draws the chart at that size and tells what its listener heard. */
    private static List<String> draw(ChartView view, ChartView.ChartParams params, Bitmap into) {
        final List<String> heard = new ArrayList<String>();
        view.setOnAfterChartListener(new ChartView.OnAfterChartListener() {
            public void onDrawStart() {
                heard.add("start");
            }

            public void onDrawEnd(boolean isSuccess) {
                heard.add("end " + isSuccess);
            }

            public void onAfterPrepared(boolean isSuccess) {
                heard.add("prepared " + isSuccess);
            }
        });
        view.setParams(params);
        // The view is laid out to the bitmap's size so the chart fills the sampled area.
        view.layout(0, 0, into.getWidth(), into.getHeight());
        view.draw(new Canvas(into));
        return heard;
    }

    @Test
    public void theChartsShareTheirBlocksOutAndDrawThem() {
        Context context = RuntimeEnvironment.getApplication();
        ChartView.ChartParams pie = new ChartView.ChartParams();
        // Values 1, 1 and 2 sum to 4, so the third block's share is 2 / 4 = 0.5.
        pie.data = chart(block(1, "#ff0000"), block(1, "#00ff00"), block(2, "#0000ff"));
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        assertEquals("[prepared true, start, end true]", draw(new PieChart(context), pie, drawn).toString());
        assertEquals(0.5, pie.data.getItem(2).getPartValue(), 1e-9);
        // On the 100 px square the blue half lies above the centre at (50,50), red is sampled to
        // the lower right and green to the lower left.
        assertEquals(Color.RED, drawn.getPixel(75, 60));
        assertEquals(Color.GREEN, drawn.getPixel(40, 75));
        assertEquals(Color.BLUE, drawn.getPixel(50, 20));
        // With no data there is no prepared callback and the draw ends false.
        assertEquals("[start, end false]", draw(new PieChart(context), new ChartView.ChartParams(), drawn).toString());
        ChartView.ChartParams noBlocks = new ChartView.ChartParams();
        noBlocks.data = new ChartBlockInfo();
        noBlocks.data.size = 3;
        // A size with no block list is prepared but still fails to draw.
        assertEquals("[prepared true, start, end false]", draw(new PieChart(context), noBlocks, drawn).toString());

        LineChart.LineParams line = new LineChart.LineParams();
        // Values 120, 700 and 350 total 1170; with a step of 10 and an end value of 70, the axis
        // reaches 70 × 10 = 700, the largest value.
        line.data = chart(block(120, null), block(700, null), block(350, null));
        assertEquals("[prepared true, start, end true]", draw(new LineChart(context), line, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)).toString());
        assertEquals(10, line.avgValue);
        assertEquals("十", line.getUnitStr());
        assertEquals(70, line.endValue);
        assertEquals(700 / 1170.0, line.data.getItem(1).getPartValue(), 1e-9);
        line.data = chart(block(3, null), block(6, null), block(2, null));
        // After the data is swapped, notifyDataChanged recomputes the scale; values of 6 and under
        // give the unit "个" instead of "十".
        line.notifyDataChanged();
        draw(new LineChart(context), line, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        assertEquals("个", line.getUnitStr());
        try {
            // A line chart accepts only LineParams; plain ChartParams are refused with
            // IllegalArgumentException.
            new LineChart(context).setParams(pie);
            throw new AssertionError("a line chart took other parameters");
        } catch (IllegalArgumentException expected) {
        }

        // The bar chart draws nothing with the pie's parameters: no prepared callback and the draw
        // ends false.
        assertEquals("[start, end false]", draw(new BarChart(context), pie, drawn).toString());
    }

    @Test
    public void theWheelShowsItsDaysAndMovesItsSelectionByItemOrByDragging() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<String>();
        final OnWheelChangedListener changed = (wheel, oldValue, newValue) -> heard.add(oldValue + ">" + newValue);
        final OnWheelScrollListener scrolled = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                heard.add("scroll");
            }

            public void onScrollingFinished(WheelView wheel) {
                heard.add("stop");
            }
        };
        // The notify methods are overridden to forward changes and scroll start and end to the
        // local listeners, so every event lands in heard in order; item height is fixed at 40 px.
        WheelView wheel = new WheelView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.itemHeight, "40px").build()) {
            @Override
            protected void notifyChangingListeners(int oldValue, int newValue) {
                changed.onChanged(this, oldValue, newValue);
            }

            @Override
            protected void notifyScrollingListenersAboutStart() {
                scrolled.onScrollingStarted(this);
            }

            @Override
            protected void notifyScrollingListenersAboutEnd() {
                scrolled.onScrollingFinished(this);
            }
        };
        wheel.setOnItemClickListener((view, item, position) -> heard.add("click " + position));
        wheel.setOnItemSelectedListener((view, item, position) -> heard.add("at " + position));
        DateAdapter days = new DateAdapter(context);
        ArrayList<DateInfo> list = new ArrayList<DateInfo>();
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 2);
        // Five consecutive days, so row 2 shows the day two after the first.
        for (int i = 0; i < 5; i++, day.add(Calendar.DATE, 1)) {
            DateInfo info = new DateInfo();
            info.date = day.getTime();
            list.add(info);
        }
        days.setListObj(list);
        wheel.setAdapter(days);
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        assertEquals(5, rows.getChildCount());
        assertEquals("03-04", ((TextView) rows.getChildAt(2).findViewById(R.id.date_title)).getText().toString());
        assertEquals("星期三", ((TextView) rows.getChildAt(2).findViewById(R.id.date_week)).getText().toString());
        rows.getChildAt(2).performClick();
        wheel.setCurrentItem(1);

        long t = SystemClock.uptimeMillis();
        // two items' height up, then held still before the finger lifts (no fling)
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y falls 10 px per move until step 8, at 100 − 8 × 10 = 20, which is 80 px or two 40
            // px items; the last two events come 500 ms later at the same y, so there is no speed
            // left at lift.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50 + (i >= 9 ? 500 : 0), action, 10, 100 - Math.min(i, 8) * 10, 0);
            wheel.dispatchTouchEvent(e);
            e.recycle();
        }
        // "at 0" comes from setting the adapter, "click 2" from the row tap, and "0>1, at 1" from
        // setCurrentItem(1); the drag then steps the selection once per 40 px, from 1 to 3.
        assertEquals("[at 0, click 2, 0>1, at 1, scroll, 1>2, at 2, 2>3, at 3, stop]", heard.toString());

        // from the first item, 25 px (more than half an item) up: the rows follow the finger, and
        // on release the wheel goes on to the next item
        wheel.setCurrentItem(0);
        heard.clear();
        t = SystemClock.uptimeMillis();
        int[] ys = {100, 90, 80, 75, 75, 75};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 50 + (i >= 4 ? 500 : 0), action, 10, ys[i], 0);
            wheel.dispatchTouchEvent(e);
            e.recycle();
            // After 25 px up, the rows' scrollY is 25 − 40 = −15: the offset is counted from the
            // next item.
            if (i == 3) assertEquals(-15, rows.getScrollY());
        }
        // the wheel's animation frames, 20 ms apart
        for (int i = 0; i < 100 && !heard.contains("stop"); i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("[scroll, 0>1, at 1, stop]", heard.toString());

        wheel.setAdapter(null);
        // A null adapter removes every row.
        assertEquals(0, rows.getChildCount());

        // a wheel made in code, without the itemHeight attribute, dragged 25 px up
        WheelView plain = new WheelView(context);
        plain.setAdapter(days);
        plain.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        plain.layout(0, 0, 200, 300);
        t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0);
            plain.dispatchTouchEvent(e);
            e.recycle();
        }
        // Without the itemHeight attribute the full 25 px drag stays as the rows' scroll, unlike
        // the −15 above, so no step to another item has been made yet.
        assertEquals(25, plain.getChildAt(0).getScrollY());
    }
}
