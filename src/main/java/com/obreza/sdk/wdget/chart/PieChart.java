/*
 * Pie chart view that recomputes each block's share of the total on every draw and paints one
 * filled wedge per block. Wedges sweep clockwise from the 3 o'clock position in data order. They
 * fill a square whose side is the smaller of the drawing width and height, inset 1 px.
 */
package com.obreza.sdk.wdget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.obreza.sdk.wdget.chart.info.ChartBlockInfo;

import java.util.ArrayList;

/**
 * 饼图
 */
public class PieChart extends ChartView{
	
	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context) {
		super(context);
	}
	
	// 初始化数据的参数
	private void init(){
		if (params == null || params.data == null) {
			return;
		}
		ChartBlockInfo data = params.data;
		ArrayList<? extends ChartBlockInfo> listData = data.getListData();
		if (listData != null) {
			// 根据数据直接更改size
			data.setSize(listData.size());
		} else {
			// No blocks: the stored size is cleared, so the loops below and draw() read none.
			data.setSize(0);
		}
		// 计算总值
		float totalValue = 0;
		// The sum is kept as a float; negative values lower it, and a total of 0 or less leaves
		// every part value unchanged.
		for (int i = 0; i < data.getSize(); i++) {
			ChartBlockInfo info = listData.get(i);
			totalValue += info.getValue();
		}
		data.setTotalValue(totalValue);
		// 赋值占比
		if (data.getTotalValue() > 0) {
			for (int i = 0; i < data.getSize(); i++) {
				ChartBlockInfo info = listData.get(i);
				// Example: values 2, 3 and 5 give parts 0.2, 0.3 and 0.5, which draw() turns into
				// sweeps of 72, 108 and 180 degrees.
				info.setPartValue(info.getValue() * 1.0
						/ data.getTotalValue());
			}
		}
		if (onAfterChartListener != null) {
			onAfterChartListener.onAfterPrepared(true);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}




	@Override
	public void draw(Canvas canvas) {
		init();
		// onDrawStart fires before the checks so that each early return still pairs it with
		// onDrawEnd(false).
		if (onAfterChartListener != null) {
			onAfterChartListener.onDrawStart();
		}
		if (params == null || params.data == null) {
			if (onAfterChartListener != null) {
				onAfterChartListener.onDrawEnd(false);
			}
			return;
		}
		// 满足绘制条件
		// 开始绘制
		int width = params.getWidth(getWidth());
		int height = params.getHeight(getHeight());
		ChartBlockInfo data = params.data;
		// A side of 2 px or less would leave the 1 px inset rectangle empty or inverted.
		if (width <= 2 || height <= 2 || data.getSize() <= 0) {
			if (onAfterChartListener != null) {
				onAfterChartListener.onDrawEnd(false);
			}
			return;
		}
		// 绘制图案,边长取宽高中正方形边长小的一边
		int side = Math.min(width, height);
		// Example: a 300 by 200 area gives side 200 and the rectangle (1,1)-(199,199), anchored at
		// the top-left rather than centered.
		RectF rf = new RectF(1, 1, side - 1, side - 1);
		// 起始角度
		double lastSweep = 0;
		for (int i = 0; i < data.getSize(); i++) {
			// 占比
			ChartBlockInfo info = data.getItem(i);
			// 需要与上一个，如果是第一个，就是从0开始
			double sweepAngle = 360 * info.getPartValue();
			// 绘制的一个弧度
			drawArc(canvas, rf, info.getColor(), lastSweep, sweepAngle);
			// Each wedge starts where the previous one ended; with shares summing to 1, the last
			// ends at 360.
			lastSweep += sweepAngle;
		}
		if (onAfterChartListener != null) {
			onAfterChartListener.onDrawEnd(true);
		}
	}

	/**
	 * 绘制一个块
	 * @param canvas
	 * @param rf 矩形选
	 * @param colorStr 颜色字符串
	 * @param lastSweep 从那个角度开始
	 * @param sweepAngle 从角度开始到那个角度的数值
	 */
	private void drawArc(Canvas canvas, RectF rf, String colorStr, double lastSweep, double sweepAngle){
		Paint paint = new Paint();
		// 抗锯齿
		paint.setAntiAlias(true);
		// The color string must be one that Color.parseColor accepts, such as #RRGGBB; any other
		// string throws IllegalArgumentException and aborts the draw.
		paint.setColor(Color.parseColor(colorStr));
		// 绘制扇形
		canvas.drawArc(rf, (float)lastSweep, (float)sweepAngle, true, paint);
	}
}
