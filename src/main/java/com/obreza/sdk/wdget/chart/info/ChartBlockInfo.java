package com.obreza.sdk.wdget.chart.info;

import com.obreza.sdk.wdget.chart.ChartData;

import java.util.ArrayList;

/**
 * 图表的一块数据: a value with its colour; a whole chart is a ChartBlockInfo whose listData holds
 * its blocks. The charts fill in size, totalValue and each block's partValue (value / total).
 */
public class ChartBlockInfo extends ChartData {

    /**
     * Keep unchanged so serialized copies stay readable.
     */
    private static final long serialVersionUID = 3061432816528045797L;
    /** 数值 */
    public double value;
    /** 颜色, as Color.parseColor reads it, e.g. "#ff0000" */
    public String color;
    /** 子数据块 */
    public ArrayList<? extends ChartBlockInfo> listData;
    /** 子数据块的数量 */
    public int size;
    /** 子数据块数值的总和 */
    public double totalValue;
    /** 在上一级总值中的占比 */
    public double partValue;

    public double getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<? extends ChartBlockInfo> getListData() {
        return listData;
    }

    public ChartBlockInfo getItem(int position) {
        // Throws when listData is null or position is out of range.
        return listData.get(position);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public double getPartValue() {
        return partValue;
    }

    public void setPartValue(double partValue) {
        this.partValue = partValue;
    }
}
