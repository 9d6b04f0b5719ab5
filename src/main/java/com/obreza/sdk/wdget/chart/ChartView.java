/*
 * Base Android view for the charts: subclasses override draw(), read the ChartParams given to
 * setParams and report to an optional OnAfterChartListener. ChartParams holds the data block,
 * derived figures such as max, min, total and length, and layout settings. notifyDataChanged marks
 * the params new and invalidates the linked view; a subclass's init() then recomputes and clears
 * the flag before drawing. A width or height of MATCH_PARENT means the view's own size.
 */
package com.obreza.sdk.wdget.chart;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obreza.sdk.wdget.chart.info.ChartBlockInfo;

/**
 * 图表视图
 */
public abstract class ChartView extends View {
    protected ChartParams params;
    // 绘制事件监听器
    protected OnAfterChartListener onAfterChartListener;

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context) {
        super(context);
    }

    //绘制监听器
    public interface OnAfterChartListener {
        public void onDrawStart();

        /**
         * @param isSuccess 是否绘制成功
         */
        public void onDrawEnd(boolean isSuccess);

        public void onAfterPrepared(boolean isSuccess);
    }

    /**
     * 设置图表参数
     *
     * @param params
     */
    public void setParams(ChartParams params) {
        // This does not link the params back to the view; call params.setChartView(view) as well,
        // or notifyDataChanged will not trigger a redraw.
        this.params = params;
    }

    /**
     * 获取当前参数对象
     */
    public ChartParams getParams() {
        return params;
    }

    /**
     * 获取英文字符高度
     *
     * @param p
     */
    public int getFontHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // Measures from the top of the tallest glyph to the descent line, plus 2 px: top -14.2 and
        // descent 3.5 give ceil(17.7) + 2 = 20.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    public void setOnAfterChartListener(OnAfterChartListener onAfterChartListener) {
        this.onAfterChartListener = onAfterChartListener;
    }

    public OnAfterChartListener getOnAfterChartListener() {
        return onAfterChartListener;
    }

    /**
     * 通用参数每次要显示一块绘制类型，都需要继承这个参数
     */
    public static class ChartParams {
        /**
         * Sentinel for width or height meaning use the view's own size.
         */
        public final static int MATCH_PARENT = -1;
        /************************************************* 图形基本数据部分 ***********************************************/
        /**
         * 绘图数据对象
         */
        public ChartBlockInfo data;
        /**
         * 所关联的图形View
         */
        protected ChartView chartView;
        /**
         * 最大值
         */
        public double maxValue;
        /**
         * 最小值
         */
        public double minValue;
        /**
         * 数据长度
         */
        protected int length;
        /**
         * 数据总值
         */
        public double totalValue;
        /************************************************* 绘图参数部分 ***********************************************/
        /**
         * 数据是否刷新过
         */
        public boolean isNew = true;
        /**
         * y轴数值是否自动计算
         */
        public boolean isAuto = true;
        /**
         * 用于绘制的宽像素度
         */
        protected int width = ChartParams.MATCH_PARENT;
        /**
         * 绘制高度
         */
        protected int height = ChartParams.MATCH_PARENT;
        /**
         * y轴高度，柱状图只计算y轴的高度占总高度，其他位置不绘制
         */
        public int yHight;
        /**
         * 标签大小
         */
        public int labelSize = 15;

        /**
         * 通知数据发生变动
         */
        public void notifyDataChanged() {
            // 标识数据为新数据
            isNew = true;
            // 刷新视图
            if (chartView != null) {
                // postInvalidate queues a redraw and can be called from a thread other than the UI
                // thread.
                chartView.postInvalidate();
            }
        }

        /**
         * 看是否已经准备好需要绘制了
         */
        public boolean isPrepared() {
            // Base params never count as ready; subclasses override this with their own checks.
            return false;
        }

        /**
         * 初始化
         * 从数据到绘制图形进行转换，其中包括最大值最小值的比较，等单位换算
         */
        public void init() {
            // 初始化完毕后，标识这些数据不是新的了
            isNew = false;
        }

        public void setChartView(ChartView chartView) {
            this.chartView = chartView;
        }

        public int getLength() {
            return length;
        }

        /**
         * 宽度没问题的时候返回true
         */
        protected boolean widthVisible() {
            // True for MATCH_PARENT or a positive size; 0 and any negative other than -1 fail.
            return width == MATCH_PARENT || width > 0;

        }

        /**
         * 高度没问题的时候返回true
         */
        protected boolean heightVisible() {
            return height == MATCH_PARENT || height > 0;

        }

        public final int getWidth(int viewWidth) {
            // Example: width -1 with a 480 px view gives 480, while width 300 gives 300 whatever
            // the view's size.
            return width != MATCH_PARENT ? width : viewWidth;

        }

        public final int getHeight(int viewHeight) {
            return height != MATCH_PARENT ? height : viewHeight;

        }
    }
}
