/*
 * Bar chart view whose draw() skips the View superclass drawing and signals onDrawStart followed
 * by onDrawEnd(false) to any listener.
 */
package com.obreza.sdk.wdget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obreza.sdk.R;
import com.obreza.sdk.wdget.chart.info.ChartBlockInfo;

/**
 * 柱状图
 */
public class BarChart extends ChartView {
    /**
     * 画布相关的参数
     **/
    private int xColorResId = R.color.color_black;
    private int yColorResId = R.color.color_black;


    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context) {
        super(context);
    }

    /**
     * Takes a color resource id, not a color value; the default is R.color.color_black.
     */
    public void setxColorResId(int xColorResId) {
        this.xColorResId = xColorResId;
    }

    public void setyColorResId(int yColorResId) {
        this.yColorResId = yColorResId;
    }

    private float maxY;//y轴最大值
    private float minY;//y轴最小值

    @Override
    public void draw(Canvas canvas) {
        if (onAfterChartListener != null) {
            onAfterChartListener.onDrawStart();
        }
        if (params != null) {
            ChartBlockInfo data = params.data;
        }
        if (onAfterChartListener != null) {
            onAfterChartListener.onDrawEnd(false);
        }
    }
}
