/*
 * Line chart view that draws, from LineParams, a unit caption at the top, a column of y labels
 * with optional horizontal grid lines, arrowheads and border lines. draw() first lets the params
 * recompute, with init doing work only after the data changes, then checks isPrepared and lays out
 * rows from the view size. LineParams.init scans the data for total, max and min and sets each
 * item's share. When isAuto is set, it also picks a power-of-ten unit and a step so that lineNums
 * rows cover the maximum.
 */
package com.obreza.sdk.wdget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.obreza.sdk.R;
import com.obreza.sdk.wdget.chart.info.ChartBlockInfo;

import java.util.ArrayList;

/**
 * 折线图表
 * <p>
 * 绘制时需要设置基本数据和单位长度这两个属性
 */
public class LineChart extends ChartView {

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context) {
        super(context);
    }

    @Override
    public void setParams(ChartParams params) {
        // 只用LineParams
        if (!(params instanceof LineParams)) {
            // Also rejects null, since instanceof is false for it, so params cannot be cleared
            // through this setter.
            throw new IllegalArgumentException("Can't be cast to LineParams");
        }
        super.setParams(params);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (null != params) {
            // 初始化数据
            params.init();
            // 是否已经准备好参数可以绘图
            if (!params.isPrepared()) {
                // When not ready (bad width, bad height or fewer than three rows), the listener
                // hears onAfterPrepared(false) and nothing is drawn, with no onDrawStart or
                // onDrawEnd.
                if (onAfterChartListener != null) {
                    onAfterChartListener.onAfterPrepared(false);
                }
                return;
            } else {
                if (onAfterChartListener != null) {
                    onAfterChartListener.onAfterPrepared(true);
                }
            }
            LineParams lparams = (LineParams) params;
            // 满足绘制条件
            if (onAfterChartListener != null) {
                onAfterChartListener.onDrawStart();
            }
            // 开始绘制
            /************************************** 绘制图标的单位字符 **********************************/
            int width = lparams.getWidth(getWidth());
            int height = lparams.getHeight(getHeight());
            // y轴各区间的上下限
            Paint paint = new Paint();
            paint.setColor(this.getContext().getResources()
                    .getColor(R.color.color_black));
            // The caption shows the unit's multiplier: unit 2 gives "单位:100".
            String unitStr = "单位:" + lparams.getUnitLong();
            double lWidth = paint.measureText(unitStr);
            double lHeight = paint.getTextSize();
            double currentTop = 0;
            currentTop += getContext().getResources().getDimension(
                    R.dimen.app_default_margin);
            System.out.println("top:" + currentTop);
            // Centered horizontally, with x at half the leftover width; the baseline sits half a
            // font height below the top margin.
            canvas.drawText(unitStr, (float) (width - lWidth) / 2, (float) currentTop + getFontHeight(paint) / 2, paint);
            currentTop += getContext().getResources().getDimension(
                    R.dimen.app_default_margin);
            // currentTop now marks where the rows begin. Example: a 10 px margin and 12 px text
            // make it 32; then in a 400 px view with 7 rows, perHeight = (400 - 32 - 2 - 30) / 7 =
            // 48, with 30 px kept free at the bottom.
            currentTop += lHeight;// 绘制单位文字后的高度

            /************************************** 绘制图标的单位字符结束 **********************************/
            // y轴的间距
            float perHeight = (float) (((height - currentTop - 1 - 1) - 30) / lparams.lineNums);
            // 绘制y轴数据
            Paint yPaint = new Paint();
            yPaint.setTextSize(15);
            Paint linePaint = new Paint();
            linePaint.setColor(Color.LTGRAY);

            // currentLeft starts one margin in; the first 30 px after it form the label column.
            float currentLeft = 0;
            currentLeft += getContext().getResources().getDimension(
                    R.dimen.app_default_margin);

            /**************************绘制纵坐标**************************/
            // 坐标系的小三角形的宽度
            float arrayWidth = 10f;
            // Row i sits at currentTop + i * perHeight; row 0 is the top one and gets no label.
            for (int i = 0; i < lparams.lineNums; i++) {
                // 从顶部开始
                if (i > 0) {
                    // 绘制坐标系数
                    String num = "" + (((lparams.lineNums - i) - 1) * lparams.avgValue);
                    // Labels count down to 0 on the last row: with 7 rows and avgValue 10, row 1
                    // reads 50 and row 6 reads 0. Each is right-aligned 2 px left of the axis at
                    // currentLeft + 30 and nudged down a quarter font height.
                    canvas.drawText(num, 30 + currentLeft - 2 - yPaint.measureText(num), (float) (i * perHeight + currentTop + getFontHeight(yPaint) / 4), yPaint);
                    // 是否要绘制横向坐标系
                    if (lparams.showHLine) {
                        canvas.drawLine(currentLeft + 30, (float) (i * perHeight + currentTop), width, (float) (i * perHeight + currentTop), linePaint);
                    }
                }

                // 绘制y轴的小三角形尖端
                if (i == lparams.lineNums - 1) {
                    // On the last row, two 10 px strokes meet at the right edge to form an
                    // arrowhead.
                    canvas.drawLine(width - 1 - arrayWidth, (float) (i * perHeight + currentTop - arrayWidth), width - 1, (float) (i * perHeight + currentTop), linePaint);
                    canvas.drawLine(width - 1 - arrayWidth, (float) (i * perHeight + currentTop + arrayWidth), width - 1, (float) (i * perHeight + currentTop), linePaint);
                }
            }
            /**************************绘制纵坐标完毕**************************/

            /**************************绘制横坐标**************************/
            // 初始位置
            currentLeft += 30;// 移动y轴文字宽度
            float sw = 1;// 数据分布的间隔
            sw = !lparams.startFromZero ? (float) ((width - currentLeft - 1 - 1)
                    / (lparams.length) + 2) : (float) ((width - currentLeft - 1 - 1)
                    / (lparams.length) + 1);
            for (int i = 0; i < lparams.length; i++) {
                // Only the first pass draws anything, so the y axis and its arrowhead appear only
                // when there is at least one data item.
                if (i == 0) {
                    // 绘制x轴虚线
                    canvas.drawLine(currentLeft, (float) currentTop,
                            currentLeft, height - 30, linePaint);
                    // 绘制y轴的小三角形尖端
                    canvas.drawLine(currentLeft - arrayWidth, (float) (arrayWidth + currentTop), currentLeft, (float) (i * perHeight + currentTop), linePaint);
                    // With i = 0, both strokes end at (currentLeft, currentTop), making an upward
                    // arrowhead at the top of the y axis.
                    canvas.drawLine(currentLeft + arrayWidth, (float) (arrayWidth + currentTop), currentLeft, (float) (i * perHeight + currentTop), linePaint);
                }
            }
            /**************************绘制横坐标完毕**************************/
            // 绘制曲线v轴边框
            canvas.drawLine(1, (float) currentTop + 1, 1, height, linePaint);
            // 绘制x轴上的刻度尺
            canvas.drawLine(1, height - 1, width, height - 1, linePaint);
            if (onAfterChartListener != null) {
                onAfterChartListener.onDrawEnd(true);
            }
        }
    }

    /**
     * 折线图绘制参数
     */
    public final static class LineParams extends ChartParams {
        /**
         * 是否连线，默认连线
         */
        public boolean connectLine = true;
        /**
         * 数据是否从0开始
         */
        public boolean startFromZero = false;
        /**
         * 当以时间为单位是是否显示竖向的标尺线，默认不显示
         */
        public boolean showVLine = false;
        /**
         * y轴数据单位，应该是1（个）~1万亿这样的 默认是个单位
         */
        public int unit = 0;
        /**
         * 各单位对应的字符
         */
        private final String[] UNIT_STRS = new String[]{"个", "十", "白", "千",
                "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿",};
        /**
         * 单位对应的数字代表
         */
        private final long[] UNIT_NUMS = new long[]{1, 10, 100, 1000, 10000,
                100000, 1000000, 10000000, 100000000, 1000000000, 10000000000l,
                100000000000l, 1000000000000l,};
        /**************************
         * X轴数据部分
         **************************/
        /**
         * x轴起点数值
         */
        public int startValue;
        /**
         * x轴终点数值
         */
        public int endValue;
        /**
         * x轴从0到起点的平均数值
         */
        public int avgValue;
        /**
         * 最小值的数据位置
         */
        public int minIndex;
        private int maxIndex;
        /**
         * y轴的值是否从0开始
         */
        private boolean showZero;

        /**************************
         * Y轴数据部分
         **************************/
        /**
         * 是否显示横向标尺线，默认显示
         */
        public boolean showHLine = true;
        /**
         * 比例尺大小
         */
        public int lineSize;
        /**
         * 比例尺单位大小，做单位的比例尺的单位长度
         */
        public int lineSizeUnit;
        /**
         * 线条数量，默认是7条
         */
        public int lineNums = 7;
        /**
         * 最高点和最低点的小图标
         */
        public Drawable iconDrawable;
        /**
         * 宽度,默认根据Drawable的大小，否则需要使用者设置
         */
        public int iconWidth;
        /**
         * 高度默认根据Drawable的大小，否则需要使用者设置
         */
        public int iconHeight;

        /**
         * unit indexes both 13-entry tables, so a value outside 0..12 throws
         * ArrayIndexOutOfBoundsException here and in getUnitLong; getUnitLong returns 10 to the
         * power unit.
         */
        public String getUnitStr() {
            return UNIT_STRS[unit];
        }

        public long getUnitLong() {
            return UNIT_NUMS[unit];
        }

        public int getMaxIndex() {
            return maxIndex;
        }

        public int getMinIndex() {
            return minIndex;
        }

        @Override
        public void init() {
            // Recomputes only when the data is marked new; super.init clears the flag first, so
            // repeated draws reuse the results until notifyDataChanged.
            if (isNew) {
                // 执行数据的更新
                super.init();
                // 更新X轴标尺信息
                if (data != null) {
                    double max = 0, min = 0;
                    // length is reset before the scan, so a null or empty list leaves length 0,
                    // while maxValue, minValue and totalValue keep their earlier values.
                    length = 0;
                    ArrayList<? extends ChartBlockInfo> dataList = data
                            .getListData();
                    if (dataList != null && dataList.size() != 0) {
                        length = dataList.size();
                        totalValue = 0;
                        for (int i = 0; i < length; i++) {
                            ChartBlockInfo tempInfo = dataList.get(i);
                            double value = tempInfo.getValue();
                            totalValue += value;
                            // The first value seeds both max and min, so all-negative data gets
                            // its real maximum rather than the starting 0.
                            if (i == 0) {
                                max = value;
                                min = value;
                            } else {
                                if (max < value) {
                                    max = value;
                                }
                                // 寻求最小值
                                if (min > value) {
                                    min = value;
                                }
                            }
                        }
                        // 需要进行Y周标尺计算
                        if (isAuto) {
                            // With isAuto off, the caller's maxValue, minValue, unit and avgValue
                            // stay as set.
                            maxValue = max;
                            minValue = min;
                            initStartValue();
                        }
                        // 各单位的占比
                        if (totalValue != 0) {
                            // Shares are skipped when the total is 0, which also avoids dividing
                            // by it; values 2, 3 and 5 give shares 0.2, 0.3 and 0.5.
                            for (int i = 0; i < length; i++) {
                                ChartBlockInfo tempInfo = dataList.get(i);
                                double value = tempInfo.getValue();
                                tempInfo.setPartValue(value / totalValue);
                            }
                        }
                    }
                }
            }
        }

        /**
         * 初始化开始显示的数值
         */
        private void initStartValue() {
            // Division binds before the subtraction: maxValue 7000 with 7 rows gives 1000 - 1 =
            // 999. getUnit(999) is 2, so the step becomes 9.99, getAvgValue turns it into 10, the
            // caption reads 单位:100 and endValue is 70.
            double avgValue = (maxValue) / lineNums - 1;
            // Values of 10 or less take the unit 个, so a unit from earlier data is not kept.
            if (avgValue > 10) {
                unit = getUnit(avgValue, false);
            } else {
                unit = 0;
            }
            // 将数值减少unit的倍数
            avgValue /= (Math.pow(10, unit));
            this.avgValue = getAvgValue(avgValue);

            startValue = 0;
            endValue = this.avgValue * lineNums;

        }

        @Override
        public boolean isPrepared() {
            // More than two rows are needed, and width and height must each be MATCH_PARENT or
            // positive.
            return widthVisible() && heightVisible() && lineNums > 2;
        }

        /**
         * @param avg 最大值的平均值
         */
        public int getAvgValue(double avg) {
            // Drops the sign and adds 1 before truncating, so the result is at least 1 and any
            // fraction rounds up: 9.99 gives 10, while an exact 5.0 gives 6 and -1 gives 2.
            double mValue = Math.abs(avg);
            return (int) (mValue + 1);
        }

        /**
         * 计算数值相对于10的数量级
         *
         * @param includeTen 等于10时是否也进位
         */
        public int getUnit(double value, boolean includeTen) {
            int unit = 0;
            int mValue = (int) Math.abs(value);
            // Counts divisions by 10 while the remainder exceeds 10, after the value is truncated
            // to int: 999 gives 2 (999, 99, 9) and 10 gives 0. With includeTen, a remainder of
            // exactly 10 also counts, so 100 gives 2 instead of 1.
            while (true) {
                // 大于十就要再执行
                if (mValue > 10) {
                    unit++;
                    // 缩小10倍
                    mValue = mValue / 10;
                } else if (includeTen) {
                    // 包含相等
                    if (mValue == 10) {
                        unit++;
                        // 缩小10倍
                        mValue = mValue / 10;
                    } else {// 小于10就不处理了
                        break;
                    }
                } else {// 小于10就不处理了
                    break;
                }
            }
            return unit;
        }

    }
}
